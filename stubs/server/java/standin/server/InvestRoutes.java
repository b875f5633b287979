/* Stand-in server (see StandInServer): the paths of the risk profile, investing, assets and asset messages. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.server.Json.str;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class InvestRoutes {
    private InvestRoutes() {
    }

    interface InvestorRoute {
        Object answer(Call call, Investor inv, InvestBook book) throws Exception;
    }

    /** Registers a path whose investor is Call.investor(); a token that is set but unknown answers 10001. */
    private static void on(StandInServer s, String path, InvestorRoute r) {
        s.route(path, call -> {
            if (!call.param("token").isEmpty() && call.user() == null) {
                return Json.needLogin();
            }
            return r.answer(call, call.investor(), new InvestBook(call.server.state));
        });
    }

    static void register(StandInServer s) {
        on(s, "/api/risk/wealthDoc", InvestRoutes::wealthDoc);
        on(s, "/api/risk/evaluatingFigure", InvestRoutes::evaluatingFigure);
        on(s, "/api/risk/wealthInfo", InvestRoutes::wealthInfo);
        on(s, "/api/risk/wealthTest", InvestRoutes::wealthTest);
        on(s, "/api/risk/wealthCal", InvestRoutes::wealthCal);
        on(s, "/api/risk/wealthChange", InvestRoutes::wealthChange);
        on(s, "/api/asset/buy", InvestRoutes::buy);
        on(s, "/api/asset/redeem", InvestRoutes::redeem);
        on(s, "/api/asset/totalMeans", InvestRoutes::totalMeans);
        on(s, "/api/asset/virtualAccount", InvestRoutes::virtualAccount);
        on(s, "/api/asset/summary", InvestRoutes::summary);
        on(s, "/api/Discover/assetInform", InvestRoutes::assetInform);
        on(s, "/api/asset/totalEarnings", InvestRoutes::totalEarnings);
        on(s, "/api/asset/earningsHistory", InvestRoutes::earningsHistory);
        on(s, "/api/asset/earningsDetail", InvestRoutes::earningsDetail);
        on(s, "/api/asset/shareEarnings", InvestRoutes::shareEarnings);
        on(s, "/api/user/notificationCenter", InvestRoutes::notificationCenter);
        on(s, "/api/user/ReadNotification", InvestRoutes::readNotification);
        on(s, "/api/asset/buyDetail", InvestRoutes::buyDetail);
        on(s, "/api/asset/redeemDetail", InvestRoutes::redeemDetail);
        on(s, "/api/asset/adjustWeightDetail", InvestRoutes::adjustWeightDetail);
        on(s, "/api/asset/changeRiskDetail", InvestRoutes::changeRiskDetail);
    }

    private static final String NO_PROFILE = "您还没有完成风险测评";

    // ---- risk profile ----

    private static Object wealthDoc(Call call, Investor inv, InvestBook b) {
        if (inv.riskLevel == null) {
            return Json.fail(1, NO_PROFILE);
        }
        int level = inv.riskLevel;
        LocalDate today = b.state.today;
        double[] values = b.valuesAt(inv, today);
        JsonObject d = new JsonObject();
        d.addProperty("level", String.valueOf(level));
        d.addProperty("text1", b.text("text1", "type", b.riskType(level), "level", level));
        d.addProperty("text2", b.text("text2", "income", b.incomeText(level),
                "fixed", b.kindWeight("fixed", level) + "%", "floating", b.kindWeight("floating", level) + "%"));
        d.addProperty("pointMoney", InvestBook.money(InvestBook.sum(values)));
        for (String kind : new String[]{"fixed", "floating"}) {
            double money = 0;
            for (int i = 0; i < b.fundCount(); i++) {
                if (kind.equals(str(b.fund(i), "kind"))) {
                    money += values[i];
                }
            }
            JsonObject part = new JsonObject();
            part.addProperty("text", b.text(kind));
            part.addProperty("money", InvestBook.money(money));
            part.addProperty("balance", b.kindWeight(kind, level) + "%");
            d.add(kind, part);
        }
        // line1: dates, line2: the level's plan's return (%) since the first date, line3: the benchmark's.
        JsonArray dates = new JsonArray(), plan = new JsonArray(), bench = new JsonArray();
        LocalDate from = windowStart(b, b.seed.get("curveDays").getAsInt());
        for (LocalDate day = from; !day.isAfter(today); day = day.plusDays(1)) {
            double growth = 0;
            for (int i = 0; i < b.fundCount(); i++) {
                growth += b.weight(i, level) / 100.0 * b.nav(i, day) / b.nav(i, from);
            }
            dates.add(day.toString());
            plan.add(InvestBook.num((growth - 1) * 100, 2));
            bench.add(InvestBook.num((b.benchmark(day) / b.benchmark(from) - 1) * 100, 2));
        }
        JsonObject line = new JsonObject();
        line.add("line1", dates);
        line.add("line2", plan);
        line.add("line3", bench);
        d.add("line", line);
        return Json.ok(d);
    }

    private static LocalDate windowStart(InvestBook b, int days) {
        LocalDate from = b.state.today.minusDays(Math.max(1, days) - 1);
        return from.isBefore(b.valuesStart()) ? (b.state.today.isBefore(b.valuesStart()) ? b.state.today : b.valuesStart()) : from;
    }

    private static Object evaluatingFigure(Call call, Investor inv, InvestBook b) {
        JsonArray urls = new JsonArray();
        for (JsonElement e : b.seed.getAsJsonArray("figures")) {
            String p = e.getAsString();
            urls.add(p.startsWith("http") ? p : call.server.baseUrl() + p);
        }
        JsonObject d = new JsonObject();
        d.add("picUrl", urls);
        return Json.ok(d);
    }

    private static Object wealthInfo(Call call, Investor inv, InvestBook b) {
        if (inv.riskLevel == null) {
            return Json.fail(1, NO_PROFILE);
        }
        return Json.ok(setRiskInfo(inv, b));
    }

    private static final Pattern QUESTION = Pattern.compile("q(\\d+)");

    private static Object wealthTest(Call call, Investor inv, InvestBook b) {
        JsonObject q = b.seed.getAsJsonObject("questionnaire");
        int min = q.get("answerMin").getAsInt(), max = q.get("answerMax").getAsInt();
        int count = 0;
        double sum = 0;
        for (Map.Entry<String, String> e : call.params.entrySet()) {
            Matcher m = QUESTION.matcher(e.getKey());
            if (!m.matches()) {
                continue;
            }
            int answer;
            try {
                answer = Integer.parseInt(e.getValue().trim());
            } catch (NumberFormatException ex) {
                return Json.fail(1, "第" + m.group(1) + "题的答案无效");
            }
            if (answer < min || answer > max) {
                return Json.fail(1, "第" + m.group(1) + "题的答案无效");
            }
            count++;
            sum += answer;
        }
        if (count == 0) {
            return Json.fail(1, "请先回答问卷");
        }
        double score = "sum".equals(str(q, "scoring")) ? sum : sum / count;
        JsonArray upTo = q.getAsJsonArray("levelUpTo");
        int level = upTo.size();
        for (int i = 0; i < upTo.size(); i++) {
            if (score <= upTo.get(i).getAsDouble() + 1e-9) {
                level = i + 1;
                break;
            }
        }
        inv.riskLevel = level;
        inv.defaultLevel = level;
        return Json.ok(setRiskInfo(inv, b));
    }

    /** SetRiskInfo: risk, riskList (levels 1-9) and planList (each fund's share at levels 1-9). */
    static JsonObject setRiskInfo(Investor inv, InvestBook b) {
        int level = inv.riskLevel;
        int def = inv.defaultLevel == null ? level : inv.defaultLevel;
        JsonObject risk = new JsonObject();
        risk.addProperty("riskLevel", String.valueOf(level));
        risk.addProperty("userRiskType", b.riskType(level));
        risk.addProperty("defaultLevel", String.valueOf(def));
        risk.addProperty("income", b.incomeText(level));
        risk.addProperty("defStatus", level == def ? 1 : 0);
        JsonArray riskList = new JsonArray();
        for (int l = 1; l <= 9; l++) {
            JsonObject r = new JsonObject();
            r.addProperty("income", b.incomeText(l));
            r.addProperty("riskLevel", String.valueOf(l));
            r.addProperty("userRiskType", b.riskType(l));
            riskList.add(r);
        }
        JsonArray planList = new JsonArray();
        for (int i = 0; i < b.fundCount(); i++) {
            JsonObject f = b.fund(i);
            JsonObject p = new JsonObject();
            JsonArray balance = new JsonArray();
            for (int l = 1; l <= 9; l++) {
                balance.add(b.weight(i, l) + "%");
            }
            p.add("balance", balance);
            p.addProperty("question", str(f, "question"));
            p.addProperty("listName", str(f, "listName"));
            p.addProperty("color", str(f, "color"));
            p.addProperty("type", str(f, "type"));
            p.addProperty("explain", str(f, "explain"));
            p.add("infoList", f.getAsJsonArray("infoList").deepCopy());
            planList.add(p);
        }
        JsonObject d = new JsonObject();
        d.add("risk", risk);
        d.add("riskList", riskList);
        d.add("planList", planList);
        return d;
    }

    private static Integer level(Call call) {
        try {
            int l = Integer.parseInt(call.param("level").trim());
            return l >= 1 && l <= 9 ? l : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Per fund, the money that moving the holdings to the level's plan buys (+) or sells (-). */
    private static double[] moves(Investor inv, InvestBook b, int level) {
        double[] values = b.valuesAt(inv, b.state.today);
        double total = InvestBook.sum(values);
        double[] m = new double[values.length];
        for (int i = 0; i < m.length; i++) {
            m[i] = InvestBook.round2(total * b.weight(i, level) / 100.0 - values[i]);
        }
        return m;
    }

    private static Object wealthCal(Call call, Investor inv, InvestBook b) {
        Integer level = level(call);
        if (level == null) {
            return Json.fail(1, "风险等级无效");
        }
        boolean invested = b.totalValue(inv, b.state.today) > 0;
        int from = inv.riskLevel == null ? level : inv.riskLevel;
        double[] moves = moves(inv, b, level);
        JsonArray rows = new JsonArray();
        for (int i = 0; i < b.fundCount(); i++) {
            double change = invested ? moves[i] : b.weight(i, level) - b.weight(i, from);
            JsonObject r = new JsonObject();
            r.addProperty("name", str(b.fund(i), "listName"));
            r.addProperty("status", Math.abs(change) < 0.01 ? "不变" : change > 0 ? "买入" : "卖出");
            r.addProperty("col", change > 0.005 ? "0" : "1");
            r.addProperty("balance", invested ? "¥" + InvestBook.money(change) : b.weight(i, level) + "%");
            rows.add(r);
        }
        return Json.ok(rows);
    }

    private static JsonObject tradeRow(String name, double shares) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("op", shares > 0 ? "已买入" : "已卖出");
        t.addProperty("quantity", InvestBook.num(Math.abs(shares), 2));
        return t;
    }

    private static Object wealthChange(Call call, Investor inv, InvestBook b) {
        Integer level = level(call);
        if (level == null) {
            return Json.fail(1, "风险等级无效");
        }
        int from = inv.riskLevel == null ? level : inv.riskLevel;
        double[] moves = moves(inv, b, level);
        JsonArray trades = new JsonArray();
        // sells first, then buys, all at today's values
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < moves.length; i++) {
                boolean sell = moves[i] < 0;
                if (Math.abs(moves[i]) < 0.01 || sell != (pass == 0)) {
                    continue;
                }
                double shares = b.trade(inv, i, moves[i], b.weight(i, level) == 0);
                if (shares != 0) {
                    trades.add(tradeRow(str(b.fund(i), "name"), shares));
                }
            }
        }
        inv.riskLevel = level;
        if (inv.defaultLevel == null) {
            inv.defaultLevel = level;
        }
        String time = b.state.today.toString();
        JsonObject change = new JsonObject();
        change.addProperty("fromRisk", String.valueOf(from));
        change.addProperty("toRisk", String.valueOf(level));
        change.addProperty("time", time);
        change.add("trade", trades);
        inv.addNotification("304", inv.addRecord("change", change), b.text("changeNote", "from", from, "to", level));
        if (trades.size() > 0) {
            JsonObject adjust = new JsonObject();
            adjust.addProperty("time", time);
            adjust.add("trade", trades.deepCopy());
            inv.addNotification("303", inv.addRecord("adjust", adjust), b.text("adjustNote", "level", level));
        }
        return Json.ok(setRiskInfo(inv, b));
    }

    // ---- money in and out ----

    private static Double money(Call call) {
        try {
            double m = Double.parseDouble(call.param("money").replace(",", "").trim());
            return m > 0 && !Double.isInfinite(m) ? InvestBook.round2(m) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object buy(Call call, Investor inv, InvestBook b) {
        Double money = money(call);
        if (money == null || money < 0.01) {
            return Json.fail(1, "请输入正确的金额");
        }
        if (inv.riskLevel == null) {
            return Json.fail(1, NO_PROFILE);
        }
        if (money > InvestBook.round2(inv.cash) + 1e-9) {
            return Json.fail(1, "虚拟账户余额不足，可用余额" + InvestBook.money(inv.cash) + "元");
        }
        int level = inv.riskLevel;
        List<Integer> parts = new ArrayList<>();
        for (int i = 0; i < b.fundCount(); i++) {
            if (b.weight(i, level) > 0) {
                parts.add(i);
            }
        }
        double left = money;
        for (int k = 0; k < parts.size(); k++) {
            int i = parts.get(k);
            double part = k == parts.size() - 1 ? InvestBook.round2(left) : InvestBook.round2(money * b.weight(i, level) / 100.0);
            left -= part;
            if (part > 0) {
                b.trade(inv, i, part, false);
            }
        }
        inv.cash = InvestBook.round2(inv.cash - money);
        JsonObject rec = new JsonObject();
        rec.addProperty("money", InvestBook.money(money));
        rec.addProperty("time", b.state.today.toString());
        inv.addNotification("301", inv.addRecord("buy", rec), b.text("buyNote", "money", InvestBook.money(money)));
        return Json.ok(virtualAccountData(inv, b));
    }

    private static Object redeem(Call call, Investor inv, InvestBook b) {
        Double money = money(call);
        if (money == null || money < 0.01) {
            return Json.fail(1, "请输入正确的金额");
        }
        double[] values = b.valuesAt(inv, b.state.today);
        double total = InvestBook.round2(InvestBook.sum(values));
        if (money > total + 1e-9) {
            return Json.fail(1, "取出金额不能大于可取出金额" + InvestBook.money(total) + "元");
        }
        boolean all = money >= total - 0.005;
        List<Integer> held = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            if (values[i] > 0) {
                held.add(i);
            }
        }
        double got = 0;
        for (int k = 0; k < held.size(); k++) {
            int i = held.get(k);
            double before = b.principal(inv, b.state.today);
            double part = k == held.size() - 1 ? InvestBook.round2(money - got) : InvestBook.round2(money * values[i] / total);
            b.trade(inv, i, -part, all);
            got = InvestBook.round2(got + before - b.principal(inv, b.state.today));
        }
        inv.cash = InvestBook.round2(inv.cash + got);
        JsonObject rec = new JsonObject();
        rec.addProperty("money", InvestBook.money(got));
        rec.addProperty("time", b.state.today.toString());
        inv.addNotification("302", inv.addRecord("redeem", rec), b.text("redeemNote", "money", InvestBook.money(got)));
        return Json.ok(virtualAccountData(inv, b));
    }

    // ---- assets ----

    private static JsonObject assetData(JsonObject asset) {
        JsonObject d = new JsonObject();
        d.add("asset", asset);
        return d;
    }

    private static Object totalMeans(Call call, Investor inv, InvestBook b) {
        JsonObject summary = new JsonObject();
        summary.add("totalMeans", InvestBook.amount(b.totalValue(inv, b.state.today), false));
        JsonObject asset = new JsonObject();
        asset.add("summary", summary);
        return Json.ok(assetData(asset));
    }

    private static JsonObject virtualAccountData(Investor inv, InvestBook b) {
        JsonObject summary = new JsonObject();
        summary.add("balance", InvestBook.amount(inv.cash, false));
        summary.add("totalMeans", InvestBook.amount(b.totalValue(inv, b.state.today), false));
        JsonObject asset = new JsonObject();
        asset.add("summary", summary);
        return assetData(asset);
    }

    private static Object virtualAccount(Call call, Investor inv, InvestBook b) {
        return Json.ok(virtualAccountData(inv, b));
    }

    /** Yesterday's earnings: the latest day's, or "暂无收益" when nothing was held the day before. */
    private static JsonObject ydayEarnings(Investor inv, InvestBook b, boolean placeholder) {
        LocalDate today = b.state.today;
        if (placeholder && !b.hasEarnings(inv, today)) {
            JsonObject o = new JsonObject();
            o.addProperty("money", "暂无收益");
            o.addProperty("sign", "");
            return o;
        }
        return InvestBook.amount(InvestBook.sum(b.dayEarnings(inv, today)), true);
    }

    private static Object summary(Call call, Investor inv, InvestBook b) {
        LocalDate today = b.state.today;
        double[] shares = b.sharesAt(inv, today);
        double[] values = b.valuesAt(inv, today);
        double[] earnings = b.totalEarnings(inv, today);
        double total = InvestBook.sum(values);
        JsonObject summary = new JsonObject();
        summary.add("totalMeans", InvestBook.amount(total, false));
        summary.add("totalEarnings", InvestBook.amount(InvestBook.sum(earnings), true));
        summary.add("ydayEarnings", ydayEarnings(inv, b, true));
        JsonArray alloc = new JsonArray();
        for (int i = 0; i < b.fundCount(); i++) {
            JsonObject f = b.fund(i);
            JsonObject a = allocRow(str(f, "listName"), str(f, "type"), str(f, "color"),
                    shares[i], values[i], total, earnings[i]);
            a.addProperty("question", str(f, "question"));
            a.addProperty("explain", str(f, "explain"));
            a.add("infoList", f.getAsJsonArray("infoList").deepCopy());
            alloc.add(a);
        }
        // the last row, which the app doesn't open: the whole holdings
        JsonObject all = allocRow("合计", "total", "#999999", InvestBook.sum(shares), total, total, InvestBook.sum(earnings));
        all.addProperty("question", "");
        all.addProperty("explain", "");
        all.add("infoList", new JsonArray());
        alloc.add(all);
        JsonObject asset = new JsonObject();
        asset.add("summary", summary);
        asset.add("alloc", alloc);
        return Json.ok(assetData(asset));
    }

    private static JsonObject allocRow(String name, String type, String color, double shares, double value, double total,
                                       double earnings) {
        JsonObject a = new JsonObject();
        a.addProperty("name", name);
        a.addProperty("type", type);
        a.addProperty("color", color);
        a.addProperty("quatity", InvestBook.num(shares, 2));
        a.addProperty("weight", InvestBook.pct(total > 0 ? value / total * 100 : 0));
        a.add("means", InvestBook.amount(value, false));
        a.add("earnings", InvestBook.amount(earnings, true));
        return a;
    }

    /** The days with earnings, newest first. */
    private static JsonArray history(Investor inv, InvestBook b) {
        JsonArray list = new JsonArray();
        LocalDate first = b.firstTrade(inv);
        if (first == null) {
            return list;
        }
        for (LocalDate d = b.state.today; d.isAfter(first); d = d.minusDays(1)) {
            if (!b.hasEarnings(inv, d)) {
                continue;
            }
            JsonObject e = new JsonObject();
            e.addProperty("date", d.toString());
            e.add("earnings", InvestBook.amount(InvestBook.sum(b.dayEarnings(inv, d)), true));
            list.add(e);
        }
        return list;
    }

    private static Object assetInform(Call call, Investor inv, InvestBook b) {
        JsonArray list = new JsonArray();
        for (int i = inv.notifications.size() - 1; i >= 0; i--) {
            JsonObject n = inv.notifications.get(i).getAsJsonObject();
            if (n.has("thirdType") && n.get("thirdType").getAsString().startsWith("30")) {
                list.add(n.deepCopy());
            }
        }
        JsonObject d = new JsonObject();
        d.add("notificationList", list);
        return Json.ok(d);
    }

    private static Object totalEarnings(Call call, Investor inv, InvestBook b) {
        LocalDate today = b.state.today;
        JsonObject summary = new JsonObject();
        summary.add("totalBuy", InvestBook.amount(Math.max(0, b.principal(inv, today)), false));
        summary.add("totalMeans", InvestBook.amount(b.totalValue(inv, today), false));
        summary.add("totalEarnings", InvestBook.amount(InvestBook.sum(b.totalEarnings(inv, today)), true));
        summary.add("ydayEarnings", ydayEarnings(inv, b, false));
        JsonArray principal = new JsonArray(), means = new JsonArray();
        LocalDate first = b.firstTrade(inv);
        for (LocalDate d = first; d != null && !d.isAfter(today); d = d.plusDays(1)) {
            JsonObject p = new JsonObject();
            p.addProperty("date", d.toString());
            p.add("principal", InvestBook.amount(Math.max(0, b.principal(inv, d)), false));
            principal.add(p);
            JsonObject m = new JsonObject();
            m.addProperty("date", d.toString());
            m.add("means", InvestBook.amount(b.totalValue(inv, d), false));
            means.add(m);
        }
        JsonObject asset = new JsonObject();
        asset.add("summary", summary);
        asset.add("principalHistory", principal);
        asset.add("meansHistory", means);
        return Json.ok(assetData(asset));
    }

    private static Object earningsHistory(Call call, Investor inv, InvestBook b) {
        JsonObject summary = new JsonObject();
        summary.add("totalEarnings", InvestBook.amount(InvestBook.sum(b.totalEarnings(inv, b.state.today)), true));
        JsonObject asset = new JsonObject();
        asset.add("summary", summary);
        asset.add("earningsHistory", history(inv, b));
        return Json.ok(assetData(asset));
    }

    private static Object earningsDetail(Call call, Investor inv, InvestBook b) {
        LocalDate date;
        try {
            date = LocalDate.parse(call.param("date").trim());
        } catch (Exception e) {
            return Json.fail(1, "日期无效");
        }
        if (date.isAfter(b.state.today)) {
            return Json.fail(1, "该日还没有收益");
        }
        double[] day = b.dayEarnings(inv, date);
        JsonArray alloc = new JsonArray();
        for (int i = 0; i < b.fundCount(); i++) {
            JsonObject a = new JsonObject();
            a.addProperty("name", str(b.fund(i), "listName"));
            a.add("earnings", InvestBook.amount(day[i], true));
            alloc.add(a);
        }
        JsonObject summary = new JsonObject();
        summary.add("ydayEarnings", InvestBook.amount(InvestBook.sum(day), true));
        JsonObject asset = new JsonObject();
        asset.addProperty("date", date.toString());
        asset.add("summary", summary);
        asset.add("alloc", alloc);
        return Json.ok(assetData(asset));
    }

    private static JsonObject rate(double percent) {
        JsonObject o = new JsonObject();
        o.addProperty("percent", InvestBook.pct(Math.abs(percent)));
        o.addProperty("sign", InvestBook.round2(percent) < 0 ? "-" : "+");
        return o;
    }

    private static Object shareEarnings(Call call, Investor inv, InvestBook b) {
        JsonObject sf = b.seed.getAsJsonObject("shareFund");
        int fund = 0;
        for (int i = 0; i < b.fundCount(); i++) {
            if (str(sf, "fund").equals(str(b.fund(i), "id"))) {
                fund = i;
            }
        }
        LocalDate today = b.state.today, start = b.valuesStart();
        double totalRate = (b.nav(fund, today) / b.nav(fund, start) - 1) * 100;
        double months = Math.max(1, ChronoUnit.DAYS.between(start, today) / 30.0);
        int beaten = 0, peers = 0;
        for (JsonElement e : sf.getAsJsonArray("peerTotalRates")) {
            peers++;
            if (e.getAsDouble() < totalRate) {
                beaten++;
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("rankRate", InvestBook.pct(peers == 0 ? 0 : beaten * 100.0 / peers));
        summary.add("avgMEarningsRate", rate(totalRate / months));
        summary.add("totalEarningsRate", rate(totalRate));
        LocalDate from = windowStart(b, sf.get("trendDays").getAsInt());
        JsonObject fundHistory = new JsonObject(), shareHistory = new JsonObject();
        fundHistory.addProperty("name", str(b.fund(fund), "name"));
        shareHistory.addProperty("name", str(b.seed.getAsJsonObject("benchmark"), "name"));
        JsonArray fl = new JsonArray(), sl = new JsonArray();
        for (LocalDate d = from; !d.isAfter(today); d = d.plusDays(1)) {
            fl.add(point(d, b.nav(fund, d), b.nav(fund, from)));
            sl.add(point(d, b.benchmark(d), b.benchmark(from)));
        }
        fundHistory.add("list", fl);
        shareHistory.add("list", sl);
        JsonObject trend = new JsonObject();
        trend.add("fundHistory", fundHistory);
        trend.add("shareHistory", shareHistory);
        JsonObject asset = new JsonObject();
        asset.add("summary", summary);
        asset.add("earningsTrend", trend);
        asset.add("fundManagerIntro", sf.getAsJsonObject("manager").deepCopy());
        return Json.ok(assetData(asset));
    }

    private static JsonObject point(LocalDate d, double value, double base) {
        JsonObject p = new JsonObject();
        p.addProperty("value", InvestBook.num(value, 4));
        p.addProperty("date", d.toString());
        p.addProperty("percent", InvestBook.num((value / base - 1) * 100, 2));
        return p;
    }

    // ---- notifications and the records behind them ----

    private static Object notificationCenter(Call call, Investor inv, InvestBook b) {
        JsonArray read = new JsonArray(), unread = new JsonArray();
        for (int i = inv.notifications.size() - 1; i >= 0; i--) {
            JsonObject n = inv.notifications.get(i).getAsJsonObject();
            ("1".equals(str(n, "readState")) ? read : unread).add(n.deepCopy());
        }
        JsonObject d = new JsonObject();
        d.add("unread", unread);
        d.add("read", read);
        return Json.ok(d);
    }

    private static Object readNotification(Call call, Investor inv, InvestBook b) {
        String id = call.param("pushNotificationId");
        for (JsonElement e : inv.notifications) {
            JsonObject n = e.getAsJsonObject();
            if (id.equals(str(n, "pushNotificationId"))) {
                n.addProperty("readState", "1");
                return Json.ok(new JsonObject());
            }
        }
        return Json.fail(1, "消息不存在");
    }

    private static JsonObject record(Call call, Investor inv, String kind) {
        JsonObject r = inv.records.get(call.param("thirdId"));
        return r != null && kind.equals(r.get("kind").getAsString()) ? r : null;
    }

    private static final String NO_RECORD = "没有找到这条记录";

    private static Object buyDetail(Call call, Investor inv, InvestBook b) {
        JsonObject r = record(call, inv, "buy");
        if (r == null) {
            return Json.fail(1, NO_RECORD);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("status", "买入成功");
        detail.addProperty("time", str(r, "time"));
        JsonObject buy = new JsonObject();
        buy.addProperty("money", str(r, "money"));
        buy.addProperty("sign", "+");
        detail.add("buy", buy);
        JsonObject asset = new JsonObject();
        asset.add("buyDetail", detail);
        return Json.ok(assetData(asset));
    }

    private static Object redeemDetail(Call call, Investor inv, InvestBook b) {
        JsonObject r = record(call, inv, "redeem");
        if (r == null) {
            return Json.fail(1, NO_RECORD);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("status", "取出成功");
        detail.addProperty("time", str(r, "time"));
        JsonObject redeem = new JsonObject();
        redeem.addProperty("money", str(r, "money"));
        redeem.addProperty("sign", "-");
        detail.add("redeem", redeem);
        JsonObject asset = new JsonObject();
        asset.add("redeemDetail", detail);
        return Json.ok(assetData(asset));
    }

    private static Object adjustWeightDetail(Call call, Investor inv, InvestBook b) {
        JsonObject r = record(call, inv, "adjust");
        if (r == null) {
            return Json.fail(1, NO_RECORD);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("time", str(r, "time"));
        detail.add("trade", r.getAsJsonArray("trade").deepCopy());
        JsonObject asset = new JsonObject();
        asset.add("adjustWeightDetail", detail);
        return Json.ok(assetData(asset));
    }

    private static Object changeRiskDetail(Call call, Investor inv, InvestBook b) {
        JsonObject r = record(call, inv, "change");
        if (r == null) {
            return Json.fail(1, NO_RECORD);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("fromRisk", str(r, "fromRisk"));
        detail.addProperty("toRisk", str(r, "toRisk"));
        detail.addProperty("time", str(r, "time"));
        detail.add("trade", r.getAsJsonArray("trade").deepCopy());
        JsonObject asset = new JsonObject();
        asset.add("changeRiskDetail", detail);
        return Json.ok(assetData(asset));
    }
}
