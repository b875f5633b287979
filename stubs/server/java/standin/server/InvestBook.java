/* Stand-in server (see StandInServer): the investing arithmetic over invest.json's seed and an Investor. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.server.Json.str;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

final class InvestBook {
    final State state;
    final JsonObject seed;
    final JsonArray funds;

    InvestBook(State state) {
        this.state = state;
        this.seed = state.seed;
        this.funds = seed.getAsJsonArray("funds");
    }

    int fundCount() {
        return funds.size();
    }

    JsonObject fund(int i) {
        return funds.get(i).getAsJsonObject();
    }

    JsonObject texts() {
        return seed.getAsJsonObject("investTexts");
    }

    /** A text of investTexts with {name} replaced by the pairs' values. */
    String text(String name, Object... pairs) {
        String t = str(texts(), name);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            t = t.replace("{" + pairs[i] + "}", String.valueOf(pairs[i + 1]));
        }
        return t;
    }

    LocalDate valuesStart() {
        return LocalDate.parse(seed.get("valuesStart").getAsString());
    }

    /** A daily value list's value on a date: before the start the first one, after the end the last one. */
    double valueOn(JsonArray values, LocalDate date) {
        long i = ChronoUnit.DAYS.between(valuesStart(), date);
        i = Math.max(0, Math.min(values.size() - 1, i));
        return values.get((int) i).getAsDouble();
    }

    double nav(int fund, LocalDate date) {
        return valueOn(fund(fund).getAsJsonArray("values"), date);
    }

    double benchmark(LocalDate date) {
        return valueOn(seed.getAsJsonObject("benchmark").getAsJsonArray("values"), date);
    }

    /** The fund's share of the plan at level 1-9, in percent. */
    int weight(int fund, int level) {
        return fund(fund).getAsJsonArray("weights").get(level - 1).getAsInt();
    }

    String riskType(int level) {
        for (JsonElement e : seed.getAsJsonArray("riskTypes")) {
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("levels")) {
                if (l.getAsInt() == level) {
                    return e.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    /** The expected yearly rate of the level's plan: the weighted funds' expected rates. */
    double income(int level) {
        double r = 0;
        for (int i = 0; i < fundCount(); i++) {
            r += weight(i, level) * fund(i).get("expectedRate").getAsDouble() / 100.0;
        }
        return r;
    }

    String incomeText(int level) {
        return pct(income(level));
    }

    /** The share (percent) of the level's plan in funds of kind "fixed" or "floating". */
    int kindWeight(String kind, int level) {
        int w = 0;
        for (int i = 0; i < fundCount(); i++) {
            if (kind.equals(str(fund(i), "kind"))) {
                w += weight(i, level);
            }
        }
        return w;
    }

    // ---- holdings and earnings ----

    double[] sharesAt(Investor inv, LocalDate date) {
        double[] s = new double[fundCount()];
        for (Investor.Trade t : inv.trades) {
            if (!t.date.isAfter(date)) {
                s[t.fund] += t.shares;
            }
        }
        for (int i = 0; i < s.length; i++) {
            if (Math.abs(s[i]) < 1e-6) {
                s[i] = 0;
            }
        }
        return s;
    }

    double[] valuesAt(Investor inv, LocalDate date) {
        double[] s = sharesAt(inv, date);
        for (int i = 0; i < s.length; i++) {
            s[i] = s[i] * nav(i, date);
        }
        return s;
    }

    static double sum(double[] a) {
        double t = 0;
        for (double x : a) {
            t += x;
        }
        return t;
    }

    double totalValue(Investor inv, LocalDate date) {
        return round2(sum(valuesAt(inv, date)));
    }

    /** The money put in less the money taken out, up to a date. */
    double principal(Investor inv, LocalDate date) {
        double p = 0;
        for (Investor.Trade t : inv.trades) {
            if (!t.date.isAfter(date)) {
                p += t.money;
            }
        }
        return round2(p);
    }

    LocalDate firstTrade(Investor inv) {
        LocalDate first = null;
        for (Investor.Trade t : inv.trades) {
            if (first == null || t.date.isBefore(first)) {
                first = t.date;
            }
        }
        return first;
    }

    /** Whether anything was held at the end of the day before: the day has earnings. */
    boolean hasEarnings(Investor inv, LocalDate date) {
        return sum(sharesAt(inv, date.minusDays(1))) > 0;
    }

    /** Each fund's earnings on a date: the shares held the day before times the value's change. */
    double[] dayEarnings(Investor inv, LocalDate date) {
        double[] s = sharesAt(inv, date.minusDays(1));
        for (int i = 0; i < s.length; i++) {
            s[i] = s[i] * (nav(i, date) - nav(i, date.minusDays(1)));
        }
        return s;
    }

    /** Each fund's earnings summed over every day from the first trade to a date. */
    double[] totalEarnings(Investor inv, LocalDate upTo) {
        double[] e = new double[fundCount()];
        LocalDate first = firstTrade(inv);
        if (first == null) {
            return e;
        }
        for (LocalDate d = first.plusDays(1); !d.isAfter(upTo); d = d.plusDays(1)) {
            double[] day = dayEarnings(inv, d);
            for (int i = 0; i < e.length; i++) {
                e[i] += day[i];
            }
        }
        return e;
    }

    // ---- trading (always at the value of State.today) ----

    /** Buys (money > 0) or sells (money < 0) fund i for money; sells all when `all`. Returns the shares traded. */
    double trade(Investor inv, int i, double money, boolean all) {
        double nav = nav(i, state.today);
        double shares;
        if (all) {
            shares = -sharesAt(inv, state.today)[i];
            money = round2(shares * nav);
        } else {
            shares = round4(money / nav);
            double held = sharesAt(inv, state.today)[i];
            if (shares < 0 && -shares > held) {
                shares = -held;
            }
        }
        if (shares != 0) {
            inv.addTrade(i, shares, round2(money));
        }
        return shares;
    }

    // ---- formats ----

    static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    static double round4(double x) {
        return Math.round(x * 10000) / 10000.0;
    }

    static String money(double x) {
        return String.format(Locale.ROOT, "%.2f", Math.abs(round2(x)));
    }

    static String sign(double x) {
        return round2(x) < 0 ? "-" : "+";
    }

    /** A money amount as the app's {money, sign} pair: sign "+" or "-" for earnings, "" for plain amounts. */
    static JsonObject amount(double x, boolean signed) {
        JsonObject o = new JsonObject();
        o.addProperty("money", signed ? money(x) : String.format(Locale.ROOT, "%.2f", round2(x)));
        o.addProperty("sign", signed ? sign(x) : "");
        return o;
    }

    static String pct(double x) {
        return String.format(Locale.ROOT, "%.2f%%", x);
    }

    static String num(double x, int digits) {
        return String.format(Locale.ROOT, "%." + digits + "f", x);
    }
}
