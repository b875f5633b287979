/*
 * Stand-in server (see StandInServer): one paid consult, online (图文) or by phone.
 *
 * Status rules (FindData.refresh applies the day-driven ones whenever an order is read):
 *  - buildOrder makes it 待支付 with its money: the online price per consult, or the phone price
 *    per minute times the booked minutes.
 *  - The payment screen reports to the app only; the app then calls /api/im/chat or /api/tel/call.
 *    That call is taken as the confirmation of payment: 待支付 becomes 进行中 (startDay = today).
 *  - An order in 进行中 becomes 待评价 once State.today is after its startDay: the online chat
 *    lasts 24 h, and a phone call is over by then as well.
 *  - A 待支付 order not paid on the day it was made becomes 已取消 once State.today moves on.
 *  - /api/Planner/comment turns 待评价 into 已结束.
 */
package standin.server;

import java.time.LocalDate;

public class Order {
    public static final String ONLINE = "online";
    public static final String PHONE = "phone";

    public static final String UNPAID = "待支付";
    public static final String RUNNING = "进行中";
    public static final String TO_RATE = "待评价";
    public static final String ENDED = "已结束";
    public static final String CANCELLED = "已取消";

    public int id;
    public String orderSn;
    public String kind;
    public String userPhone;
    public String plannerId;
    public String question = "";
    /** Booked minutes (phone only). */
    public int minutes;
    /** The number the platform calls back (phone only), as plain digits. */
    public String mob = "";
    /** The price at order time: per consult (online) or per minute (phone). */
    public double price;
    public double money;
    public String buyType = "wx";
    public String status = UNPAID;
    public LocalDate day;
    public String time;
    public LocalDate startDay;
    public String startTime = "";
    public String chargeId;
    public long chargeCreated;
    public String commentStar = "";
    public String commentDetail = "";
    public String commentTime = "";

    /** 0 待支付, 1 进行中, 2 待评价, 3 已结束, 4 已取消. */
    public String statusType() {
        switch (status) {
            case UNPAID: return "0";
            case RUNNING: return "1";
            case TO_RATE: return "2";
            case ENDED: return "3";
            default: return "4";
        }
    }

    public boolean paid() {
        return !UNPAID.equals(status) && !CANCELLED.equals(status);
    }
}
