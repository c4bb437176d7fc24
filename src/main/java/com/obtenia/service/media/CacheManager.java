/*
 * Persists cache entries in a private SharedPreferences file named CACHE through a lazily created
 * singleton. Single strings are stored under the MD5 hex of their key, with the value
 * AES-encrypted by CryptoUtils, and are read back by the reverse steps. Lists are serialized with
 * Gson as plain JSON under the raw key. Because the two paths store keys differently, a string and
 * a list saved under the same key name do not collide, and each entry must be read with the method
 * that wrote it.
 */
package com.obtenia.service.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtenia.service.base.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存管理器
 */
public class CacheManager {

    private static CacheManager instance = null;
    private SharedPreferences preferences = null;

    /**
     * Created on the first call from the application context, so the instance is not tied to any
     * single Activity; every later call reuses it.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(App.getInstance().getApplicationContext());
        }

        return instance;
    }

    private CacheManager(Context context) {
        preferences = context.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
    }

    /**
     * 获取缓存
     */
    public String getString(String key, @NonNull String defVal) {
        String hashKey = CryptoUtils.hashMd5(key);
        String val = preferences.getString(hashKey, defVal); // 需要解密
        // A stored value equal to defVal, or a missing entry, skips decryption and comes back
        // unchanged; any other value is treated as hex ciphertext.
        if(!defVal.equals(val)) val = CryptoUtils.decryptAes("cache_seed", val);
        return val;
    }

    /**
     * 存储缓存
     */
    public void putString(String key, String val) {
        String hashKey = CryptoUtils.hashMd5(key); // 需要加密
        String encryptVal = CryptoUtils.encryptAes("cache_seed", val);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(hashKey, encryptVal);
        // commit() writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }

    /**
     * 存储集合
     */
    public <T> void putList(String key, List<T> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * 获取集合
     */
    public <T> List<T> getList(String key, Class<T> type) {
        List<T> list = new ArrayList<>();
        // With no entry for the key, the empty list created above is returned, so the result is
        // never null on a missing key.
        String json = preferences.getString(key, null);
        if (json != null) {
            Gson gson = new Gson();
            // TypeToken.getParameterized builds List<type> at runtime, so Gson creates elements of
            // the given class instead of generic maps.
            list = gson.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        }

        return list;
    }

}
