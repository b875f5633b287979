/*
 * Models an account response whose data leads through asset to a Summary holding balance and
 * totalMeans money figures.
 */
package com.melvivel.client.data;

import java.io.Serializable;

public class VirtualAccountInfo implements Serializable {
    public String status;
    public String code;
    public String msg;
    public Data data;
    public class Data implements Serializable {
        public Asset asset;
    }
    public class Asset implements Serializable {
        public Summary summary;
    }
    public class Summary implements Serializable {
        public TotalBuy balance;
        public TotalBuy totalMeans;
    }
    /**
     * Has the same fields as TotalEarningsInfo.TotalBuy but is a separate type, so values from the
     * two classes cannot be assigned to each other.
     */
    public class TotalBuy implements Serializable {
        public String money;
        public String sign;
    }
}
