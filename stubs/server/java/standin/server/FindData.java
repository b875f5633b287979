/*
 * Stand-in server (see StandInServer): the planners part's state for one server, next to State:
 * cities and planners from find.json, comments, collections and the consult orders.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class FindData {
    private static final Map<State, FindData> BY_STATE = new WeakHashMap<>();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    final State state;
    /** cityCode to cityName, in seed order. */
    final Map<String, String> cities = new LinkedHashMap<>();
    final Map<String, Planner> planners = new LinkedHashMap<>();
    /** Orders by orderSn, oldest first. */
    final Map<String, Order> orders = new LinkedHashMap<>();
    final int plannersPerPage;
    final int ordersPerPage;
    private int nextCommentId = 1;
    private int nextOrderId = 1;

    static FindData of(State state) {
        synchronized (BY_STATE) {
            return BY_STATE.computeIfAbsent(state, FindData::new);
        }
    }

    private FindData(State state) {
        this.state = state;
        JsonObject seed = state.seed;
        if (seed.has("cities")) {
            for (JsonElement e : seed.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                cities.put(c.get("cityCode").getAsString(), c.get("cityName").getAsString());
            }
        }
        JsonObject paging = seed.has("plannerPaging") ? seed.getAsJsonObject("plannerPaging") : new JsonObject();
        plannersPerPage = intOr(paging, "plannersPerPage", 10);
        ordersPerPage = intOr(paging, "ordersPerPage", 10);
        if (seed.has("planners")) {
            for (JsonElement e : seed.getAsJsonArray("planners")) {
                Planner p = StandInServer.GSON.fromJson(e, Planner.class);
                for (Planner.Comment c : p.comments) {
                    c.id = nextCommentId++;
                }
                planners.put(p.id, p);
            }
        }
    }

    private static int intOr(JsonObject o, String key, int or) {
        return o.has(key) ? o.get(key).getAsInt() : or;
    }

    Planner planner(String id) {
        return id == null ? null : planners.get(id);
    }

    /** The planner whose own account is this user (by phone or chat name), or null. */
    Planner plannerOf(State.User user) {
        if (user == null) {
            return null;
        }
        for (Planner p : planners.values()) {
            if (user.phone.equals(p.phone) || (user.chatName != null && user.chatName.equals(p.chatName))) {
                return p;
            }
        }
        return null;
    }

    /** Now on the stand-in's clock: State.today at the wall clock's time of day. */
    String now() {
        return state.today + " " + LocalTime.now().withSecond(0).withNano(0);
    }

    Planner.Comment addComment(Planner p, State.User user, double star, String detail, String orderSn) {
        Planner.Comment c = new Planner.Comment();
        c.id = nextCommentId++;
        c.user = user.nickName;
        c.photo = user.photoUrl;
        c.star = star;
        c.time = now();
        c.detail = detail;
        c.orderSn = orderSn;
        p.comments.add(c);
        return c;
    }

    Order newOrder(String kind, State.User user, Planner p) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.kind = kind;
        o.orderSn = (Order.ONLINE.equals(kind) ? "IM" : "TEL") + state.today.format(DAY)
                + String.format("%05d", o.id);
        o.userPhone = user.phone;
        o.plannerId = p.id;
        o.day = state.today;
        o.time = now();
        o.chargeId = "ch_standin" + String.format("%08d", o.id);
        o.chargeCreated = state.today.atTime(LocalTime.now()).toEpochSecond(java.time.ZoneOffset.ofHours(8));
        orders.put(o.orderSn, o);
        return o;
    }

    /** Applies the day-driven status rules (see Order). */
    Order refresh(Order o) {
        if (o == null) {
            return null;
        }
        if (Order.UNPAID.equals(o.status) && state.today.isAfter(o.day)) {
            o.status = Order.CANCELLED;
        } else if (Order.RUNNING.equals(o.status) && o.startDay != null && state.today.isAfter(o.startDay)) {
            o.status = Order.TO_RATE;
        }
        return o;
    }

    Order order(String orderSn) {
        return refresh(orderSn == null ? null : orders.get(orderSn));
    }

    /** Paid consults of a planner of one kind: the seeded count plus the paid orders here. */
    int buyTimes(Planner p, String kind) {
        int n = Order.ONLINE.equals(kind) ? p.onlineBuyTimes : p.phoneBuyTimes;
        for (Order o : orders.values()) {
            if (o.plannerId.equals(p.id) && o.kind.equals(kind) && refresh(o).paid()) {
                n++;
            }
        }
        return n;
    }

    /** The user's orders of a kind, newest first: as client (asPlanner false) or as the planner. */
    List<Order> ordersOf(State.User user, String kind, boolean asPlanner) {
        List<Order> out = new ArrayList<>();
        Planner own = asPlanner ? plannerOf(user) : null;
        if (asPlanner && own == null) {
            return out;
        }
        for (Order o : orders.values()) {
            if (!o.kind.equals(kind)) {
                continue;
            }
            boolean mine = asPlanner ? o.plannerId.equals(own.id) : o.userPhone.equals(user.phone);
            if (mine) {
                out.add(0, refresh(o));
            }
        }
        return out;
    }

    /** A money amount as text: "50", "3.5". */
    static String money(double v) {
        if (v == Math.rint(v)) {
            return String.valueOf((long) v);
        }
        return String.valueOf(Math.round(v * 100) / 100.0);
    }
}
