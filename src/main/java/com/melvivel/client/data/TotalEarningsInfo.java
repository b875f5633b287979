/*
 * Models an earnings response in which data wraps an asset. The asset holds a Summary of four
 * money figures, plus principal and means histories with one dated entry each.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

public class TotalEarningsInfo implements Serializable {
    public String status;
    public String code;
    public String msg;
    public Data data;
    public class Data implements Serializable {
        public Asset asset;
    }
    public class Asset implements Serializable {
        public Summary summary;
        public List<PH> principalHistory;
        public List<MH> meansHistory;
    }
    public class Summary implements Serializable {
        public TotalBuy totalBuy;
        public TotalBuy totalMeans;
        public TotalBuy totalEarnings;
        public TotalBuy ydayEarnings;
    }
    /**
     * A single shape reused for every money figure in this file, pairing a money string with a
     * sign string; parse money before doing any sums.
     */
    public class TotalBuy implements Serializable {
        public String money;
        public String sign;
    }
    public class PH implements Serializable {
        public TotalBuy principal;
        public String date;
    }
    public class MH implements Serializable {
        public TotalBuy means;
        public String date;
    }
}
