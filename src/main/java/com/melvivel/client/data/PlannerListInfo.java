/*
 * Holds a selected cityCode, a list of cities and a list of planner entries. CityList pairs a
 * display name with a code. Every FpList field, counts and flags included, is a String that
 * callers parse or compare themselves.
 */
package com.melvivel.client.data;

import java.util.List;

public class PlannerListInfo {
    public String cityCode;
    public List<CityList> cityList;
    public List<FpList> fpList;
    public class CityList {
        public String  name;
        public String  code;
    }
    public class FpList {
        public String  finaPlannerId;
        public String  fpPhotoUrl;
        public String  fpName;
        public String  fpPosition;
        public String  wantedNo;
        public String  visitedNo;
        public String  isCollection;
        public String  adeptInTopic;
        public String  adeptInTopicIntro;
    }
}
