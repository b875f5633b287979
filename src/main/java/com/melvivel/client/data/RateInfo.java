/*
 * Wraps status, code and message around a list of comment entries. Each entry carries its id,
 * time, author name, photo, star value and detail text as strings.
 */
package com.melvivel.client.data;

import java.util.List;

public class RateInfo {
    public String status;
    public String code;
    public String msg;
    public List<RData> data;
    public class RData {
        public String commentId;
        public String commentTime;
        public String criticsName;
        public String userPhotoUrl;
        public String star;
        public String detail;
    }
}
