/* Stand-in server (see StandInServer): the answer envelope the app reads (status 0 is success). */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Json {
    /** The code the app takes for "log in again". */
    public static final int NEED_LOGIN = 10001;

    private Json() {
    }

    public static JsonObject ok(Object data) {
        JsonObject o = envelope(0, 0, "操作成功");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : StandInServer.GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject o = envelope(1, code, msg);
        o.add("data", new JsonObject());
        return o;
    }

    public static JsonObject needLogin() {
        return fail(NEED_LOGIN, "请先登录账号");
    }

    /** The value of key as text; "" when it is missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject envelope(int status, int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
