/*
 * Stand-in for the dispatcher back end's data and rules (served by DispatchServer): accounts,
 * service places, drivers, franchisees, prices and orders, held in memory and seeded from
 * seed.json. Every change a dispatcher should hear of is handed to the push sink as a STOMP body.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

final class DispatchState {

    /** Paths that are answered without a token (the logged-out map asks for the vehicles near it too). */
    private static final List<String> OPEN = Arrays.asList("dispatcherapp/user/login", "dispatcherapp/user/getVCode",
            "dispatcherapp/user/loginsms", "dispatcherapp/user/reg", "ydxapp/user/findPassword", "location/getAnyVehicle");
    private static final List<Integer> UNFINISHED = Arrays.asList(1, 2, 3, 4, 5);
    private static final List<Integer> FINISHED = Arrays.asList(7, 10);
    private static final int CANCELLED = 8;
    private static final Gson GSON = new Gson();

    private final JsonObject seed;
    private final BiConsumer<String, JsonObject> push;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> vcodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int seq;

    static final class Order {
        int id, orderPrice, realPrice, extraCharge, paymentStatus, paymentMethodId, status, pendingPay;
        int driverId = -1, franchiseeId = -1, creatorId, servicePlaceId, vehicleTypeId;
        String orderNo, description;
        long createTime, departTime;
        JsonObject passenger, receipt;
        JsonArray journeys;
    }

    DispatchState(BiConsumer<String, JsonObject> push) {
        this.push = push;
        this.seed = new JsonParser().parse(new InputStreamReader(
                DispatchState.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---------------------------------------------------------------- REST

    /** Answers one JSON call; null for a path the back end does not have. */
    synchronized JsonObject call(String path, String token, JsonObject params, String host) {
        JsonObject me = tokens.get(token);
        if (me == null && !OPEN.contains(path)) return result(999, "登录已失效，请重新登录", null);
        JsonObject p = params == null ? new JsonObject() : params;
        switch (path) {
            case "dispatcherapp/user/getVCode": return issueCode(p);
            case "dispatcherapp/user/login": {
                JsonObject d = find("dispatchers", x -> str(x.getAsJsonObject("user"), "cell").equals(str(p, "cell")));
                if (d == null || d.get("password").isJsonNull() || !str(d, "password").equals(str(p, "password"))) {
                    return result(2, "手机号或密码错误", null);
                }
                return login(d);
            }
            case "dispatcherapp/user/loginsms": {
                if (!takeCode(p)) return result(2, "验证码错误", null);
                return login(account(str(p, "cell")));
            }
            case "dispatcherapp/user/reg": return register(p);
            case "ydxapp/user/findPassword": {
                if (!takeCode(p)) return result(2, "验证码错误", null);
                String password = String.format("%06d", random.nextInt(1000000));
                account(str(p, "cell")).addProperty("password", password);
                return result(0, "新密码已发送", password);
            }
            case "ydxapp/user/updatePassword": {
                if (!takeCode(p) || str(p, "password") == null) return result(2, "验证码错误", null);
                account(str(p, "cell")).addProperty("password", str(p, "password"));
                return ok(true);
            }
            case "ydxapp/user/logout": tokens.remove(token); return ok(true);
            case "ydxapp/user/getUserInfo": return ok(userInfo(me));
            case "dispatcherapp/dpr/getServicePlaceList": return list(copies("servicePlaces"));
            case "ydxapp/serviceplace/getServicePlaceByUser": {
                JsonObject d = find("dispatchers", x -> num(x, "userId", 0) == num(p, "id", -1));
                return ok(place(d == null ? me : d));
            }
            case "dispatcherapp/changeServicePlaceForDispatcher": {
                JsonObject sp = byId("servicePlaces", num(p, "servicePlaceId", 0));
                if (sp == null || num(sp, "available", 0) != 1) return result(2, "服务点不可用", false);
                me.addProperty("servicePlaceId", num(sp, "id", 0));
                return ok(true);
            }
            case "ydxapp/getPreferencesByName": {
                JsonObject pref = find("preferences", x -> str(x, "name").equals(str(p, "name")) && num(x, "userId", 0) == num(p, "userId", -1));
                if (pref == null) pref = find("preferences", x -> str(x, "name").equals(str(p, "name")) && !x.has("userId"));
                return pref == null ? result(1, "暂无设置", null) : ok(pref);
            }
            case "basedata/airport/getAirPortList": return list(copies("airportChannels"));
            case "basedata/getVehicleTypeList": return list(copies("vehicleTypes"));
            case "basedata/getPriceCodeList": return list(copies("priceCodes"));
            case "basedata/payment/getPaymentMethodList": return list(copies("paymentMethods"));
            case "dispatcherapp/getVoucherList":
                return list(filter("coupons", c -> lng(c, "validTo") > System.currentTimeMillis()));
            case "dispatcherapp/getCouponQrCode": {
                // What the QR carries: a fresh code for each request (the 6001 push asks for the next one).
                JsonObject c = byId("coupons", num(p, "couponId", -1));
                if (c == null) return result(599, "优惠券不存在", null);
                if (lng(c, "validTo") <= System.currentTimeMillis()) return result(599, "优惠券已过期，无法发放", null);
                return ok("http://" + host + "/coupon/receive?userId=" + num(p, "userId", 0) + "&couponId="
                        + num(c, "id", 0) + "&code=" + UUID.randomUUID());
            }
            case "dispatcherapp/order/getPrice":
            case "dispatcherapp/order/getPriceNew": return price(p);
            case "dispatcherapp/order/createOrder": return createOrder(me, p, false);
            case "dispatcherapp/needCar": return createOrder(me, p, true);
            case "ydxapp/order/getOrderPageByDispatcher": return orderPage(me, p);
            case "ydxapp/order/getOrderCountOfGroupByDispatcher": return orderCount(me, p);
            case "dispatcherapp/order/getOrderInfoByNo": {
                Order o = orders.get(str(p, "orderNo"));
                return o == null ? result(2, "订单不存在", null) : ok(detail(o));
            }
            case "dispatcherapp/order/assignOrderToDriver": return assignDriver(p);
            case "dispatcherapp/order/assignOrderToFranchisee": return assignFranchisee(p);
            case "dispatcherapp/order/cancelOrder": return cancel(p);
            case "ydxapp/order/updateOrder": return update(p);
            case "passenger/order/createReceipt": return receipt(p);
            case "pay/scanpay": {
                Order o = orders.get(str(p, "orderNo"));
                if (o == null) return result(2, "订单不存在", null);
                o.pendingPay = num(p, "price", 0);
                String mode = num(p, "payMode", 1) == 2 ? "wechat" : "alipay";
                return ok("http://" + host + "/pay/qr/" + o.orderNo + "?payMode=" + mode + "&amount=" + o.pendingPay);
            }
            case "ydxapp/driver/getDriverListByServicePlaceNew": // no driver is an empty list, as getPlaceVehicle
                return ok(driverViews(d -> num(d, "servicePlaceId", 0) == num(p, "servicePlaceId", -1)
                        && (!p.has("vehicleTypeNo") || num(vehicle(d), "typeNo", 0) == num(p, "vehicleTypeNo", 0))
                        && (num(p, "status", 0) != 1 || flag(d, "online"))));
            case "ydxapp/franchisee/getFranchiseeListNew": {
                JsonArray a = new JsonArray();
                for (JsonElement f : filter("franchisees", f -> num(f, "servicePlaceId", 0) == num(p, "id", -1))) {
                    a.add(franchiseeView(f.getAsJsonObject()));
                }
                return list(a);
            }
            case "ydxapp/user/getUserStatus": {
                JsonObject d = find("drivers", x -> num(x, "userId", 0) == num(p, "userId", -1));
                return d == null ? result(2, "用户不存在", null) : ok(status(d));
            }
            case "location/getAnyVehicle": return anyVehicle(p);
            case "driverapp/driver/getDriverInfoByUserId": {
                JsonObject d = find("drivers", x -> num(x, "userId", 0) == num(p, "id", -1));
                if (d == null) return result(2, "司机不存在", null);
                JsonObject info = new JsonObject();
                info.addProperty("cell", str(d, "cell"));
                info.add("userEntity", pick(d, "cell", "firstName", "lastName"));
                info.add("vehicleEntity", pick(vehicle(d), "plateNo"));
                return ok(info);
            }
            case "location/getLocationByOrderNo": {
                Order o = orders.get(str(p, "orderNo"));
                JsonArray a = new JsonArray();
                if (o != null && o.driverId != -1) a.add(location(byId("drivers", o.driverId)));
                return list(a);
            }
            case "location/getVehicleLastLacationByPlateNo": {
                JsonObject d = find("drivers", x -> str(vehicle(x), "plateNo").equals(str(p, "plateNo")));
                return d == null ? result(1, "暂无位置", null) : ok(location(d));
            }
            case "dispatcherapp/getPlaceDriverVehicle": {
                JsonObject disp = byId("dispatchers", num(p, "id", -1));
                int place = num(disp == null ? me : disp, "servicePlaceId", 0);
                JsonArray a = new JsonArray();
                for (JsonElement e : filter("drivers", d -> num(d, "servicePlaceId", 0) == place)) {
                    JsonObject d = e.getAsJsonObject(), row = new JsonObject();
                    row.addProperty("id", num(d, "id", 0));
                    row.addProperty("name", name(d));
                    row.addProperty("plateNo", str(vehicle(d), "plateNo"));
                    row.addProperty("franchiseeId", num(d, "franchiseeId", 0));
                    a.add(row);
                }
                return list(a);
            }
            case "ydxapp/vehicle/getPlaceVehicle": // no free car is an empty list, not code 1
                return ok(filter("vehicles", v -> num(v, "franchiseeId", 0) == num(p, "id", -1)
                        && find("drivers", d -> num(d, "vehicleId", 0) == num(v, "id", 0)) == null));
            case "dispatcherapp/changeDriverVehicle": {
                JsonObject d = byId("drivers", num(p, "driverId", -1));
                JsonObject v = byId("vehicles", num(p, "vehicleId", -1));
                if (d == null || v == null || find("drivers", x -> num(x, "vehicleId", 0) == num(v, "id", 0)) != null) {
                    return result(2, "车辆不可用", null);
                }
                d.addProperty("vehicleId", num(v, "id", 0));
                return ok("修改成功");
            }
            case "driverapp/getDriverBalanceOrder": return balanceOrders(p);
            case "driverapp/getDriverBalance": return balance(p);
            default: return null;
        }
    }

    /** Keeps an uploaded file (a log, or the dispatcher's head photo when photo is true). */
    synchronized JsonObject upload(String token, boolean photo, String fileName, byte[] bytes) {
        JsonObject me = tokens.get(token);
        if (me == null) return result(999, "登录已失效，请重新登录", null);
        String path = (photo ? "/upload/head/" : "/upload/log/") + (files.size() + 1) + "-" + nz(fileName).replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, bytes);
        if (photo) me.getAsJsonObject("user").addProperty("photoPath", path);
        return result(0, "上传成功", path);
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** The update description CheckUtils reads: major, minor, build, vcode and url. */
    String versionXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<version>\n");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("version").entrySet()) {
            xml.append("  <").append(e.getKey()).append('>').append(e.getValue().getAsString())
                    .append("</").append(e.getKey()).append(">\n");
        }
        return xml.append("</version>\n").toString();
    }

    String apkPath() {
        return str(seed.getAsJsonObject("version"), "url");
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject account(String cell) {
        return find("dispatchers", d -> str(d.getAsJsonObject("user"), "cell").equals(cell));
    }

    private JsonObject issueCode(JsonObject p) {
        String cell = str(p, "cell");
        if (cell == null || !cell.matches("1\\d{10}")) return result(2, "手机号格式错误", null);
        boolean known = account(cell) != null;
        if ("1".equals(str(p, "business")) && known) return result(2, "该手机号已注册", null);
        if (!"1".equals(str(p, "business")) && !known) return result(2, "该手机号未注册", null);
        String code = String.format("%06d", random.nextInt(1000000));
        vcodes.put(cell, code);
        return result(0, "验证码已发送", code);
    }

    synchronized String sentCode(String cell) {
        return vcodes.get(cell);
    }

    /** True when vcode is the code issued to cell; register wants an unknown cell, the rest a known one. */
    private boolean takeCode(JsonObject p) {
        String code = vcodes.get(str(p, "cell"));
        if (code == null || !code.equals(str(p, "vcode"))) return false;
        vcodes.remove(str(p, "cell"));
        return true;
    }

    private JsonObject login(JsonObject d) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, d);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return result(0, "登录成功", data);
    }

    private JsonObject register(JsonObject p) {
        String cell = str(p, "cell");
        if (account(cell) != null) return result(2, "该手机号已注册", null);
        if (!takeCode(p)) return result(2, "验证码错误", null);
        int id = 0, userId = 0;
        for (JsonElement e : seed.getAsJsonArray("dispatchers")) {
            id = Math.max(id, num(e.getAsJsonObject(), "id", 0));
            userId = Math.max(userId, num(e.getAsJsonObject(), "userId", 0));
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", userId + 1);
        user.addProperty("cell", cell);
        user.addProperty("firstName", "");
        user.addProperty("lastName", cell.substring(7));
        JsonObject type = new JsonObject();
        type.addProperty("userTypeName", "调度员");
        user.add("userType", type);
        JsonObject d = new JsonObject();
        d.addProperty("id", id + 1);
        d.addProperty("userId", userId + 1);
        d.add("password", null);
        d.addProperty("servicePlaceId", num(find("servicePlaces", s -> num(s, "available", 0) == 1), "id", 0));
        d.add("user", user);
        seed.getAsJsonArray("dispatchers").add(d);
        return result(0, "注册成功", cell);
    }

    private JsonObject userInfo(JsonObject me) {
        JsonObject u = me.getAsJsonObject("user").deepCopy();
        JsonObject d = new JsonObject();
        d.addProperty("id", num(me, "id", 0));
        d.addProperty("userId", num(me, "userId", 0));
        d.add("servicePlace", place(me));
        u.add("dispatcher", d);
        return u;
    }

    private JsonObject place(JsonObject dispatcher) {
        JsonObject sp = byId("servicePlaces", num(dispatcher, "servicePlaceId", 0));
        return sp == null ? null : sp.deepCopy();
    }

    // ---------------------------------------------------------------- prices

    /**
     * One rule for every leg: a charter leg costs the price code's half day, days x day rate or
     * hours x hour rate; any other leg the start fee plus the per-km rate times its distance, plus
     * the airport's fee on an airport leg. The promotion code's discount gives promotedPrice; the
     * van, luxury and high-luxury prices are the promoted price times those types' multipliers
     * (typeNo 4, 8, 16). The app multiplies promotedPrice by the other types' multipliers itself.
     */
    private JsonObject price(JsonObject p) {
        JsonArray legs = p.has("journeyList") ? p.getAsJsonArray("journeyList") : new JsonArray();
        if (legs.size() == 0) return result(2, "行程为空", null);
        JsonObject code = byId("priceCodes", num(p, "priceCodeId", 0));
        if (code == null) code = seed.getAsJsonArray("priceCodes").get(0).getAsJsonObject();
        JsonObject promotion = byId("promotionCodes", num(p, "promotionCodeId", 0));
        double off = promotion == null ? 0 : promotion.get("discount").getAsDouble();
        JsonArray journeyPrices = new JsonArray();
        double total = 0;
        for (JsonElement e : legs) {
            JsonObject leg = e.getAsJsonObject();
            double base;
            if (num(leg, "orderType", 1) == 3) {
                int count = Math.max(1, num(leg, "charterCount", 1));
                int type = num(leg, "charterType", 0);
                base = type == 1 ? dbl(code, "day") * count : type == 2 ? dbl(code, "hour") * count : dbl(code, "halfDay");
            } else {
                base = dbl(code, "startFee") + dbl(code, "perKm") * num(leg, "distance", 0);
                if (num(leg, "orderType", 1) == 2 && leg.has("airport") && leg.get("airport").isJsonObject()) {
                    base += dbl(airport(num(leg.getAsJsonObject("airport"), "airportId", 0)), "fee");
                }
            }
            journeyPrices.add(priceOf(base, off));
            total += base;
        }
        JsonObject data = new JsonObject();
        data.add("journeyPriceList", journeyPrices);
        data.add("orderPrice", priceOf(total, off));
        return ok(data);
    }

    private JsonObject priceOf(double base, double off) {
        double promoted = base * (1 - off);
        JsonObject price = new JsonObject();
        price.addProperty("originalPrice", money(base));
        price.addProperty("promotedPrice", money(promoted));
        price.addProperty("vanPrice", money(promoted * multiplier(4)));
        price.addProperty("luxuryPrice", money(promoted * multiplier(8)));
        price.addProperty("hiLuxuryPrice", money(promoted * multiplier(16)));
        return price;
    }

    private double multiplier(int typeNo) {
        return dbl(find("vehicleTypes", t -> num(t, "typeNo", 0) == typeNo), "pricingMultiplier");
    }

    /** An airport by its id, or by the id of one of its terminal channels. */
    private JsonObject airport(int id) {
        JsonObject channel = byId("airportChannels", id);
        return byId("airports", channel == null ? id : num(channel, "airportId", 0));
    }

    // ---------------------------------------------------------------- orders

    private JsonObject createOrder(JsonObject me, JsonObject p, boolean auto) {
        JsonArray journeys = p.has("journeyList") ? p.getAsJsonArray("journeyList") : new JsonArray();
        if (journeys.size() == 0) return result(2, "行程为空", null);
        Order o = new Order();
        o.servicePlaceId = num(p, "servicePlaceId", num(me, "servicePlaceId", 0));
        o.vehicleTypeId = num(p, "vehicleTypeId", 2);
        o.paymentMethodId = num(p, "paymentMethodId", 2);
        if (byId("vehicleTypes", o.vehicleTypeId) == null || byId("paymentMethods", o.paymentMethodId) == null
                || byId("servicePlaces", o.servicePlaceId) == null) {
            return result(2, "车型、支付方式或服务点不存在", null);
        }
        JsonObject driver = byId("drivers", num(p, "driverId", -1));
        JsonObject franchisee = byId("franchisees", num(p, "franchiseeId", -1));
        if (auto) {
            driver = nearestFreeDriver(o, journeys.get(0).getAsJsonObject().getAsJsonObject("departure"));
        } else if (driver != null && !bool(p, "sureToAssign")) {
            JsonObject busy = busy(driver);
            if (busy != null) return busy;
        }
        o.id = ++seq;
        o.orderNo = String.format("YD%1$tY%1$tm%1$td%2$06d", System.currentTimeMillis(), o.id);
        o.createTime = lng(p, "createTime") > 0 ? lng(p, "createTime") : System.currentTimeMillis();
        o.departTime = lng(p, "departTime") > 0 ? lng(p, "departTime") : o.createTime;
        o.description = str(p, "description");
        o.orderPrice = num(p, "orderPrice", 0);
        o.realPrice = num(p, "realPrice", 0);
        o.extraCharge = Math.max(0, num(p, "extraCharge", 0));
        o.paymentStatus = o.realPrice > 0 ? 1 : 0;
        o.creatorId = num(me, "id", 0);
        o.passenger = p.has("passenger") ? p.getAsJsonObject("passenger") : new JsonObject();
        if (!o.passenger.has("name")) {
            o.passenger.addProperty("name", nz(str(o.passenger, "lastName")) + nz(str(o.passenger, "firstName")));
        }
        o.receipt = p.has("receipt") ? p.getAsJsonObject("receipt") : null;
        o.journeys = journeys;
        o.status = 3;
        if (driver != null && flag(driver, "online")) {
            o.driverId = num(driver, "id", 0);
            o.status = 1;
        } else if (driver == null && franchisee != null) {
            o.franchiseeId = num(franchisee, "id", 0);
            o.status = 1;
        }
        orders.put(o.orderNo, o);
        if (o.status == 1) orderPush(o, 1208, "新订单已指派");
        if (!auto && o.status == 3) return result(59, "司机当前不可接单，订单已创建，请重新指派", o.orderNo);
        return result(0, o.status == 1 ? "下单成功" : "下单成功，暂未找到司机", o.orderNo);
    }

    /** The nearest driver of the order's place with its vehicle type who listens and is free. */
    private JsonObject nearestFreeDriver(Order o, JsonObject from) {
        int typeNo = num(byId("vehicleTypes", o.vehicleTypeId), "typeNo", 0);
        double lat = num(from, "lat", 0) / 1e6, lng = num(from, "lng", 0) / 1e6;
        JsonObject best = null;
        for (JsonElement e : filter("drivers", d -> num(d, "servicePlaceId", 0) == o.servicePlaceId
                && (typeNo == 0 || num(vehicle(d), "typeNo", 0) == typeNo) && flag(d, "online") && flag(d, "listen")
                && busy(d) == null)) {
            JsonObject d = e.getAsJsonObject();
            if (best == null || km(lat, lng, d) < km(lat, lng, best)) best = d;
        }
        return best;
    }

    /** 64 for a driver in service, 66 for one with an order still waiting for his answer. */
    private JsonObject busy(JsonObject driver) {
        if (flag(driver, "service")) return result(64, "司机正在服务中，确定继续派单吗？", null);
        for (Order o : orders.values()) {
            if (o.driverId == num(driver, "id", 0) && o.status == 1) {
                return result(66, "司机有未响应的订单，确定继续派单吗？", null);
            }
        }
        return null;
    }

    private JsonObject assignDriver(JsonObject p) {
        Order o = orders.get(str(p, "orderNo"));
        JsonObject driver = byId("drivers", num(p, "driverId", -1));
        if (o == null || driver == null) return result(2, "订单或司机不存在", false);
        if (o.status >= 4) return result(2, "订单当前状态不能改派", false);
        if (!flag(driver, "online")) return result(59, "司机当前不可接单", false);
        if (!bool(p, "sureToAssign")) {
            JsonObject busy = busy(driver);
            if (busy != null) return busy;
        }
        release(o);
        o.driverId = num(driver, "id", 0);
        o.franchiseeId = -1;
        o.status = 1;
        orderPush(o, 1208, "订单已改派");
        return ok(true);
    }

    private JsonObject assignFranchisee(JsonObject p) {
        Order o = orders.get(str(p, "orderNo"));
        JsonObject franchisee = byId("franchisees", num(p, "franchiseeId", -1));
        if (o == null || franchisee == null) return result(2, "订单或加盟商不存在", false);
        if (o.status >= 4) return result(2, "订单当前状态不能改派", false);
        release(o);
        o.driverId = -1;
        o.franchiseeId = num(franchisee, "id", 0);
        o.status = 1;
        orderPush(o, 1208, "订单已指派给加盟商");
        return ok(true);
    }

    private JsonObject cancel(JsonObject p) {
        Order o = orders.get(str(p, "orderNo"));
        if (o == null) return result(2, "订单不存在", false);
        if (o.status >= 4) return ok(false);
        boolean freed = release(o);
        o.status = CANCELLED;
        if (freed) orderAndDriverPush(o, "订单已取消");
        else orderPush(o, 1208, "订单已取消");
        return ok(true);
    }

    /** updateOrder: 2 sets the payment method, 12 collects an extra charge, 14 sets method and collected price. */
    private JsonObject update(JsonObject p) {
        Order o = orders.get(str(p, "orderNo"));
        if (o == null) return result(2, "订单不存在", false);
        switch (num(p, "type", 0)) {
            case 2:
                o.paymentMethodId = payment(p, o);
                break;
            case 12:
                o.extraCharge = num(p, "realPrice", 0);
                o.realPrice += o.extraCharge;
                break;
            case 14:
                o.paymentMethodId = payment(p, o);
                if (num(p, "realPrice", 0) > 0) {
                    o.realPrice = num(p, "realPrice", 0);
                    o.paymentStatus = 1;
                }
                break;
            default:
                return result(2, "不支持的修改类型", false);
        }
        orderPush(o, 1208, "订单已更新");
        return ok(true);
    }

    /** The payment method the update names, if there is one; else the order's. */
    private int payment(JsonObject p, Order o) {
        return byId("paymentMethods", num(p, "paymentMethodId", -1)) == null ? o.paymentMethodId : num(p, "paymentMethodId", -1);
    }

    private JsonObject receipt(JsonObject p) {
        JsonArray orderNos = p.has("orderNos") ? p.getAsJsonArray("orderNos") : new JsonArray();
        JsonObject receipt = p.deepCopy();
        receipt.remove("orderNos");
        int done = 0;
        for (JsonElement no : orderNos) {
            Order o = orders.get(no.getAsString());
            if (o != null) {
                o.receipt = receipt;
                done++;
            }
        }
        return done == 0 ? result(1, "没有可开票的订单", null) : result(0, "开票申请已提交", String.valueOf(done));
    }

    /** Frees the driver who had accepted the order; true when his status changed. */
    private boolean release(Order o) {
        if (o.driverId == -1 || o.status != 2 && o.status != 4 && o.status != 5) return false;
        setStatus(byId("drivers", o.driverId), false);
        return true;
    }

    private void setStatus(JsonObject driver, boolean service) {
        JsonObject st = driver.getAsJsonObject("status");
        st.addProperty("service", service);
        st.addProperty("listen", !service);
        JsonObject data = new JsonObject();
        data.addProperty("driverId", num(driver, "id", 0));
        data.add("status", status(driver));
        for (JsonElement d : filter("dispatchers", x -> num(x, "servicePlaceId", 0) == num(driver, "servicePlaceId", -1))) {
            push.accept("/topic/driverStatusChange." + num(d.getAsJsonObject(), "userId", 0), result(1206, "司机状态变化", data));
        }
    }

    // ---------------------------------------------------------------- the outside world

    synchronized boolean driverAccepts(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.status != 1) return false;
        if (o.driverId == -1) {
            JsonObject d = find("drivers", x -> num(x, "franchiseeId", 0) == o.franchiseeId && flag(x, "online")
                    && flag(x, "listen") && busy(x) == null);
            if (d == null) return false;
            o.driverId = num(d, "id", 0);
        }
        o.status = 2;
        setStatus(byId("drivers", o.driverId), true);
        orderPush(o, 1204, "司机已接单");
        return true;
    }

    synchronized boolean driverRefuses(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.status != 1 || o.driverId == -1) return false;
        o.status = 3;
        orderPush(o, 1207, "司机拒单");
        return true;
    }

    synchronized boolean finishOrder(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || !release(o)) return false;
        o.status = 7;
        orderAndDriverPush(o, "订单已完成");
        return true;
    }

    synchronized boolean remindOrder(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) return false;
        orderPush(o, 3001, "订单提醒");
        return true;
    }

    /** Billing: only this call pays the QR asked for last (or, without one, the unpaid order); it then pushes 1203. */
    synchronized boolean markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.paymentStatus != 0 && o.pendingPay == 0) return false;
        o.realPrice += o.pendingPay > 0 ? o.pendingPay : o.orderPrice + o.extraCharge;
        o.pendingPay = 0;
        o.paymentStatus = 1;
        orderPush(o, 1203, "订单已支付");
        return true;
    }

    /** A passenger scans the coupon QR a dispatcher shows: 6000, then 6001 for the next code. */
    synchronized void scanCoupon(int userId, int couponId) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("couponId", couponId);
        push.accept("/queue/" + userId, result(6000, "优惠券已被领取", data));
        push.accept("/queue/" + userId, result(6001, "优惠券二维码已更新", data));
    }

    synchronized boolean franchiseeListens(int franchiseeId, boolean listen) {
        JsonObject f = byId("franchisees", franchiseeId);
        if (f == null) return false;
        f.getAsJsonObject("status").addProperty("listen", listen);
        f.getAsJsonObject("status").addProperty("online", listen || flag(f, "onduty"));
        JsonObject data = new JsonObject();
        data.addProperty("franchiseeId", franchiseeId);
        data.add("status", status(f));
        for (JsonElement d : filter("dispatchers", x -> num(x, "servicePlaceId", 0) == num(f, "servicePlaceId", -1))) {
            push.accept("/topic/driverStatusChange." + num(d.getAsJsonObject(), "userId", 0), result(1209, "加盟商状态变化", data));
        }
        return true;
    }

    synchronized JsonObject orderDetail(String orderNo) {
        Order o = orders.get(orderNo);
        return o == null ? null : detail(o);
    }

    private void orderPush(Order o, int type, String msg) {
        push.accept(creatorQueue(o), result(type, msg, orderData(o)));
    }

    private void orderAndDriverPush(Order o, String msg) {
        JsonObject driverStatus = new JsonObject();
        driverStatus.addProperty("driverId", o.driverId);
        driverStatus.add("status", status(byId("drivers", o.driverId)));
        JsonObject data = new JsonObject();
        data.add("driverStatus", driverStatus);
        data.add("orderStatus", orderData(o));
        push.accept(creatorQueue(o), result(1212, msg, data));
    }

    private String creatorQueue(Order o) {
        return "/queue/" + num(byId("dispatchers", o.creatorId), "userId", 0);
    }

    private JsonObject orderData(Order o) {
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", o.orderNo);
        data.addProperty("departTime", o.departTime);
        data.addProperty("destination", str(lastLeg(o).getAsJsonObject("destination"), "address"));
        data.addProperty("orderStatusNo", o.status);
        return data;
    }

    // ---------------------------------------------------------------- order views

    private JsonObject detail(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("id", o.id);
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("createTime", o.createTime);
        d.addProperty("departTime", o.departTime);
        int mileage = 0;
        JsonArray legs = new JsonArray();
        for (JsonElement e : o.journeys) {
            JsonObject j = e.getAsJsonObject(), leg = new JsonObject();
            leg.addProperty("orderId", o.id);
            leg.add("departure", j.get("departure"));
            leg.add("destination", j.get("destination"));
            leg.addProperty("waitingTime", num(j, "waitingTime", 0));
            leg.addProperty("orderPrice", num(j, "orderPrice", 0));
            leg.addProperty("distance", num(j, "distance", 0));
            leg.addProperty("description", str(j, "description"));
            if (j.has("airport") && j.get("airport").isJsonObject()) {
                JsonObject a = j.getAsJsonObject("airport");
                leg.addProperty("airportId", num(a, "airportId", 0));
                leg.addProperty("airportServiceType", num(a, "airportServiceType", num(a, "type", 0)));
                leg.addProperty("airportServiceTime", lng(a, "departTime"));
                leg.addProperty("flightNo", str(a, "flightNo"));
            }
            int typeNo = num(j, "orderTypeNo", 1);
            leg.add("orderType", find("orderTypes", t -> num(t, "orderTypeNo", 0) == typeNo));
            legs.add(leg);
            mileage += num(j, "distance", 0);
        }
        d.addProperty("mileage", mileage);
        d.addProperty("extraCharge", o.extraCharge);
        d.addProperty("franchiseeId", o.franchiseeId);
        d.addProperty("description", o.description);
        d.addProperty("orderPrice", o.orderPrice);
        d.addProperty("realPrice", o.realPrice);
        d.addProperty("paymentStatus", o.paymentStatus);
        d.add("status", statusOf(o));
        if (o.driverId != -1) d.add("driver", driverView(byId("drivers", o.driverId)));
        if (o.franchiseeId != -1) d.add("franchisee", franchiseeView(byId("franchisees", o.franchiseeId)));
        d.add("passenger", o.passenger);
        d.add("servicePlace", byId("servicePlaces", o.servicePlaceId));
        d.add("receipt", o.receipt);
        d.add("vehicleType", byId("vehicleTypes", o.vehicleTypeId));
        d.add("paymentMethod", byId("paymentMethods", o.paymentMethodId));
        JsonObject creator = byId("dispatchers", o.creatorId), oc = new JsonObject();
        oc.addProperty("id", o.creatorId);
        oc.addProperty("userId", num(creator, "userId", 0));
        oc.addProperty("name", name(creator.getAsJsonObject("user")));
        oc.addProperty("cell", str(creator.getAsJsonObject("user"), "cell"));
        oc.add("servicePlace", place(creator));
        d.add("orderCreator", oc);
        d.add("journeyList", legs);
        return d;
    }

    private JsonObject statusOf(Order o) {
        return find("orderStatuses", s -> num(s, "orderStatusNo", 0) == o.status);
    }

    private JsonObject lastLeg(Order o) {
        return o.journeys.get(o.journeys.size() - 1).getAsJsonObject();
    }

    /** The dispatcher's service place's orders (dispatcherId, else the caller). */
    private List<Order> placeOrders(JsonObject me, JsonObject p) {
        JsonObject disp = byId("dispatchers", num(p, "dispatcherId", -1));
        int place = num(disp == null ? me : disp, "servicePlaceId", 0);
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.servicePlaceId == place) list.add(o);
        list.sort((a, b) -> b.id - a.id);
        return list;
    }

    /** statusType as ServiceOrdersActivity sends it: 4 today, 2 unfinished, 1 finished, 3 cancelled. */
    private static boolean ofType(Order o, int statusType) {
        switch (statusType) {
            case 4: return sameDay(o.createTime, System.currentTimeMillis());
            case 2: return UNFINISHED.contains(o.status);
            case 1: return FINISHED.contains(o.status);
            case 3: return o.status == CANCELLED;
            default: return true;
        }
    }

    private JsonObject orderPage(JsonObject me, JsonObject p) {
        JsonObject pageParam = p.has("pageParam") ? p.getAsJsonObject("pageParam") : new JsonObject();
        int page = Math.max(1, num(pageParam, "page", 1)), size = Math.max(1, num(pageParam, "pageSize", 20));
        List<Order> matching = new ArrayList<>();
        for (Order o : placeOrders(me, p)) if (ofType(o, num(p, "statusType", 0))) matching.add(o);
        JsonArray rows = new JsonArray();
        for (Order o : matching.subList(Math.min(matching.size(), (page - 1) * size), Math.min(matching.size(), page * size))) {
            JsonObject row = new JsonObject();
            row.addProperty("orderNo", o.orderNo);
            row.add("orderType", find("orderTypes", t -> num(t, "orderTypeNo", 0) == num(o.journeys.get(0).getAsJsonObject(), "orderTypeNo", 1)));
            row.add("status", statusOf(o));
            row.addProperty("startAddress", str(o.journeys.get(0).getAsJsonObject().getAsJsonObject("departure"), "address"));
            row.addProperty("endAddress", str(lastLeg(o).getAsJsonObject("destination"), "address"));
            row.addProperty("createTime", o.createTime);
            row.addProperty("departTime", o.departTime);
            row.addProperty("orderCreatorName", name(byId("dispatchers", o.creatorId).getAsJsonObject("user")));
            row.addProperty("journeyCount", o.journeys.size());
            rows.add(row);
        }
        if (rows.size() == 0) return result(1, "暂无订单", null);
        JsonObject data = new JsonObject();
        data.add("dataList", rows);
        data.addProperty("page", page);
        data.addProperty("pageSize", size);
        data.addProperty("total", matching.size());
        data.addProperty("hasNext", page * size < matching.size());
        return ok(data);
    }

    private JsonObject orderCount(JsonObject me, JsonObject p) {
        int[] counts = new int[5];
        for (Order o : placeOrders(me, p)) for (int t = 1; t <= 4; t++) if (ofType(o, t)) counts[t]++;
        JsonObject data = new JsonObject();
        data.addProperty("today", counts[4]);
        data.addProperty("notCompleted", counts[2]);
        data.addProperty("completed", counts[1]);
        data.addProperty("cancelled", counts[3]);
        return ok(data);
    }

    /** Orders the dispatcher (by user id) created and collected money for, in the month of nowdatetime. */
    private JsonObject balanceOrders(JsonObject p) {
        JsonObject disp = find("dispatchers", d -> num(d, "userId", 0) == num(p, "id", -1));
        long now = lng(p, "nowdatetime") > 0 ? lng(p, "nowdatetime") : System.currentTimeMillis();
        List<JsonObject> rows = new ArrayList<>();
        for (Order o : orders.values()) {
            if (disp == null || o.creatorId != num(disp, "id", 0) || o.realPrice <= 0 || monthsApart(o.createTime, now) != 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("order_no", o.orderNo);
            row.addProperty("balance", o.realPrice);
            row.addProperty("balance_month", o.createTime);
            row.addProperty("clearable", FINISHED.contains(o.status) ? 1 : 0);
            rows.add(row);
        }
        int page = Math.max(1, num(p, "page", 1)), size = Math.max(1, num(p, "pageSize", 20));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))) list.add(row);
        if (list.size() == 0) return result(1, "暂无数据", null);
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        data.addProperty("hasNext", page * size < rows.size());
        return ok(data);
    }

    private JsonObject balance(JsonObject p) {
        JsonObject disp = find("dispatchers", d -> num(d, "userId", 0) == num(p, "userid", -1));
        long now = lng(p, "timestamp") > 0 ? lng(p, "timestamp") : System.currentTimeMillis();
        double total = 0, thisMonth = 0, lastMonth = 0, revenue = 0;
        for (Order o : orders.values()) {
            if (disp == null || o.creatorId != num(disp, "id", 0)) continue;
            total += o.realPrice;
            if (monthsApart(o.createTime, now) == 0) thisMonth += o.realPrice;
            if (monthsApart(o.createTime, now) == 1) lastMonth += o.realPrice;
            if (o.status != CANCELLED) revenue += o.orderPrice + o.extraCharge;
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalHistory", money(total));
        data.addProperty("lastMonth", money(lastMonth));
        data.addProperty("thisMonth", money(thisMonth));
        data.addProperty("totalRevenue", money(revenue));
        return ok(data);
    }

    // ---------------------------------------------------------------- drivers and franchisees

    private JsonObject vehicle(JsonObject driver) {
        return byId("vehicles", num(driver, "vehicleId", -1));
    }

    private JsonArray driverViews(Predicate<JsonObject> which) {
        JsonArray a = new JsonArray();
        for (JsonElement d : filter("drivers", which)) a.add(driverView(d.getAsJsonObject()));
        return a;
    }

    /** One shape for both the order's Driver and the assign list's DriverNew. */
    private JsonObject driverView(JsonObject d) {
        JsonObject v = new JsonObject(), car = vehicle(d);
        int id = num(d, "id", 0), today = 0;
        for (Order o : orders.values()) if (o.driverId == id && sameDay(o.createTime, System.currentTimeMillis())) today++;
        v.addProperty("id", id);
        v.addProperty("driverId", id);
        v.addProperty("userId", num(d, "userId", 0));
        v.addProperty("name", name(d));
        v.addProperty("first_name", str(d, "firstName"));
        v.addProperty("last_name", str(d, "lastName"));
        v.addProperty("cell", str(d, "cell"));
        v.addProperty("todayOrderCount", today);
        v.add("status", status(d));
        v.add("userStatusModel", status(d));
        if (car != null) {
            v.addProperty("plateNo", str(car, "plateNo"));
            v.addProperty("brand", str(car, "brand"));
            JsonObject vehicle = new JsonObject();
            vehicle.addProperty("plateNo", str(car, "plateNo"));
            vehicle.add("vehicleModel", pick(car, "brand", "model", "color"));
            v.add("vehicle", vehicle);
        }
        return v;
    }

    /** One shape for both the order's Franchisee and the assign list's FranchiseeNew. */
    private JsonObject franchiseeView(JsonObject f) {
        JsonObject v = new JsonObject(), user = f.getAsJsonObject("contact").deepCopy(), contact = new JsonObject();
        int listening = 0;
        for (JsonElement d : filter("drivers", d -> num(d, "franchiseeId", 0) == num(f, "id", -1) && flag(d, "online") && flag(d, "listen"))) {
            listening++;
        }
        JsonObject status = status(f);
        v.addProperty("id", num(f, "id", 0));
        v.addProperty("franchiseeId", num(f, "id", 0));
        v.addProperty("orgName", str(f, "orgName"));
        v.addProperty("listenningDriverCount", listening);
        v.addProperty("status", num(status, "statusValue", 0));
        v.addProperty("listen", flag(f, "listen"));
        v.addProperty("cell", str(user, "cell"));
        v.add("userStatusModel", status);
        user.add("userStatus", status);
        contact.add("user", user);
        v.add("contactPerson", contact);
        return v;
    }

    /** The status flags plus statusValue, their bit sum: active 1, online 2, onduty 4, listen 8, service 16. */
    private static JsonObject status(JsonObject owner) {
        JsonObject s = owner.getAsJsonObject("status").deepCopy();
        String[] bits = {"active", "online", "onduty", "listen", "service"};
        int value = 0;
        for (int i = 0; i < bits.length; i++) if (bool(s, bits[i])) value |= 1 << i;
        s.addProperty("statusValue", value);
        return s;
    }

    private JsonObject anyVehicle(JsonObject p) {
        double lat = dbl(p, "latitude"), lng = dbl(p, "longitude");
        JsonArray a = new JsonArray();
        for (JsonElement e : filter("drivers", d -> flag(d, "online") && km(lat, lng, d) < 50)) {
            JsonObject d = e.getAsJsonObject(), v = new JsonObject();
            v.addProperty("userId", num(d, "userId", 0));
            v.addProperty("plateNo", str(vehicle(d), "plateNo"));
            v.add("location", pick(d, "latitude", "longitude"));
            v.add("userStatusModel", status(d));
            a.add(v);
        }
        return list(a);
    }

    /** The driver's last fix as the app reads it: an NMEA RMC sentence plus the plain degrees. */
    private static JsonObject location(JsonObject d) {
        double lat = dbl(d, "latitude"), lng = dbl(d, "longitude");
        String body = String.format("GPRMC,%1$tH%1$tM%1$tS.00,A,%2$02d%3$07.4f,N,%4$03d%5$07.4f,E,0.0,0.0,%1$td%1$tm%1$ty,,,A",
                System.currentTimeMillis(), (int) lat, (lat - (int) lat) * 60, (int) lng, (lng - (int) lng) * 60);
        int sum = 0;
        for (char c : body.toCharArray()) sum ^= c;
        JsonObject l = new JsonObject();
        l.addProperty("gprmc", String.format("$%s*%02X", body, sum));
        l.addProperty("latitude", lat);
        l.addProperty("longitude", lng);
        return l;
    }

    private static double km(double lat, double lng, JsonObject d) {
        double dy = (dbl(d, "latitude") - lat) * 111.2, dx = (dbl(d, "longitude") - lng) * 111.2 * Math.cos(Math.toRadians(lat));
        return Math.sqrt(dx * dx + dy * dy);
    }

    private static boolean flag(JsonObject owner, String name) {
        return bool(owner.getAsJsonObject("status"), name);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject result(int code, String msg, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return r;
    }

    private static JsonObject ok(Object data) {
        return result(0, "成功", data);
    }

    /** A list answer: code 1 when it is empty. */
    private static JsonObject list(JsonArray a) {
        return a.size() == 0 ? result(1, "暂无数据", null) : ok(a);
    }

    private JsonObject byId(String list, int id) {
        return find(list, x -> num(x, "id", Integer.MIN_VALUE) == id);
    }

    private JsonObject find(String list, Predicate<JsonObject> which) {
        JsonArray a = filter(list, which);
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    private JsonArray filter(String list, Predicate<JsonObject> which) {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(list)) if (which.test(e.getAsJsonObject())) a.add(e);
        return a;
    }

    private JsonArray copies(String list) {
        return seed.getAsJsonArray(list).deepCopy();
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from != null && from.has(k)) o.add(k, from.get(k));
        return o;
    }

    private static String name(JsonObject person) {
        return nz(str(person, "lastName")) + nz(str(person, "firstName"));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** Lenient: the app sends ids as numbers or as strings (and "null" for a missing one). */
    private static int num(JsonObject o, String key, int def) {
        return (int) dbl(o, key, def);
    }

    private static long lng(JsonObject o, String key) {
        try {
            return new java.math.BigDecimal(str(o, key)).longValue();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double dbl(JsonObject o, String key) {
        return dbl(o, key, 0);
    }

    private static double dbl(JsonObject o, String key, double def) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean bool(JsonObject o, String key) {
        return "true".equals(str(o, key));
    }

    private static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    private static boolean sameDay(long a, long b) {
        return monthsApart(a, b) == 0 && day(a) == day(b);
    }

    private static int day(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /** How many calendar months b is after a. */
    private static int monthsApart(long a, long b) {
        Calendar ca = Calendar.getInstance(), cb = Calendar.getInstance();
        ca.setTimeInMillis(a);
        cb.setTimeInMillis(b);
        return (cb.get(Calendar.YEAR) - ca.get(Calendar.YEAR)) * 12 + cb.get(Calendar.MONTH) - ca.get(Calendar.MONTH);
    }
}
