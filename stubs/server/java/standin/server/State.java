/* Stand-in server (see StandInServer): all it knows, in memory, seeded from its data files. */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class State {

    public static class User {
        public final String phone;
        public String password; // as the app sends it (CodeUtil-encoded)
        public String nickName;
        public String userType = "普通用户";
        public String photoUrl = "/img/user.png";
        public String chatName;
        public String chatPassword;

        User(String phone, String password, String nickName) {
            this.phone = phone;
            this.password = password;
            this.nickName = nickName;
            this.chatName = "u" + phone;
            this.chatPassword = "p" + phone;
        }
    }

    /** The seed data: the merged top-level keys of invest.json, find.json and news.json. */
    public final JsonObject seed = new JsonObject();
    public final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, Investor> investors = new HashMap<>();
    /** The stand-in's own date, which a test may move on so that earnings accrue. */
    public LocalDate today = LocalDate.of(2016, 6, 1);

    public State() {
        for (String file : new String[]{"invest.json", "find.json", "news.json"}) {
            try (InputStreamReader in = new InputStreamReader(
                    State.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
                JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> seed.add(e.getKey(), e.getValue()));
            } catch (Exception e) {
                throw new IllegalStateException("can't read the seed " + file, e);
            }
        }
    }

    public User userOfToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    public User addUser(String phone, String password, String nickName) {
        User user = new User(phone, password, nickName);
        usersByPhone.put(phone, user);
        return user;
    }

    /** Signs the user in: a new token. */
    public String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        return token;
    }

    public Investor investor(String key) {
        return investors.computeIfAbsent(key, k -> new Investor(this, k));
    }

    /** The planner with this id, or null; a test may change it in place. */
    public Planner planner(String id) {
        return FindData.of(this).planner(id);
    }
}
