/* Stand-in server (see StandInServer): one request, its parameters and who makes it. */
package standin.server;

import java.util.Map;

public class Call {
    public final StandInServer server;
    public final String path;
    public final Map<String, String> params;

    Call(StandInServer server, String path, Map<String, String> params) {
        this.server = server;
        this.path = path;
        this.params = params;
    }

    /** A parameter (form or query), "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The signed-in user of the "token" parameter, or null. */
    public State.User user() {
        return server.state.userOfToken(param("token"));
    }

    /** The investor: the user of "token" when that is set, else the device of "clientToken". */
    public Investor investor() {
        State.User user = user();
        return server.state.investor(user != null ? "user:" + user.phone : "device:" + param("clientToken"));
    }
}
