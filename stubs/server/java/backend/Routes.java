// Part of the backend stand-in: the REST endpoints, working on the in-memory Store.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import backend.Store.Courier;
import backend.Store.Order;

import static backend.Store.num;
import static backend.Store.str;

final class Routes {

    /** A refused request: answered with this code and message. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String DELIVER = "manage/waimai/deliver/";
    private static final List<Integer> BRANCH_BRANDS = Arrays.asList(27, 40, 50, 91);
    private static final List<Integer> DADA_STRICT_BRANDS = Arrays.asList(26, 65, 92, 94);

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final BackendServer server;
    private final Random random = new Random();

    Routes(Store store, BackendServer server) {
        this.store = store;
        this.server = server;
    }

    /** Answers one form request with the envelope {"code","message","data"}. */
    synchronized String answer(String path, Map<String, String> p) {
        return envelope(() -> handle(path, p));
    }

    /** upload/multifile: the envelope with the list of the stored files' URLs. */
    synchronized String uploadMany(String token, List<Map.Entry<String, byte[]>> files) {
        return envelope(() -> {
            if (store.byToken(token) == null) {
                throw new Refused(10000, "登录已过期，请重新登录");
            }
            if (files.isEmpty()) {
                throw refused("请选择图片");
            }
            JsonArray urls = new JsonArray();
            for (Map.Entry<String, byte[]> file : files) {
                urls.add(save(file));
            }
            return urls;
        });
    }

    /** upload: the stored file's URL as plain text, or nothing when refused. */
    synchronized String uploadOne(String token, List<Map.Entry<String, byte[]>> files) {
        return store.byToken(token) == null || files.isEmpty() ? "" : save(files.get(0));
    }

    synchronized byte[] file(String path) {
        return store.files.get(path);
    }

    synchronized String smsCode(String mobile) {
        return store.smsCodes.get(mobile);
    }

    synchronized Store.Courier courier(int userId) {
        return store.couriers.get(userId);
    }

    synchronized JsonObject orderCopy(String fiTid) {
        Order o = store.orderByTid(fiTid);
        return o == null ? null : o.o.deepCopy();
    }

    synchronized JsonArray photoReports() {
        JsonArray reports = new JsonArray();
        for (JsonObject r : store.photoReports) {
            reports.add(r.deepCopy());
        }
        return reports;
    }

    private String save(Map.Entry<String, byte[]> file) {
        String name = file.getKey();
        int dot = name.lastIndexOf('.');
        String path = "f/" + (store.nextId++) + (dot >= 0 ? name.substring(dot).toLowerCase() : ".jpg");
        store.files.put(path, file.getValue());
        return store.baseUrl + path;
    }

    private static String envelope(Supplier<JsonElement> work) {
        JsonObject envelope = new JsonObject();
        try {
            JsonElement data = work.get();
            envelope.addProperty("code", 1);
            envelope.addProperty("message", "操作成功");
            envelope.add("data", data);
        } catch (Refused r) {
            envelope.addProperty("code", r.code);
            envelope.addProperty("message", r.getMessage());
        }
        return GSON.toJson(envelope);
    }

