/*
 * Wraps org.json and Gson for tolerant parsing of response text. Each method first checks the text
 * with isValidJson. On bad input or a parse error it prints the stack trace and returns a
 * fallback: an empty string, null, or an empty or partly filled list. parseList reuses parseObject
 * for each array element.
 */
package com.obtenia.service.media;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json工具类
 */
public class JsonUtils {

    public static String getJsonValue(String data, String key) {
        JSONObject json = null;
        String text = null;

        // Text that parses as JSON but is not an object, such as [1], makes the JSONObject
        // constructor throw and leaves json null, so an empty string is returned.
        if (isValidJson(data)) {
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }

        if (json == null || key == null) {
            return "";
        }

        try {
            Object value;
            if (json != null && json.has(key)) {
                value = json.get(key);
            } else {
                value = null;
            }
            // JSONObject.NULL equals null, so {"a":null} gives an empty string while {"a":5} gives
            // 5; if get throws, text stays null and null is returned.
            text = (null == value || value.equals(null) ? "" : value.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * 解析单个Json对象
     */
    public static <T> T parseObject(String data, Class<T> type) {
        T entity = null;
        if (isValidJson(data)) {
            try {
                // Type mismatches during mapping are caught too and give null.
                entity = new GsonBuilder().create().fromJson(data, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * 解析Json数组
     */
    public static <T> List<T> parseList(String data, Class<T> type) {
        List<T> mList = new ArrayList<T>();
        if (isValidJson(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Each element is re-serialized and parsed on its own; a non-object element
                    // makes getJSONObject throw, which ends the loop but keeps the elements added
                    // so far, and an element Gson cannot map is added as null.
                    mList.add(parseObject(jsonArray.getJSONObject(i).toString(), type));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return mList;
    }

    /**
     * 验证数据是否为有效Json对象
     */
    public static boolean isValidJson(String data){
        boolean valid = false;
        // Null, empty or whitespace-only input is rejected before any parse is tried.
        if (data == null || data.equals("") || "".equals(data.trim())) {
            return valid;
        } else {
            try {
                new JsonParser().parse(data);
                valid = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return valid;
    }
}
