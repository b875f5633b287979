/* Stand-in server (see StandInServer): one investor's account, risk profile, holdings and notifications. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Investor {
    public final State state;
    public final String key;
    /** Oldest first; each entry as MessageListInfo reads it, with readState "0" (unread) or "1". */
    public final JsonArray notifications = new JsonArray();
    private int nextNotificationId = 1;

    /** Cash in the virtual account, seeded from invest.json's investAccount.cash. */
    public double cash;
    /** The risk level 1-9, or null before the questionnaire. */
    public Integer riskLevel;
    /** The level the questionnaire gave. */
    public Integer defaultLevel;
    /** Every purchase and sale of fund shares, oldest first: the holdings follow from it. */
    public final List<Trade> trades = new ArrayList<>();
    /** Buys, redeems, rebalances and level changes by id (the notifications' thirdId). */
    public final Map<String, JsonObject> records = new LinkedHashMap<>();
    private int nextRecordId = 1;

    /** One trade: shares of fund `fund` (index in the seed's funds) bought (+) or sold (-) on a date for money. */
    public static class Trade {
        public final LocalDate date;
        public final int fund;
        public final double shares;
        public final double money;

        Trade(LocalDate date, int fund, double shares, double money) {
            this.date = date;
            this.fund = fund;
            this.shares = shares;
            this.money = money;
        }
    }

    Investor(State state, String key) {
        this.state = state;
        this.key = key;
        JsonObject account = state.seed.has("investAccount") ? state.seed.getAsJsonObject("investAccount") : null;
        this.cash = account != null && account.has("cash") ? account.get("cash").getAsDouble() : 0;
    }

    /** Records a notification of thirdType (e.g. 101/102 orders, 301 buy, 302 redeem, 303/304 rebalance). */
    public JsonObject addNotification(String thirdType, String thirdId, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("text", text);
        n.addProperty("thirdType", thirdType);
        n.addProperty("thirdId", thirdId);
        n.addProperty("issueTime", state.today.toString());
        n.addProperty("readState", "0");
        n.addProperty("pushNotificationId", String.valueOf(nextNotificationId++));
        notifications.add(n);
        return n;
    }

    /** Stores a record of kind (buy, redeem, adjust, change) under a new id, which it returns. */
    public String addRecord(String kind, JsonObject record) {
        String id = kind + "-" + nextRecordId++;
        record.addProperty("kind", kind);
        record.addProperty("id", id);
        records.put(id, record);
        return id;
    }

    public void addTrade(int fund, double shares, double money) {
        trades.add(new Trade(state.today, fund, shares, money));
    }
}
