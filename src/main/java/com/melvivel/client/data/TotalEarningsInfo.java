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
    public class Asset {
        public Summary summary;
        public List<PH> principalHistory;
        public List<MH> meansHistory;
    }
    public class Summary {
        public TotalBuy totalBuy;
        public TotalBuy totalMeans;
        public TotalBuy totalEarnings;
        public TotalBuy ydayEarnings;
    }
    public class TotalBuy {
        public String money;
        public String sign;
    }
    public class PH {
        public TotalBuy principal;
        public String date;
    }
    public class MH {
        public TotalBuy means;
        public String date;
    }
}
