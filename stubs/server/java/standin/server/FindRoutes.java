/*
 * Stand-in server (see StandInServer): the paths of the planners and their paid consults —
 * planner list (with the city list), detail, comments, collection, the online (图文) and phone
 * offers, orders, charges, chat and call, order lists and order details. State: FindData; the
 * order status rules: Order.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvivel.client.data.vehicle.CodeUtil;

import static standin.server.Json.str;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

final class FindRoutes {
    private FindRoutes() {
    }

    static void register(StandInServer s) {
        s.route("/api/Planner/PlannerList", FindRoutes::plannerList);
        s.route("/api/Planner/PlannerDetail", FindRoutes::plannerDetail);
        s.route("/api/Planner/commentList", FindRoutes::commentList);
        s.route("/api/Planner/comment", FindRoutes::comment);
        s.route("/api/Planner/CollectionHandle", FindRoutes::collectionHandle);
        s.route("/api/im/imDetail", call -> offer(call, Order.ONLINE));
        s.route("/api/tel/telDetail", call -> offer(call, Order.PHONE));
        s.route("/api/im/buildOrder", call -> buildOrder(call, Order.ONLINE));
        s.route("/api/tel/buildOrder", call -> buildOrder(call, Order.PHONE));
        s.route("/api/pay/getCharge", FindRoutes::getCharge);
        s.route("/api/im/chat", FindRoutes::chat);
        s.route("/api/tel/call", FindRoutes::telCall);
        s.route("/api/im/orderList", call -> orderList(call, Order.ONLINE));
        s.route("/api/tel/orderList", call -> orderList(call, Order.PHONE));
        s.route("/api/im/orderInfo", call -> orderInfo(call, Order.ONLINE));
        s.route("/api/tel/orderInfo", call -> orderInfo(call, Order.PHONE));
        s.route("/api/im/getImDetail", call -> waitDetail(call, Order.ONLINE));
        s.route("/api/tel/getTelDetail", call -> waitDetail(call, Order.PHONE));
    }

    // ------------------------------------------------------------------ planners

    /** cityCode (default: the first city), lastId ("" or "0": first page; else the page after that finaPlannerId). */
    private static Object plannerList(Call call) {
        FindData d = FindData.of(call.server.state);
        String cityCode = call.param("cityCode");
        if (cityCode.isEmpty() && !d.cities.isEmpty()) {
            cityCode = d.cities.keySet().iterator().next();
        }
        State.User user = call.user();
        List<Planner> inCity = new ArrayList<>();
        for (Planner p : d.planners.values()) {
            if (p.cityCode.equals(cityCode)) {
                inCity.add(p);
            }
        }
        JsonArray fpList = new JsonArray();
        for (Planner p : page(inCity, call.param("lastId"), FindRoutes::idOf, true, d.plannersPerPage)) {
            JsonObject fp = new JsonObject();
            fp.addProperty("finaPlannerId", p.id);
            fp.addProperty("fpPhotoUrl", absolute(call, p.photo));
            fp.addProperty("fpName", p.name);
            fp.addProperty("fpPosition", p.company + " " + p.title);
            fp.addProperty("wantedNo", String.valueOf(p.wanted()));
            fp.addProperty("visitedNo", String.valueOf(p.visited()));
            fp.addProperty("isCollection", collects(user, p));
            fp.addProperty("adeptInTopic", String.join("、", p.skilledField));
            fp.addProperty("adeptInTopicIntro", p.intro == null ? "" : p.intro);
            fpList.add(fp);
        }
        JsonArray cityList = new JsonArray();
        d.cities.forEach((code, name) -> {
            JsonObject c = new JsonObject();
            c.addProperty("name", name);
            c.addProperty("code", code);
            cityList.add(c);
        });
        JsonObject data = new JsonObject();
        data.addProperty("cityCode", cityCode);
        data.add("cityList", cityList);
        data.add("fpList", fpList);
        return Json.ok(data);
    }

    /** finaPlannerId (token optional: isCollection). Counts a visit. */
    private static Object plannerDetail(Call call) {
        FindData d = FindData.of(call.server.state);
        Planner p = d.planner(call.param("finaPlannerId"));
        if (p == null) {
            return Json.fail(1, "没有该理财师");
        }
        p.views++;
        JsonObject data = new JsonObject();
        data.addProperty("fpName", p.name);
        data.addProperty("fpCompany", p.company);
        data.addProperty("fpPosition", p.title);
        data.addProperty("fpSummary", p.summary);
        data.addProperty("scoreStar", String.valueOf(p.averageStars()));
        data.addProperty("commentCount", String.valueOf(p.comments.size()));
        // Years in practice, in the "N{unit}" form the detail page splits into number and unit.
        data.addProperty("callBackTime", p.years + "{年}");
        data.addProperty("offlineBookingPrice", FindData.money(p.offlinePrice));
        data.addProperty("imageTextCounselingPrice", FindData.money(p.onlinePrice));
        data.addProperty("telephoneCounselingPrice", FindData.money(p.phonePrice));
        data.addProperty("wantedNo", String.valueOf(p.wanted()));
        data.addProperty("visitedNo", String.valueOf(p.visited()));
        List<String> certNames = new ArrayList<>();
        for (JsonElement e : p.certificates) {
            certNames.add(str(e.getAsJsonObject(), "certificateName"));
        }
        data.addProperty("nbCert", String.join("、", certNames));
        data.addProperty("fpPhotoUrl", absolute(call, p.photo));
        data.addProperty("HXname", p.chatName);
        data.addProperty("cityName", cityName(d, p));
        JsonArray skilled = new JsonArray();
        p.skilledField.forEach(skilled::add);
        data.add("skilledField", skilled);
        // All comments, newest first: the page shows their count as "N条评价".
        JsonArray comments = new JsonArray();
        for (int i = p.comments.size() - 1; i >= 0; i--) {
            Planner.Comment c = p.comments.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("name", c.user);
            o.addProperty("star", FindData.money(c.star));
            o.addProperty("time", c.time);
            o.addProperty("detail", c.detail);
            o.addProperty("userPhotoUrl", absolute(call, c.photo));
            comments.add(o);
        }
        data.add("comment", comments);
        JsonArray certs = new JsonArray();
        for (JsonElement e : p.certificates) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("explain", str(c, "explain"));
            o.addProperty("vocationNo", str(c, "vocationNo"));
            o.addProperty("certNo", str(c, "certNo"));
            o.addProperty("certificateName", str(c, "certificateName"));
            o.addProperty("iconUrl", absolute(call, str(c, "iconUrl")));
            certs.add(o);
        }
        data.add("fpCertificate", certs);
        JsonArray topics = new JsonArray();
        for (JsonElement e : p.topics) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"topicId", "price", "details", "score", "title", "star", "duration"}) {
                o.addProperty(k, str(t, k));
            }
            topics.add(o);
        }
        data.add("topic", topics);
        JsonArray viewpoints = new JsonArray();
        for (JsonElement e : p.viewpoints) {
            JsonObject v = e.getAsJsonObject();
            JsonObject q = v.has("question") ? v.getAsJsonObject("question") : new JsonObject();
            JsonObject a = v.has("answer") ? v.getAsJsonObject("answer") : new JsonObject();
            JsonObject que = new JsonObject();
            que.addProperty("nickName", str(q, "nickName"));
            que.addProperty("secret", strOr(q, "secret", "0"));
            que.addProperty("time", str(q, "time"));
            que.addProperty("msg", str(q, "msg"));
            que.addProperty("msgType", strOr(q, "msgType", "txt"));
            que.addProperty("userPhotoUrl", absolute(call, str(q, "userPhotoUrl")));
            que.addProperty("url", str(q, "url"));
            que.addProperty("chatType", strOr(q, "chatType", "chat"));
            JsonObject ans = new JsonObject();
            ans.addProperty("secret", strOr(a, "secret", "0"));
            ans.addProperty("msg", str(a, "msg"));
            ans.addProperty("msgType", strOr(a, "msgType", "txt"));
            ans.addProperty("url", str(a, "url"));
            ans.addProperty("chatType", strOr(a, "chatType", "chat"));
            JsonObject o = new JsonObject();
            o.add("question", que);
            o.add("answer", ans);
            o.addProperty("orderSn", str(v, "orderSn"));
            viewpoints.add(o);
        }
        data.add("viewpoint", viewpoints);
        data.addProperty("isCollection", collects(call.user(), p));
        return Json.ok(data);
    }

    /**
     * finaPlannerId, lastId ("" or "0": every comment; else every comment after that commentId). The app
     * parses the whole body (RateInfo, data a list) without a status check, so an unknown planner
     * answers an empty list with its msg.
     */
    private static Object commentList(Call call) {
        FindData d = FindData.of(call.server.state);
        Planner p = d.planner(call.param("finaPlannerId"));
        JsonArray list = new JsonArray();
        if (p != null) {
            List<Planner.Comment> newestFirst = new ArrayList<>(p.comments);
            java.util.Collections.reverse(newestFirst);
            for (Planner.Comment c : page(newestFirst, call.param("lastId"), c -> c.id, false, Integer.MAX_VALUE)) {
                JsonObject o = new JsonObject();
                o.addProperty("commentId", String.valueOf(c.id));
                o.addProperty("commentTime", c.time);
                o.addProperty("criticsName", c.user);
                o.addProperty("userPhotoUrl", absolute(call, c.photo));
                o.addProperty("star", FindData.money(c.star));
                o.addProperty("detail", c.detail);
                list.add(o);
            }
        }
        JsonObject answer = Json.ok(list);
        if (p == null) {
            answer.addProperty("msg", "没有该理财师");
        }
        return answer;
    }

    /**
     * orderSn, star (the rating bar's progress 1..10, i.e. half stars), detail, token. Only the
     * order's client, only in 待评价. Keeps the comment, so the planner's stars (their average)
     * change, and ends the order: 已结束.
     */
    private static Object comment(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Json.needLogin();
        }
        FindData d = FindData.of(call.server.state);
        Order o = d.order(call.param("orderSn"));
        if (o == null || !o.userPhone.equals(user.phone)) {
            return Json.fail(1, "没有该订单");
        }
        int progress;
        try {
            progress = Integer.parseInt(call.param("star").trim());
        } catch (NumberFormatException e) {
            progress = 0;
        }
        if (progress < 1 || progress > 10) {
            return Json.fail(1, "请为理财师评分");
        }
        String detail = call.param("detail").trim();
        if (detail.isEmpty()) {
            return Json.fail(1, "请写出你对理财师的评价");
        }
        if (Order.ENDED.equals(o.status)) {
            return Json.fail(1, "该订单已评价");
        }
        if (!Order.TO_RATE.equals(o.status)) {
            return Json.fail(1, "该订单当前不能评价：" + o.status);
        }
        Planner p = d.planner(o.plannerId);
        Planner.Comment c = d.addComment(p, user, progress / 2.0, detail, o.orderSn);
        o.status = Order.ENDED;
        o.commentStar = FindData.money(c.star);
        o.commentDetail = detail;
        o.commentTime = c.time;
        JsonObject data = new JsonObject();
        data.addProperty("commentId", String.valueOf(c.id));
        data.addProperty("orderSn", o.orderSn);
        data.addProperty("status", o.status);
        data.addProperty("scoreStar", String.valueOf(p.averageStars()));
        JsonObject answer = Json.ok(data);
        answer.addProperty("msg", "感谢你对理财师的评价");
        return answer;
    }

    /** finaPlannerId, type ("1" add, "2" remove), token. Per user. */
    private static Object collectionHandle(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Json.needLogin();
        }
        Planner p = FindData.of(call.server.state).planner(call.param("finaPlannerId"));
        if (p == null) {
            return Json.fail(1, "没有该理财师");
        }
        String type = call.param("type");
        String msg;
        if ("1".equals(type)) {
            p.collectors.add(user.phone);
            msg = "添加收藏成功";
        } else if ("2".equals(type)) {
            p.collectors.remove(user.phone);
            msg = "取消收藏成功";
        } else {
            return Json.fail(1, "未知的操作类型");
        }
        JsonObject data = new JsonObject();
        data.addProperty("finaPlannerId", p.id);
        data.addProperty("isCollection", collects(user, p));
        data.addProperty("wantedNo", String.valueOf(p.wanted()));
        JsonObject answer = Json.ok(data);
        answer.addProperty("msg", msg);
        return answer;
    }

    // ------------------------------------------------------------------ offers and orders

    /** finaPlannerId, token: PayOnlineInfo or PayPhoneInfo (def = the user's phone, CodeUtil-encoded). */
    private static Object offer(Call call, String kind) {
        State.User user = call.user();
        if (user == null) {
            return Json.needLogin();
        }
        FindData d = FindData.of(call.server.state);
        Planner p = d.planner(call.param("finaPlannerId"));
        if (p == null) {
            return Json.fail(1, "没有该理财师");
        }
        boolean online = Order.ONLINE.equals(kind);
        JsonObject data = new JsonObject();
        data.addProperty("finaPlannerId", p.id);
        data.addProperty("price", FindData.money(online ? p.onlinePrice : p.phonePrice));
        data.addProperty("buyTimes", String.valueOf(d.buyTimes(p, kind)));
        if (!online) {
            data.addProperty("minMinute", String.valueOf(p.minMinute));
        }
        data.addProperty("fpName", p.name);
        data.addProperty("fpCompany", p.company);
        data.addProperty("fpPosition", p.title);
        data.addProperty("photo", absolute(call, p.photo));
        data.addProperty("detail", online ? p.onlineDetail : p.phoneDetail);
        if (!online) {
            data.addProperty("def", CodeUtil.Encode(user.phone));
        }
        return Json.ok(data);
    }

    /**
     * finaPlannerId, token, type (pay channel, "wx"), and question (online) or time (minutes) and
     * mob (phone; empty: the user's phone). Makes a 待支付 order and answers its charge, with
     * order_no at the top level (the app hands the whole body to the payment screen).
     */
    private static Object buildOrder(Call call, String kind) {
        State.User user = call.user();
        if (user == null) {
            return Json.needLogin();
        }
        FindData d = FindData.of(call.server.state);
        Planner p = d.planner(call.param("finaPlannerId"));
        if (p == null) {
            return Json.fail(1, "没有该理财师");
        }
        String channel = call.param("type").isEmpty() ? "wx" : call.param("type");
        Order o;
        if (Order.ONLINE.equals(kind)) {
            String question = call.param("question").trim();
            if (question.isEmpty()) {
                return Json.fail(1, "请输入您要咨询的问题");
            }
            o = d.newOrder(kind, user, p);
            o.question = question;
            o.price = p.onlinePrice;
            o.money = p.onlinePrice;
        } else {
            int minutes;
            try {
                minutes = Integer.parseInt(call.param("time").trim());
            } catch (NumberFormatException e) {
                return Json.fail(1, "请选择通话时长");
            }
            if (minutes < p.minMinute) {
                return Json.fail(1, "通话时长不能小于" + p.minMinute + "分钟");
            }
            String mob = call.param("mob").trim();
            if (mob.isEmpty()) {
                mob = user.phone;
            }
            if (!mob.matches("\\d{7,15}")) {
                return Json.fail(1, "请输入正确的电话号码");
            }
            o = d.newOrder(kind, user, p);
            o.minutes = minutes;
            o.mob = mob;
            o.price = p.phonePrice;
            o.money = p.phonePrice * minutes;
        }
        o.buyType = channel;
        boolean online = Order.ONLINE.equals(kind);
        call.investor().addNotification(online ? "101" : "102", o.orderSn,
                "您预约了理财师" + p.name + "的" + (online ? "图文咨询" : "电话咨询")
                        + "，订单号" + o.orderSn + "，待支付" + FindData.money(o.money) + "元");
        return charge(call, o, p, "下单成功");
    }

    /** orderSn, token: the charge of the user's 待支付 order (same shape as buildOrder's). */
    private static Object getCharge(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Json.needLogin();
        }
        FindData d = FindData.of(call.server.state);
        Order o = d.order(call.param("orderSn"));
        if (o == null || !o.userPhone.equals(user.phone)) {
            return Json.fail(1, "没有该订单");
        }
        if (!Order.UNPAID.equals(o.status)) {
            return Json.fail(1, Order.CANCELLED.equals(o.status) ? "该订单已取消" : "该订单已支付");
        }
        return charge(call, o, d.planner(o.plannerId), "获取支付信息成功");
    }

    /** A payment charge for an order: amount in fen, order_no = orderSn, plus status/code/msg. */
    private static JsonObject charge(Call call, Order o, Planner p, String msg) {
        JsonObject c = new JsonObject();
        c.addProperty("status", 0);
        c.addProperty("code", 0);
        c.addProperty("msg", msg);
        c.addProperty("id", o.chargeId);
        c.addProperty("object", "charge");
        c.addProperty("created", o.chargeCreated);
        // The charge is built here rather than issued by a payment service: livemode is always
        // false, and app, client_ip and the wx credential's appId, partnerId and prepayId are
        // fixed or derived from the charge id, so none of them names a real merchant, device or
        // prepay order.
        c.addProperty("livemode", false);
        c.addProperty("paid", o.paid());
        c.addProperty("refunded", false);
        c.addProperty("app", "app_standin");
        c.addProperty("channel", o.buyType);
        c.addProperty("order_no", o.orderSn);
        c.addProperty("client_ip", "127.0.0.1");
        c.addProperty("amount", Math.round(o.money * 100));
        c.addProperty("amount_settled", 0);
        c.addProperty("currency", "cny");
        c.addProperty("subject", (Order.ONLINE.equals(o.kind) ? "图文咨询-" : "电话咨询-") + p.name);
        c.addProperty("body", Order.ONLINE.equals(o.kind) ? o.question : o.minutes + "分钟");
        c.addProperty("time_expire", o.chargeCreated + 2 * 3600);
        JsonObject credential = new JsonObject();
        credential.addProperty("object", "credential");
        JsonObject wx = new JsonObject();
        wx.addProperty("appId", "wx_standin");
        wx.addProperty("partnerId", "standin");
        wx.addProperty("prepayId", "prepay_" + o.chargeId);
        // nonceStr and sign are hex hash codes of the charge id (for sign, with the amount
        // appended), so the same order always gets the same values, where a real WeChat Pay
        // credential carries a random nonce and a signature made with the merchant's key.
        wx.addProperty("nonceStr", Integer.toHexString(o.chargeId.hashCode()));
        wx.addProperty("timeStamp", o.chargeCreated);
        wx.addProperty("packageValue", "Sign=WXPay");
        wx.addProperty("sign", Integer.toHexString((o.chargeId + o.money).hashCode()));
        credential.add(o.buyType, wx);
        c.add("credential", credential);
        JsonObject metadata = new JsonObject();
        metadata.addProperty("orderSn", o.orderSn);
        c.add("metadata", metadata);
        c.addProperty("description", "");
        return c;
    }

    /**
     * orderSn, token. The client after payment: a 待支付 order is taken as paid and starts (进行中);
     * answers the planner's photo and chat name and the question. The planner of the order gets
     * the client's photo and chat name for a running consult.
     */
    private static Object chat(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Json.needLogin();
        }
        FindData d = FindData.of(call.server.state);
        Order o = d.order(call.param("orderSn"));
        Planner own = d.plannerOf(user);
        boolean asClient = o != null && o.userPhone.equals(user.phone);
        boolean asPlanner = o != null && own != null && own.id.equals(o.plannerId);
        if (o == null || !Order.ONLINE.equals(o.kind) || !(asClient || asPlanner)) {
            return Json.fail(1, "没有该订单");
        }
        if (asClient && Order.UNPAID.equals(o.status)) {
            start(d, o);
        }
        if (!Order.RUNNING.equals(o.status)) {
            return Json.fail(1, statusMsg(o));
        }
        Planner p = d.planner(o.plannerId);
        JsonObject data = new JsonObject();
        if (asClient) {
            data.addProperty("photoUrl", absolute(call, p.photo));
            data.addProperty("hxName", p.chatName);
        } else {
            State.User client = call.server.state.usersByPhone.get(o.userPhone);
            data.addProperty("photoUrl", absolute(call, client == null ? "" : client.photoUrl));
            data.addProperty("hxName", client == null ? "" : client.chatName);
        }
        data.addProperty("question", o.question);
        data.addProperty("orderSn", o.orderSn);
        data.addProperty("status", o.status);
        return Json.ok(data);
    }

    /** orderSn, type ("0": as client), token. A 待支付 order is taken as paid; the call starts (进行中). */
    private static Object telCall(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Json.needLogin();
        }
        FindData d = FindData.of(call.server.state);
        Order o = d.order(call.param("orderSn"));
        if (o == null || !Order.PHONE.equals(o.kind) || !o.userPhone.equals(user.phone)) {
            return Json.fail(1, "没有该订单");
        }
        if (Order.UNPAID.equals(o.status)) {
            start(d, o);
        }
        if (!Order.RUNNING.equals(o.status)) {
            return Json.fail(1, statusMsg(o));
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderSn", o.orderSn);
        data.addProperty("mob", o.mob);
        data.addProperty("minutes", String.valueOf(o.minutes));
        data.addProperty("status", o.status);
        JsonObject answer = Json.ok(data);
        answer.addProperty("msg", "电话即将拨出，请稍等...");
        return answer;
    }

    private static void start(FindData d, Order o) {
        o.status = Order.RUNNING;
        o.startDay = d.state.today;
        o.startTime = d.now();
    }

    private static String statusMsg(Order o) {
        switch (o.status) {
            case Order.CANCELLED: return "该订单已取消";
            case Order.TO_RATE: return "本次咨询已结束，请评价";
            case Order.ENDED: return "本次咨询已结束";
            default: return "该订单" + o.status;
        }
    }

    /** type ("0" as client, "1" as planner), lastId ("" or "0": first page; else after that orderId), token. */
    private static Object orderList(Call call, String kind) {
        State.User user = call.user();
        if (user == null) {
            return Json.needLogin();
        }
        FindData d = FindData.of(call.server.state);
        boolean asPlanner = "1".equals(call.param("type"));
        List<Order> mine = d.ordersOf(user, kind, asPlanner);
        JsonArray list = new JsonArray();
        for (Order o : page(mine, call.param("lastId"), x -> x.id, false, d.ordersPerPage)) {
            Planner p = d.planner(o.plannerId);
            State.User client = call.server.state.usersByPhone.get(o.userPhone);
            JsonObject row = new JsonObject();
            row.addProperty("userName", client == null ? o.userPhone : client.nickName);
            row.addProperty("status", o.status);
            row.addProperty("orderId", String.valueOf(o.id));
            row.addProperty("orderSn", o.orderSn);
            row.addProperty("fpId", p.id);
            row.addProperty("fpName", p.name);
            row.addProperty("time", o.time);
            if (Order.ONLINE.equals(kind)) {
                row.addProperty("question", o.question);
            }
            row.addProperty("orderMoney", FindData.money(o.money));
            row.addProperty("statusType", o.statusType());
            list.add(row);
        }
        return Json.ok(list);
    }

    /** orderSn, type, token: OnlineDetailsInfo / PhoneDetailsInfo (whole body, data an object). Client or planner. */
    private static Object orderInfo(Call call, String kind) {
        State.User user = call.user();
        if (user == null) {
            return Json.needLogin();
        }
        FindData d = FindData.of(call.server.state);
        Order o = d.order(call.param("orderSn"));
        Planner own = d.plannerOf(user);
        if (o == null || !o.kind.equals(kind)
                || !(o.userPhone.equals(user.phone) || (own != null && own.id.equals(o.plannerId)))) {
            return Json.fail(1, "没有该订单");
        }
        Planner p = d.planner(o.plannerId);
        State.User client = call.server.state.usersByPhone.get(o.userPhone);
        JsonObject data = new JsonObject();
        data.addProperty("status", o.status);
        data.addProperty("statusType", o.statusType());
        data.addProperty("orderSn", o.orderSn);
        data.addProperty("fpId", p.id);
        data.addProperty("fpName", p.name);
        data.addProperty("fpUserPhoto", absolute(call, p.photo));
        data.addProperty("orderTime", o.time);
        data.addProperty("commentTime", o.commentTime);
        data.addProperty("commentDetail", o.commentDetail);
        data.addProperty("commentStar", o.commentStar);
        data.addProperty("avgStar", String.valueOf(p.averageStars()));
        data.addProperty("isComment", Order.ENDED.equals(o.status) ? "1" : "0");
        data.addProperty("userName", client == null ? o.userPhone : client.nickName);
        data.addProperty("userPhoto", absolute(call, client == null ? "" : client.photoUrl));
        data.addProperty("conToPay", Order.UNPAID.equals(o.status) ? FindData.money(o.money) : "0");
        data.addProperty("ordrMoney", FindData.money(o.money));
        if (Order.ONLINE.equals(kind)) {
            data.addProperty("question", o.question);
        } else {
            data.addProperty("telTime", o.minutes + "分钟");
        }
        return Json.ok(data);
    }

    /** orderSn, token: WaitOnLineInfo / WaitPhoneInfo (whole body) of the user's order, to resume payment. */
    private static Object waitDetail(Call call, String kind) {
        State.User user = call.user();
        if (user == null) {
            return Json.needLogin();
        }
        FindData d = FindData.of(call.server.state);
        Order o = d.order(call.param("orderSn"));
        if (o == null || !o.kind.equals(kind) || !o.userPhone.equals(user.phone)) {
            return Json.fail(1, "没有该订单");
        }
        Planner p = d.planner(o.plannerId);
        JsonObject data = new JsonObject();
        data.addProperty("buyType", o.buyType);
        data.addProperty("orderSn", o.orderSn);
        data.addProperty("finaPlannerId", p.id);
        data.addProperty("photo", absolute(call, p.photo));
        data.addProperty("fpName", p.name);
        data.addProperty("price", FindData.money(o.price));
        data.addProperty("payMoney", FindData.money(o.money));
        data.addProperty("status", o.status);
        if (Order.ONLINE.equals(kind)) {
            data.addProperty("detail", p.onlineDetail);
            data.addProperty("question", o.question);
        } else {
            data.addProperty("detail", p.phoneDetail);
            data.addProperty("def", CodeUtil.Encode(o.mob));
            data.addProperty("maxCallTime", String.valueOf(o.minutes));
        }
        return Json.ok(data);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * One page of a list already in display order. lastId "" or "0": the first page; a number:
     * the items after the one with that id (ascending lists: id greater; descending: id smaller);
     * anything else (not a number): an empty page.
     */
    private static <T> List<T> page(List<T> list, String lastId, ToIntFunction<T> idOf, boolean ascending, int size) {
        List<T> out = new ArrayList<>();
        String last = lastId == null ? "" : lastId.trim();
        Integer after = null;
        if (!last.isEmpty() && !"0".equals(last)) {
            try {
                after = Integer.parseInt(last);
            } catch (NumberFormatException e) {
                return out;
            }
        }
        for (T t : list) {
            if (out.size() >= size) {
                break;
            }
            int id = idOf.applyAsInt(t);
            if (after == null || (ascending ? id > after : id < after)) {
                out.add(t);
            }
        }
        return out;
    }

    private static int idOf(Planner p) {
        try {
            return Integer.parseInt(p.id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String collects(State.User user, Planner p) {
        return user != null && p.collectors.contains(user.phone) ? "1" : "0";
    }

    private static String cityName(FindData d, Planner p) {
        String name = d.cities.get(p.cityCode);
        return name == null ? "" : name;
    }

    private static String strOr(JsonObject o, String key, String or) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? or : e.getAsString();
    }

    /** A server-relative path ("/img/...") made absolute on this stand-in; absolute ones stay. */
    private static String absolute(Call call, String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return call.server.baseUrl() + (path.startsWith("/") ? path : "/" + path);
    }
}