    private JsonElement handle(String path, Map<String, String> p) {
        switch (path) {
            case "sso/obtenia_login": return login(p);
            case "manage/waimai/courier/getCode": return getCode(p);
            case "manage/waimai/courier/resetPassword": return resetPassword(p);
            default: break;
        }
        Courier me = store.byToken(p.get("access_token"));
        if (me == null) {
            throw new Refused(10000, "登录已过期，请重新登录");
        }
        switch (path) {
            case "manage/user/updatePassword": return updatePassword(me, p);
            case "manage/waimai/courier/receiveLoginTime":
                me.loginTime = p.get("time");
                return JsonNull.INSTANCE;
            case "manage/waimai/courier/courierLocation":
                me.lat = text(p, "lat");
                me.lng = text(p, "lng");
                return JsonNull.INSTANCE;
            case "manage/msg/unreadNum": return unreadNum(me);
            case "manage/msg/list": return messages(me, p);
            case "manage/msg/batchRead": return readMessages(me, text(p, "ids"));
            case "manage/msg/readAll": return readMessages(me, null);
            case "manage/waimai/deliver/courierCount": return courierCount(me);
            case "manage/waimai/courier/checkIsUpload": return checkIsUpload(me);
            case "manage/waimai/deliver/list": return orderList(me, p, false);
            case "manage/waimai/userstore/orderList": return orderList(me, p, true);
            case "manage/waimai/deliver/order/search": return search(me, p);
            case "manage/waimai/brand/selectByCityAndUser": return brands(me);
            case "manage/waimai/agencystore/list": return agencyStores(me, p);
            case "manage/waimai/deliver/rob": return rob(me, p);
            case "manage/waimai/deliver/givesender": return giveSender(me, p);
            case "manage/waimai/deliver/updateByCourier": return updateByCourier(me, p);
            case "manage/waimai/deliver/realbuy": return realBuy(me, p);
            case "manage/waimai/shop/list": return shops(me, p);
            case "manage/waimai/deliver/chooseShop": return chooseShop(me, p);
            case "manage/waimai/courier/image/upload": return photoReport(me, p);
            case "manage/waimai/courier/regionList":
                need(me, "waimai:courier:regionList");
                return store.regions;
            case "manage/waimai/courier/list": return courierList(me, p);
            case "manage/waimai/courier/myCourier": return myCouriers(me);
            case "manage/waimai/report/balanceCourier/courier": return statistics(me, p);
            case "manage/waimai/courier/showCourierHealthCardInfo": return showHealthCard(me);
            case "manage/waimai/courier/saveCourierHealthCardInfo": return saveHealthCard(me, p);
            case "manage/waimai/courier/opinionFeedback": return feedback(me, p);
            case "manage/waimai/dada/dispatcher/sendOrder": return push(me, p, 1);
            case "manage/waimai/jiaoma/pushOrder": return push(me, p, 2);
            case "manage/waimai/meituan/delivery/createByShop": return push(me, p, 3);
            case "manage/waimai/fengniao/pushOrder": return push(me, p, 4);
            case "manage/waimai/dada/dispatcher/orderCancel": return cancelDada(me, p);
            case "manage/waimai/jiaoma/cancel": return cancelJiaoma(me, p);
            case "manage/waimai/meituan/delivery/cancel": return cancelMeituan(me, p);
            case "manage/waimai/fengniao/cancel": return cancelFengniao(me, p);
            case "manage/waimai/dada/dispatcher/addTip": return addTip(me, p);
            case "manage/waimai/dada/getRealTimeStatus": return dadaStatus(me, p);
            case "manage/waimai/jiaoma/statusQuery": return jiaomaStatus(me, p);
            case "manage/waimai/meituan/delivery/statusQuery": return meituanStatus(me, p);
            case "manage/waimai/fengniao/statusQuery": return fengniaoStatus(me, p);
            default: break;
        }
        if (path.startsWith(DELIVER) && path.indexOf('/', DELIVER.length()) < 0) {
            return detail(me, path.substring(DELIVER.length()));
        }
        throw new Refused(0, "接口不存在");
    }

    // ---- account

