/*
 * Stand-in server (see StandInServer): the paths of accounts — verification codes, register,
 * log in, new password, change password, feedback, latest version — and, through NewsRoutes,
 * the find tab's news, the pages the app opens in web views and the pictures answers name.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.melvivel.client.data.vehicle.CodeUtil;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class UserRoutes {
    /** Code type "1": registering a new phone. */
    static final String FOR_REGISTER = "1";
    /** Code type "2": a new password for a known phone. */
    static final String FOR_PASSWORD = "2";
    /** How long a sent code stays good. */
    static final long CODE_LIFE_MS = 10 * 60 * 1000L;

    /** A verification code as it was sent to a phone. */
    public static final class Code {
        public final String phone;
        public final String type;
        public final String code;
        public final long sentAt;

        Code(String phone, String type, String code, long sentAt) {
            this.phone = phone;
            this.type = type;
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    /** One feedback as the stand-in kept it. */
    public static final class Feedback {
        public final String phone;
        public final String userPhone; // the signed-in user's phone, or null
        public final String content;
        public final String time;

        Feedback(String phone, String userPhone, String content, String time) {
            this.phone = phone;
            this.userPhone = userPhone;
            this.content = content;
            this.time = time;
        }
    }

    /** This part's state for one server, next to State. */
    static final class Accounts {
        final Map<String, Code> codes = new HashMap<>(); // phone -> last code sent
        final List<Feedback> feedback = new ArrayList<>();
    }

    private static final Map<State, Accounts> ACCOUNTS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserRoutes() {
    }

    static Accounts accounts(StandInServer s) {
        return ACCOUNTS.computeIfAbsent(s.state, k -> new Accounts());
    }

    /** The last verification code sent to the phone (what the user reads in the text), or null. */
    public static String lastCode(StandInServer s, String phone) {
        synchronized (s.state) {
            Code c = accounts(s).codes.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** The feedback the stand-in has kept, oldest first. */
    public static List<Feedback> feedback(StandInServer s) {
        synchronized (s.state) {
            return new ArrayList<>(accounts(s).feedback);
        }
    }

    static void register(StandInServer s) {
        s.route("/api/send/sendVerifyCode", UserRoutes::sendVerifyCode);
        s.route("/api/user/appRegister", UserRoutes::appRegister);
        s.route("/api/user/appLogin", UserRoutes::appLogin);
        s.route("/api/user/RetrievePassword", UserRoutes::retrievePassword);
        s.route("/api/user/ChangePassword", UserRoutes::changePassword);
        s.route("/api/user/Feedback", UserRoutes::feedback);
        NewsRoutes.register(s);
    }

    // ---- verification codes

    static Object sendVerifyCode(Call call) {
        String phone = call.param("mob").trim();
        String type = call.param("type").trim();
        if (!isPhone(phone)) {
            return Json.fail(1, "请输入正确的11位手机号码");
        }
        boolean known = call.server.state.usersByPhone.containsKey(phone);
        if (FOR_REGISTER.equals(type)) {
            if (known) {
                return Json.fail(1, "该手机号已注册，请直接登录");
            }
        } else if (FOR_PASSWORD.equals(type)) {
            if (!known) {
                return Json.fail(1, "该手机号尚未注册");
            }
        } else {
            return Json.fail(1, "验证码类型错误");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        accounts(call.server).codes.put(phone, new Code(phone, type, code, System.currentTimeMillis()));
        // The code is only printed to standard output and kept in memory, unlike the app's real
        // server, which sends it to the phone as a text message; a test reads it back through
        // lastCode.
        System.out.println("[stand-in text message] to " + phone + ": 验证码 " + code
                + (FOR_REGISTER.equals(type) ? "（注册）" : "（找回密码）"));
        JsonObject data = new JsonObject();
        data.addProperty("mob", phone);
        data.addProperty("expiresIn", CODE_LIFE_MS / 1000);
        JsonObject answer = Json.ok(data);
        answer.addProperty("msg", "验证码已发送");
        return answer;
    }

    /** Null when the code is the good one for the phone and type (and uses it up), else the failure. */
    private static JsonObject useCode(Call call, String phone, String type, String given) {
        Accounts accounts = accounts(call.server);
        Code c = accounts.codes.get(phone);
        if (given.isEmpty()) {
            return Json.fail(1, "验证码不能为空");
        }
        if (c == null || !c.type.equals(type)) {
            return Json.fail(1, "请先获取验证码");
        }
        if (System.currentTimeMillis() - c.sentAt > CODE_LIFE_MS) {
            return Json.fail(1, "验证码已过期，请重新获取");
        }
        if (!c.code.equals(given)) {
            return Json.fail(1, "验证码错误");
        }
        accounts.codes.remove(phone);
        return null;
    }

    // ---- register, log in, passwords

    static Object appRegister(Call call) {
        String phone = call.param("UserModel[mob]").trim();
        String pwd = call.param("UserModel[pwd]").trim();
        String nickName = call.param("UserModel[nickName]").trim();
        String code = call.param("code").trim();
        if (!isPhone(phone)) {
            return Json.fail(1, "请输入正确的11位手机号");
        }
        if (call.server.state.usersByPhone.containsKey(phone)) {
            return Json.fail(1, "该手机号已注册，请直接登录");
        }
        String problem = passwordProblem(pwd);
        if (problem != null) {
            return Json.fail(1, problem);
        }
        if (nickName.isEmpty()) {
            return Json.fail(1, "昵称不能为空");
        }
        JsonObject wrongCode = useCode(call, phone, FOR_REGISTER, code);
        if (wrongCode != null) {
            return wrongCode;
        }
        State.User user = call.server.state.addUser(phone, pwd, nickName);
        JsonObject data = new JsonObject();
        data.addProperty("mob", user.phone);
        data.addProperty("nickName", user.nickName);
        data.addProperty("userType", user.userType);
        JsonObject answer = Json.ok(data);
        answer.addProperty("msg", "注册成功，请登录");
        return answer;
    }

    static Object appLogin(Call call) {
        String phone = call.param("mob").trim();
        String pwd = call.param("pwd").trim();
        State.User user = call.server.state.usersByPhone.get(phone);
        if (user == null || pwd.isEmpty() || !samePassword(user.password, pwd)) {
            return Json.fail(1, "手机号或密码错误");
        }
        String token = call.server.state.newToken(user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("HXname", user.chatName);
        data.addProperty("HXp", user.chatPassword);
        data.addProperty("userType", user.userType);
        data.addProperty("userName", user.nickName);
        data.addProperty("userPhotoUrl", absolute(call, user.photoUrl));
        JsonObject answer = Json.ok(data);
        answer.addProperty("msg", "登录成功");
        return answer;
    }

    static Object retrievePassword(Call call) {
        String phone = call.param("mob").trim();
        String code = call.param("code").trim();
        String pwd = call.param("pwd").trim();
        if (!isPhone(phone)) {
            return Json.fail(1, "请输入正确的11位手机号码");
        }
        State.User user = call.server.state.usersByPhone.get(phone);
        if (user == null) {
            return Json.fail(1, "该手机号尚未注册");
        }
        String problem = passwordProblem(pwd);
        if (problem != null) {
            return Json.fail(1, problem);
        }
        JsonObject wrongCode = useCode(call, phone, FOR_PASSWORD, code);
        if (wrongCode != null) {
            return wrongCode;
        }
        user.password = pwd;
        JsonObject answer = Json.ok(new JsonObject());
        answer.addProperty("msg", "密码已重置，请使用新密码登录");
        return answer;
    }

    static Object changePassword(Call call) {
        State.User user = call.user();
        if (user == null) {
            return Json.needLogin();
        }
        String now = call.param("now[pwd]").trim();
        String next = call.param("new[pwd]").trim();
        if (now.isEmpty() || !samePassword(user.password, now)) {
            return Json.fail(1, "原密码错误");
        }
        String problem = passwordProblem(next);
        if (problem != null) {
            return Json.fail(1, problem);
        }
        if (samePassword(user.password, next)) {
            return Json.fail(1, "新密码不能与原密码相同");
        }
        user.password = next;
        JsonObject answer = Json.ok(new JsonObject());
        answer.addProperty("msg", "密码修改成功，请重新登录");
        return answer;
    }

    // ---- feedback, version

    static Object feedback(Call call) {
        String token = call.param("token").trim();
        State.User user = call.user();
        if (!token.isEmpty() && user == null) {
            return Json.needLogin();
        }
        String content = call.param("content").trim();
        String phone = call.param("mob").trim();
        if (content.isEmpty()) {
            return Json.fail(1, "请输入您的意见或建议");
        }
        if (user == null && phone.isEmpty()) {
            return Json.fail(1, "请输入您的电话号码");
        }
        if (phone.isEmpty()) {
            phone = user.phone;
        }
        Accounts accounts = accounts(call.server);
        Feedback f = new Feedback(phone, user == null ? null : user.phone, content,
                LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        accounts.feedback.add(f);
        System.out.println("[stand-in feedback] from " + phone + ": " + content);
        JsonObject data = new JsonObject();
        data.addProperty("feedbackId", String.valueOf(accounts.feedback.size()));
        JsonObject answer = Json.ok(data);
        answer.addProperty("msg", "提交成功，感谢您的反馈");
        return answer;
    }

    // ---- helpers

    static boolean isPhone(String phone) {
        return phone.matches("\\d{11}");
    }

    /** The plain text of a CodeUtil-encoded value, or null when it isn't one. */
    static String decode(String encoded) {
        try {
            return CodeUtil.Decode(encoded);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean samePassword(String stored, String sent) {
        if (stored.equals(sent)) {
            return true;
        }
        String a = decode(stored);
        String b = decode(sent);
        return a != null && a.equals(b);
    }

    /** Null when the encoded password is acceptable, else why not. */
    static String passwordProblem(String encoded) {
        if (encoded.isEmpty()) {
            return "密码不能为空";
        }
        String plain = decode(encoded);
        if (plain == null) {
            return "密码格式错误";
        }
        if (plain.length() < 6) {
            return "密码长度不能小于6位";
        }
        return null;
    }

    /** A server-relative path ("/img/...") made absolute on this stand-in; absolute ones stay. */
    static String absolute(Call call, String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return call.server.baseUrl() + (path.startsWith("/") ? path : "/" + path);
    }
}
