/*
 * Groups the user's current risk settings, the selectable risk options and a list of plans whose
 * entries hold nested text items.
 */
package com.melvivel.client.data;

import java.io.Serializable;
import java.util.List;

public class SetRiskInfo implements Serializable {
    public Risk risk;
    public List<RiskList> riskList;
    public List<PlanList> planList;
    /**
     * Every nested class here is a non-static inner class, so serializing one also writes its
     * enclosing instance; that works because each enclosing class implements Serializable.
     */
    public class Risk implements Serializable {
        public String riskLevel;
        public String userRiskType;
        public String defaultLevel;
        public String income;
        /**
         * The only numeric field in this file; every other value arrives as a string and must be
         * parsed before any arithmetic.
         */
        public int defStatus;
    }
    public class RiskList implements Serializable {
        public String income;
        public String riskLevel;
        public String userRiskType;
    }
    public class PlanList implements Serializable {
        public List<String> balance;
        public String question;
        public String listName;
        public String color;
        public String type;
        public String explain;// 说明文字
        public List<InfoList> infoList;
        public class InfoList implements Serializable {//气泡文字
            public String title;
            public String text;
        }
    }
}