    private JsonElement login(Map<String, String> p) {
        String username = text(p, "username");
        String password = text(p, "password");
        if (username.isEmpty() || password.isEmpty()) {
            throw refused("请输入用户名和密码");
        }
        Courier c = store.byMobile(username);
        if (c == null || !c.password.equals(password)) {
            throw refused("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, c.userId);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.add("upmsUser", user(c));
        JsonArray permissions = new JsonArray();
        for (String value : c.permissions) {
            JsonObject permission = new JsonObject();
            permission.addProperty("permissionValue", value);
            permissions.add(permission);
        }
        data.add("upmsPermissions", permissions);
        return data;
    }

    private JsonElement getCode(Map<String, String> p) {
        String mobile = text(p, "mobile");
        if (store.byMobile(mobile) == null) {
            throw refused("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return JsonNull.INSTANCE;
    }

    private JsonElement resetPassword(Map<String, String> p) {
        String mobile = text(p, "mobile");
        Courier c = store.byMobile(mobile);
        if (c == null) {
            throw refused("该手机号未注册");
        }
        String code = store.smsCodes.get(mobile);
        if (code == null || !code.equals(text(p, "identifying"))) {
            throw refused("验证码错误");
        }
        c.password = newPassword(p);
        store.smsCodes.remove(mobile);
        return JsonNull.INSTANCE;
    }

    private JsonElement updatePassword(Courier me, Map<String, String> p) {
        if (!me.password.equals(text(p, "oldPassword"))) {
            throw refused("原密码错误");
        }
        me.password = newPassword(p);
        return JsonNull.INSTANCE;
    }

    private static String newPassword(Map<String, String> p) {
        String password = text(p, "newPassword");
        if (password.length() < 6) {
            throw refused("新密码不能少于6位");
        }
        return password;
    }

    // ---- main screen, messages, health card, feedback

    private JsonElement unreadNum(Courier me) {
        int unread = 0;
        for (JsonObject m : store.messages) {
            if (num(m, "userId") == me.userId && num(m, "stauts") == 0) {
                unread++;
            }
        }
        return new JsonPrimitive(unread);
    }

    private JsonElement messages(Courier me, Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : store.messages) {
            if (num(m, "userId") == me.userId) {
                mine.add(m);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject m) -> m.get("creTime").getAsLong()).reversed());
        return rows(mine, number(p, "offset", 1), number(p, "rows", 10));
    }

    private JsonElement readMessages(Courier me, String ids) {
        List<String> wanted = ids == null ? null : Arrays.asList(ids.split(","));
        for (JsonObject m : store.messages) {
            if (num(m, "userId") == me.userId
                    && (wanted == null || wanted.contains(String.valueOf(num(m, "id"))))) {
                m.addProperty("stauts", 1);
            }
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement courierCount(Courier me) {
        String today = Store.day(System.currentTimeMillis());
        int count = 0;
        for (Order o : store.orders) {
            if (isMine(me, o) && o.get("fiInserttime").startsWith(today) && statusIndex(o) >= 1 && statusIndex(o) <= 2) {
                count++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(count));
        return data;
    }

    /** status 2 asks for an upload, 0 shows a hint, 1 shows nothing. */
    private JsonElement checkIsUpload(Courier me) {
        JsonObject card = store.healthCard(me.userId);
        JsonObject data = new JsonObject();
        if (card == null) {
            data.addProperty("status", "2");
            data.addProperty("msg", "您还未上传健康证，请尽快上传");
        } else if (num(card, "chcAuditStatus") == 2) {
            data.addProperty("status", "2");
            data.addProperty("msg", "健康证审核未通过：" + str(card, "chcAuditNotPassReason") + "，请重新上传");
        } else if (num(card, "chcAuditStatus") == 1) {
            data.addProperty("status", "1");
            data.addProperty("msg", "");
        } else {
            data.addProperty("status", "0");
            data.addProperty("msg", "健康证正在审核中");
        }
        return data;
    }

    private JsonElement showHealthCard(Courier me) {
        JsonArray rows = new JsonArray();
        JsonObject card = store.healthCard(me.userId);
        if (card != null) {
            rows.add(card);
        }
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        return data;
    }

    private JsonElement saveHealthCard(Courier me, Map<String, String> p) {
        String[] keys = {"chcName", "chcIdCardNo", "chcNumber", "chcIssueUnit", "chcOpeningDate",
                "chcFrontPhoto", "chcBackPhoto"};
        for (String key : keys) {
            if (text(p, key).isEmpty()) {
                throw refused("请填写完整的健康证信息");
            }
        }
        JsonObject card = store.healthCard(me.userId);
        if (card == null) {
            card = new JsonObject();
            card.addProperty("chcId", store.nextId++);
            card.addProperty("chcUserId", me.userId);
            card.addProperty("chcUsername", me.username);
            store.healthCards.add(card);
        } else if (num(card, "chcAuditStatus") != 2) {
            throw refused(num(card, "chcAuditStatus") == 1 ? "健康证已审核通过，无需重复提交" : "健康证正在审核中，请勿重复提交");
        } else if (p.containsKey("chcId") && number(p, "chcId", 0) != num(card, "chcId")) {
            throw refused("健康证信息不存在");
        }
        for (String key : keys) {
            card.addProperty(key, text(p, key));
        }
        card.addProperty("chcAuditStatus", 0);
        card.addProperty("chcAuditNotPassReason", "");
        card.addProperty("chcCreateTime", Store.time(System.currentTimeMillis()));
        return JsonNull.INSTANCE;
    }

    private JsonElement feedback(Courier me, Map<String, String> p) {
        if (text(p, "cofContent").trim().isEmpty()) {
            throw refused("请输入反馈内容");
        }
        JsonObject f = new JsonObject();
        f.addProperty("userId", me.userId);
        f.addProperty("cofContent", text(p, "cofContent"));
        f.addProperty("time", Store.time(System.currentTimeMillis()));
        store.feedback.add(f);
        return JsonNull.INSTANCE;
    }

    private JsonElement photoReport(Courier me, Map<String, String> p) {
        order(text(p, "cuOrderId"));
        JsonObject r = new JsonObject();
        r.addProperty("userId", me.userId);
        r.addProperty("cuOrderId", text(p, "cuOrderId"));
        r.addProperty("cuDesc", text(p, "cuDesc"));
        r.addProperty("cuImages", text(p, "cuImages"));
        store.photoReports.add(r);
        return JsonNull.INSTANCE;
    }

    // ---- order lists

    private JsonElement orderList(Courier me, Map<String, String> p, boolean ofMyStores) {
        need(me, ofMyStores ? "waimai:userstore:orderList" : "waimai:deliver:read");
        int status = number(p, "status", -1);
        if (status < 0 || status > 3) {
            throw refused("订单状态不正确");
        }
        Integer brand = p.containsKey("fiBrandId") ? number(p, "fiBrandId", 0) : null;
        Integer shop = p.containsKey("fiStore") ? number(p, "fiStore", 0) : null;
        List<Order> seen = new ArrayList<>();
        for (Order o : store.orders) {
            if ((ofMyStores ? me.stores.contains(o.store) : sees(me, o))
                    && (brand == null || num(o.o, "fiBrandId") == brand)
                    && (shop == null || o.store == shop)) {
                seen.add(o);
            }
        }
        return orderPage(seen, status, p);
    }

    private JsonElement search(Courier me, Map<String, String> p) {
        need(me, "waimai:deliver:search");
        String begin = text(p, "begin");
        String end = text(p, "end");
        List<Order> seen = new ArrayList<>();
        for (Order o : store.orders) {
            String inserted = o.get("fiInserttime");
            if (sees(me, o)
                    && o.get("fiMobile").contains(text(p, "fiMobile"))
                    && o.get("fiTid").contains(text(p, "fiTid"))
                    && o.get("fiAddress").contains(text(p, "fiAddress"))
                    && o.get("fiUsername").contains(text(p, "fiUsername"))
                    && (begin.isEmpty() || inserted.compareTo(begin) >= 0)
                    && (end.isEmpty() || inserted.compareTo(end) <= 0)) {
                seen.add(o);
            }
        }
        return orderPage(seen, number(p, "status", -1), p);
    }

    /** amount counts over all of seen; rows are the page of seen in that status (any for -1). */
    private static JsonElement orderPage(List<Order> seen, int status, Map<String, String> p) {
        int[] counts = new int[4];
        List<JsonObject> rows = new ArrayList<>();
        for (Order o : seen) {
            int index = statusIndex(o);
            if (index >= 0) {
                counts[index]++;
            }
            if (status < 0 || index == status) {
                rows.add(o.o);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparing((JsonObject o) -> str(o, "fiStartDeliverytime"));
        rows.sort(status == 0 || status == 1 ? byTime : byTime.reversed());
        JsonObject data = rows(rows, number(p, "page", 1), number(p, "rows", 10));
        JsonObject amount = new JsonObject();
        amount.addProperty("waitrob", counts[0]);
        amount.addProperty("arrange", counts[1]);
        amount.addProperty("done", counts[2]);
        amount.addProperty("feidan", counts[3]);
        data.add("amount", amount);
        return data;
    }

    private JsonElement detail(Courier me, String fiTid) {
        need(me, "waimai:deliver:one");
        Order o = order(fiTid);
        if (!sees(me, o) && !me.stores.contains(o.store)) {
            throw refused("您无权查看该订单");
        }
        return o.o;
    }

    private JsonElement brands(Courier me) {
        JsonArray data = new JsonArray();
        for (int brandId : me.brands) {
            data.add(Store.byId(store.brands, "brandId", brandId));
        }
        return data;
    }

    private JsonElement agencyStores(Courier me, Map<String, String> p) {
        need(me, "waimai:agencystore:read");
        int brandId = number(p, "brandId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : store.stores) {
            if (num(s, "brandId") == brandId) {
                list.add(s);
            }
        }
        return rows(list, number(p, "page", 1), number(p, "rows", 10));
    }

    // ---- order actions

    private JsonElement rob(Courier me, Map<String, String> p) {
        need(me, "waimai:deliver:rob");
        Order o = order(number(p, "tradesId", 0));
        if (!"0".equals(o.get("fiSendstatus"))) {
            throw refused("该订单已被接走");
        }
        if (!me.brands.contains(num(o.o, "fiBrandId"))) {
            throw refused("您不能接该品牌的订单");
        }
        assign(o, me);
        return JsonNull.INSTANCE;
    }

    private JsonElement giveSender(Courier me, Map<String, String> p) {
        need(me, "waimai:deliver:givesender");
        Order o = order(number(p, "tradesId", 0));
        Courier to = store.couriers.get(number(p, "userId", 0));
        if (to == null) {
            throw refused("配送员不存在");
        }
        int index = statusIndex(o);
        if (index != 0 && index != 1) {
            throw refused("订单状态已变更，无法分单");
        }
        assign(o, to);
        server.push(String.valueOf(to.userId), "{\"type\":\"2\",\"msg\":\"有新订单分配：" + o.get("fiTid") + "\"}");
        return JsonNull.INSTANCE;
    }

    private static void assign(Order o, Courier c) {
        o.courier = c.userId;
        o.set("fiUsername", c.realname);
        if ("0".equals(o.get("fiSendstatus"))) {
            o.set("fiSendstatus", "1");
        }
    }

    private JsonElement updateByCourier(Courier me, Map<String, String> p) {
        need(me, "waimai:deliver:updateByCourier");
        Order o = myOrder(me, text(p, "fiTid"));
        String now = o.get("fiSendstatus");
        switch (text(p, "fiSendstatus")) {
            case "0":
                if (statusIndex(o) != 1) {
                    throw refused("订单状态已变更，无法退回");
                }
                o.courier = null;
                o.set("fiUsername", "");
                o.set("fiSendstatus", "0");
                break;
            case "9":
                if (!"1".equals(now)) {
                    throw refused("订单状态已变更");
                }
                if (!"1".equals(o.get("fiStatus"))) {
                    throw refused("商家尚未出餐");
                }
                o.set("fiSendstatus", "9");
                break;
            case "2":
                if (!"9".equals(now)) {
                    throw refused("请先确认出餐");
                }
                if (p.containsKey("fiState")) {
                    o.set("fiState", text(p, "fiState"));
                }
                o.set("fiSendstatus", "2");
                break;
            default:
                throw refused("配送状态不正确");
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement realBuy(Courier me, Map<String, String> p) {
        need(me, "waimai:deliver:realbuy");
        List<Order> list = new ArrayList<>();
        for (String tid : text(p, "tids").split(",")) {
            Order o = myOrder(me, tid.trim());
            if (!"1".equals(o.get("fiSendstatus"))) {
                throw refused("订单状态已变更");
            }
            if (BRANCH_BRANDS.contains(num(o.o, "fiBrandId")) && o.get("fiBuyStoreId").isEmpty()) {
                throw refused("请先选择分店");
            }
            list.add(o);
        }
        for (Order o : list) {
            o.set("fiStatus", "1");
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement shops(Courier me, Map<String, String> p) {
        need(me, "waimai:shop:list");
        String city = text(p, "city");
        Integer brandId = p.containsKey("brandId") ? number(p, "brandId", 0) : null;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : store.shops) {
            if ((brandId == null || num(s, "brandId") == brandId) && (city.isEmpty() || city.equals(str(s, "city")))) {
                list.add(s);
            }
        }
        return rows(list, number(p, "page", 1), number(p, "rows", 10));
    }

    private JsonElement chooseShop(Courier me, Map<String, String> p) {
        need(me, "waimai:deliver:chooseShop");
        Order o = myOrder(me, text(p, "fiTid"));
        if (!"1".equals(o.get("fiSendstatus"))) {
            throw refused("订单状态已变更");
        }
        JsonObject shop = Store.byId(store.shops, "id", number(p, "fiBuyStoreId", 0));
        if (shop == null || num(shop, "brandId") != num(o.o, "fiBrandId")) {
            throw refused("分店不存在");
        }
        o.set("fiBuyStoreId", String.valueOf(num(shop, "id")));
        return JsonNull.INSTANCE;
    }

    // ---- couriers and statistics

    private JsonElement courierList(Courier me, Map<String, String> p) {
        need(me, "waimai:courier:read");
        String region = text(p, "coRegion");
        String name = text(p, "name");
        List<JsonObject> list = new ArrayList<>();
        for (Courier c : store.couriers.values()) {
            if ((region.isEmpty() || region.equals(c.region)) && c.realname.contains(name)) {
                int delivering = 0;
                int done = 0;
                for (Order o : store.orders) {
                    if (o.courier != null && o.courier == c.userId) {
                        delivering += statusIndex(o) == 1 ? 1 : 0;
                        done += statusIndex(o) == 2 ? 1 : 0;
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("coRegion", c.region);
                row.add("user", user(c));
                row.addProperty("deliveringCount", delivering);
                row.addProperty("doneCount", done);
                list.add(row);
            }
        }
        return rows(list, number(p, "page", 1), number(p, "rows", 10));
    }

    private JsonElement myCouriers(Courier me) {
        need(me, "waimai:courier:myCourier");
        JsonArray data = new JsonArray();
        for (Courier c : store.couriers.values()) {
            if (c.leaderId == me.userId) {
                JsonObject row = new JsonObject();
                row.add("user", user(c));
                data.add(row);
            }
        }
        return data;
    }

    private JsonElement statistics(Courier me, Map<String, String> p) {
        need(me, "waimai:balanceCourier:courier");
        Courier who = me;
        if (!text(p, "userId").isEmpty()) {
            who = store.couriers.get(number(p, "userId", 0));
            if (who == null) {
                throw refused("配送员不存在");
            }
            if (who != me && !me.permissions.contains("waimai:courier:myCourier")) {
                throw refused("您没有查看该配送员统计的权限");
            }
        }
        String begin = text(p, "begin");
        String end = text(p, "end");
        if (begin.length() < 10 || end.length() < 10) {
            throw refused("请选择统计日期");
        }
        String[] amounts = {"packageAmt", "postAmt", "goodsAmt", "orderAmt", "agencyActivityAmt", "shopActivityAmt",
                "systemActivityAmt", "realAmt", "payAmt", "balanceAmt"};
        BigDecimal[] sums = new BigDecimal[amounts.length];
        Arrays.fill(sums, BigDecimal.ZERO);
        int count = 0;
        for (JsonObject row : store.statistics) {
            String date = str(row, "date");
            if (num(row, "userId") == who.userId && date.compareTo(begin.substring(0, 10)) >= 0
                    && date.compareTo(end.substring(0, 10)) <= 0) {
                count += num(row, "num");
                for (int i = 0; i < amounts.length; i++) {
                    sums[i] = sums[i].add(new BigDecimal(str(row, amounts[i])));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("num", count);
        for (int i = 0; i < amounts.length; i++) {
            data.addProperty(amounts[i], sums[i].setScale(2).toPlainString());
        }
        data.addProperty("userid", String.valueOf(who.userId));
        data.addProperty("username", who.username);
        data.addProperty("realname", who.realname);
        return data;
    }

    // ---- third-party delivery platforms: 1 Dada, 2 Jiaoma, 3 Meituan, 4 Fengniao

    private static final String[] CALLBACKS = {null, "dadaResultList", "jiaomaCallback", "meituanCallback", "fengniaoCallback"};
    private static final String[] STATUS_KEYS = {null, "drlOrderStatus", "jmStatus", "mtStatus", "fnOrderStatus"};
    private static final String[][] PUSH_PERMISSIONS = {null,
            {"waimai:dada:addOrder", "waimai:dada:sendOrder"}, {"waimai:jiaoma:pushOrder"},
            {"waimai:meituan:createByShop"}, {"waimai:fengniao:pushOrder"}};
    /** Per channel, the statuses that end a send (failed or cancelled). */
    private static final List<List<Integer>> ENDED = Arrays.asList(null,
            Arrays.asList(5, 1000), Arrays.asList(6, 7), Arrays.asList(99), Arrays.asList(4, 5));
    private static final int[] CANCELLED = {0, 5, 7, 99, 4};

    private JsonElement push(Courier me, Map<String, String> p, int channel) {
        need(me, PUSH_PERMISSIONS[channel]);
        Order o = order(text(p, "fiTid"));
        if (statusIndex(o) != 1) {
            throw refused("订单状态不允许发单");
        }
        if (o.o.get(CALLBACKS[channel]) != null) {
            throw refused("每个渠道仅限发单一次");
        }
        JsonElement current = o.o.get("pushOrderChannel");
        if (current != null && current.isJsonObject()) {
            int other = num(current.getAsJsonObject(), "pushChannel");
            if (!ENDED.get(other).contains(channelStatus(o, other))) {
                throw refused("该订单已在其他渠道发单");
            }
        }
        JsonObject callback = new JsonObject();
        String fiTid = o.get("fiTid");
        switch (channel) {
            case 1:
                callback.addProperty("drlOrderStatus", 1);
                callback.addProperty("drlOrderDistance", distance(o));
                callback.addProperty("drlOrderDeliverfee", "6.00");
                callback.addProperty("drlOrderFee", "6.00");
                callback.addProperty("drlOrderCouponfee", "0.00");
                callback.addProperty("drlDeductFee", "0.00");
                break;
            case 2:
                callback.addProperty("jmStatus", 0);
                break;
            case 3:
                callback.addProperty("mtStatus", 0);
                callback.addProperty("mtDeliveryId", String.valueOf(1000000 + num(o.o, "fiId")));
                callback.addProperty("mtPeisongId", "MT" + fiTid);
                break;
            default:
                callback.addProperty("fnOrderStatus", 1);
                callback.addProperty("fnOrderId", "FN" + fiTid);
                break;
        }
        callback.addProperty("updateTime", Store.time(System.currentTimeMillis()));
        o.o.add(CALLBACKS[channel], callback);
        JsonObject pushed = new JsonObject();
        pushed.addProperty("pushChannel", channel);
        o.o.add("pushOrderChannel", pushed);
        return JsonNull.INSTANCE;
    }

    private JsonElement cancelDada(Courier me, Map<String, String> p) {
        Order o = order(text(p, "fiTid"));
        need(me, DADA_STRICT_BRANDS.contains(num(o.o, "fiBrandId")) ? "waimai:dada:orderCancel" : "waimai:dada:ordersCancel");
        required(p, "cancelReasonId");
        return cancel(o, 1, Arrays.asList(1, 2, 7));
    }

    private JsonElement cancelJiaoma(Courier me, Map<String, String> p) {
        need(me, "waimai:jiaoma:cancel");
        required(p, "cancelReasonId");
        return cancel(order(text(p, "fiTid")), 2, Arrays.asList(null, 0, 1, 2, 3, 4));
    }

    private JsonElement cancelMeituan(Courier me, Map<String, String> p) {
        need(me, "waimai:meituan:cancel");
        required(p, "cancelOrderReasonId");
        Order o = order(text(p, "fiTid"));
        if (!text(p, "deliveryId").equals(callbackField(o, 3, "mtDeliveryId"))
                || !text(p, "mtPeisongId").equals(callbackField(o, 3, "mtPeisongId"))) {
            throw refused("美团运单不存在");
        }
        return cancel(o, 3, Arrays.asList(null, 0, 20, 30));
    }

    private JsonElement cancelFengniao(Courier me, Map<String, String> p) {
        need(me, "waimai:fengniao:cancel");
        required(p, "order_cancel_code");
        for (Order o : store.orders) {
            if (text(p, "partner_order_code").equals(callbackField(o, 4, "fnOrderId"))) {
                return cancel(o, 4, Arrays.asList(null, 1, 2, 20, 80));
            }
        }
        throw refused("蜂鸟运单不存在");
    }

    /** Marks the channel's send cancelled (it stays, so the channel can't be used again) and clears pushOrderChannel. */
    private static JsonElement cancel(Order o, int channel, List<Integer> cancellable) {
        JsonElement callback = o.o.get(CALLBACKS[channel]);
        if (callback == null) {
            throw refused("该订单未在此渠道发单");
        }
        if (!cancellable.contains(channelStatus(o, channel))) {
            throw refused("当前配送状态不能取消");
        }
        callback.getAsJsonObject().addProperty(STATUS_KEYS[channel], CANCELLED[channel]);
        callback.getAsJsonObject().addProperty("updateTime", Store.time(System.currentTimeMillis()));
        o.o.remove("pushOrderChannel");
        return JsonNull.INSTANCE;
    }

    private JsonElement addTip(Courier me, Map<String, String> p) {
        need(me, "waimai:dada:addTip", "waimai:dada:addTips");
        Order o = order(text(p, "fiTid"));
        Integer status = channelStatus(o, 1);
        if (status == null || (status != 1 && status != 2)) {
            throw refused("当前配送状态不能添加小费");
        }
        BigDecimal tips;
        try {
            tips = new BigDecimal(text(p, "tips"));
        } catch (NumberFormatException e) {
            tips = BigDecimal.ZERO;
        }
        if (tips.signum() <= 0) {
            throw refused("请输入小费金额");
        }
        JsonObject dada = o.o.getAsJsonObject("dadaResultList");
        dada.addProperty("drlOrderFee", new BigDecimal(str(dada, "drlOrderFee")).add(tips).setScale(2).toPlainString());
        return JsonNull.INSTANCE;
    }

    private JsonElement dadaStatus(Courier me, Map<String, String> p) {
        need(me, "waimai:dada:getRealTimeStatus");
        Order o = sent(order(text(p, "fiTid")), 1);
        JsonObject row = new JsonObject();
        row.addProperty("orderId", o.get("fiTid"));
        row.addProperty("orderStatus", channelStatus(o, 1));
        row.addProperty("updateTime", callbackField(o, 1, "updateTime"));
        row.addProperty("dmName", "");
        row.addProperty("dmMobile", "");
        return list(row, channelStatus(o, 1));
    }

    private JsonElement jiaomaStatus(Courier me, Map<String, String> p) {
        need(me, "waimai:jiaoma:statusQuery");
        Order o = sent(order(text(p, "fiTid")), 2);
        Integer status = channelStatus(o, 2);
        JsonObject row = new JsonObject();
        row.addProperty("orderNo", "JM" + o.get("fiTid"));
        row.addProperty("statusDesc", status == null || status == 0 ? "待接单" : status == 7 ? "已取消" : status == 6 ? "发单异常" : "配送中");
        row.addProperty("statusTime", callbackField(o, 2, "updateTime"));
        row.addProperty("deliveryName", "");
        row.addProperty("deliveryTel", "");
        return list(row, status);
    }

    private JsonElement meituanStatus(Courier me, Map<String, String> p) {
        need(me, "waimai:meituan:statusQuery");
        for (Order o : store.orders) {
            if (text(p, "deliveryId").equals(callbackField(o, 3, "mtDeliveryId"))
                    && text(p, "mtPeisongId").equals(callbackField(o, 3, "mtPeisongId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("order_id", o.get("fiTid"));
                row.addProperty("status", channelStatus(o, 3));
                row.addProperty("operate_time", callbackField(o, 3, "updateTime"));
                row.addProperty("courier_name", "");
                row.addProperty("courier_phone", "");
                return list(row, channelStatus(o, 3));
            }
        }
        throw refused("美团运单不存在");
    }

    private JsonElement fengniaoStatus(Courier me, Map<String, String> p) {
        need(me, "waimai:fengniao:statusQuery");
        Order o = order(text(p, "fiTid"));
        JsonArray data = new JsonArray();
        if (o.o.get("fengniaoCallback") != null) {
            JsonObject row = new JsonObject();
            row.addProperty("order_status", channelStatus(o, 4));
            row.addProperty("carrier_driver_name", "");
            row.addProperty("carrier_driver_phone", "");
            data.add(row);
        }
        return data;
    }

    private static Order sent(Order o, int channel) {
        if (o.o.get(CALLBACKS[channel]) == null) {
            throw refused("该订单未在此渠道发单");
        }
        return o;
    }

    private static Integer channelStatus(Order o, int channel) {
        JsonElement callback = o.o.get(CALLBACKS[channel]);
        if (callback == null || !callback.isJsonObject()) {
            return null;
        }
        JsonElement status = callback.getAsJsonObject().get(STATUS_KEYS[channel]);
        return status == null || status.isJsonNull() ? null : status.getAsInt();
    }

    private static String callbackField(Order o, int channel, String key) {
        JsonElement callback = o.o.get(CALLBACKS[channel]);
        return callback == null || !callback.isJsonObject() ? null : str(callback.getAsJsonObject(), key);
    }

    /** Straight-line distance from the shop to the customer, e.g. "1.2km". */
    private static String distance(Order o) {
        JsonObject shop = o.o.getAsJsonObject("sysElemeId");
        double lat1 = Math.toRadians(Double.parseDouble(str(shop, "latitude")));
        double lat2 = Math.toRadians(Double.parseDouble(o.get("fiLatitude")));
        double dLng = Math.toRadians(Double.parseDouble(o.get("fiLongitude")) - Double.parseDouble(str(shop, "longitude")));
        double x = dLng * Math.cos((lat1 + lat2) / 2);
        double km = Math.sqrt(x * x + (lat2 - lat1) * (lat2 - lat1)) * 6371;
        return String.format("%.1fkm", km);
    }

    // ---- helpers

    private static boolean isFzr(Courier me) {
        return me.permissions.contains("waimai:deliver:givesender");
    }

    private static boolean isMine(Courier me, Order o) {
        return o.courier != null && o.courier == me.userId;
    }

    /** A dispatcher sees every order of his brands; a rider the waiting ones of his brands and his own. */
    private static boolean sees(Courier me, Order o) {
        if (isMine(me, o)) {
            return true;
        }
        return me.brands.contains(num(o.o, "fiBrandId")) && (isFzr(me) || statusIndex(o) == 0);
    }

    /** 0 waiting, 1 received or on the way, 2 completed, 3 void, -1 other. */
    private static int statusIndex(Order o) {
        switch (o.get("fiSendstatus")) {
            case "0": return 0;
            case "1":
            case "9": return 1;
            case "2": return 2;
            case "D": return 3;
            default: return -1;
        }
    }

    private Order order(int fiId) {
        Order o = store.orderById(fiId);
        if (o == null) {
            throw refused("订单不存在");
        }
        return o;
    }

    private Order order(String fiTid) {
        Order o = store.orderByTid(fiTid);
        if (o == null) {
            throw refused("订单不存在");
        }
        return o;
    }

    /** An order the caller may work on: his own, or any for a dispatcher. */
    private Order myOrder(Courier me, String fiTid) {
        Order o = order(fiTid);
        if (!isMine(me, o) && !(isFzr(me) && sees(me, o))) {
            throw refused("该订单不是您的订单");
        }
        return o;
    }

    private static JsonObject user(Courier c) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", c.userId);
        u.addProperty("username", c.username);
        u.addProperty("realname", c.realname);
        return u;
    }

    private static JsonObject rows(List<JsonObject> all, int page, int size) {
        JsonArray rows = new JsonArray();
        int from = Math.max(page - 1, 0) * size;
        for (int i = from; i < all.size() && i < from + size; i++) {
            rows.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("rows", rows);
        return data;
    }

    /** The platform's status row, or none while it has reported no status for the send (as Fengniao's query answers). */
    private static JsonArray list(JsonObject row, Integer status) {
        JsonArray a = new JsonArray();
        if (status != null) {
            a.add(row);
        }
        return a;
    }

    private static void need(Courier me, String... anyOf) {
        for (String permission : anyOf) {
            if (me.permissions.contains(permission)) {
                return;
            }
        }
        throw refused("您没有该操作的权限");
    }

    private static void required(Map<String, String> p, String key) {
        if (text(p, key).isEmpty()) {
            throw refused("请选择取消原因");
        }
    }

    private static String text(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    /** Lenient number: "12", "12.0" and "9001.0" all count. */
    private static int number(Map<String, String> p, String key, int absent) {
        String v = text(p, key).trim();
        if (v.isEmpty()) {
            return absent;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw refused("参数" + key + "不正确");
        }
    }

    private static Refused refused(String message) {
        return new Refused(0, message);
    }
}
