/*
 * Places the list of viewpoint entries directly on the response rather than under a data field.
 * Each entry pairs one Que with one Ans under a single orderSn.
 */
package com.melvivel.client.data;

import java.util.List;

public class VPInfo {
    public String status;
    public String code;
    public String msg;
    public List<ViewPoint> viewpoint;
    public class ViewPoint {
        public String orderSn;
        public Ans answer;
        public Que question;
    }
    public class Ans {
        public String secret;
        public String msg;
        public String url;
        public String msgType;
        public String chatType;
    }
    /**
     * Shares secret, url, msgType, chatType and msg with Ans, and adds the asker's nickName, photo
     * URL and time.
     */
    public class Que {
        public String secret;
        public String nickName;
        public String userPhotoUrl;
        public String url;
        public String msgType;
        public String chatType;
        public String time;
        public String msg;
    }
}
