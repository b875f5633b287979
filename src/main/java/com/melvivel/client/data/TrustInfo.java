/*
 * Wraps status, code and message around data holding a list of media report items, each with id,
 * title, picture URL and abstract.
 */
package com.melvivel.client.data;

import java.util.List;

public class TrustInfo {
    public String status;
    public String code;
    public String msg;
    public Data data;
    public class Data {
        public List<MR> mediaReport;
    }
    public class MR {
        public String newsId;
        public String title;
        public String bigPicturesUrl;
        public String abstracts;
    }
}
