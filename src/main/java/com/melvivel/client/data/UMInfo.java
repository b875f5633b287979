/*
 * Carries a message id plus an Extra holding thirdId and thirdType.
 */
package com.melvivel.client.data;

public class UMInfo {
    public String msg_id;
    public Extra extra;
    public class Extra {
        public String thirdId;
        public String thirdType;
    }
}
