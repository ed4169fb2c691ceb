// Stand-in answers of the app user's sign-in, registration and settings pages, written for this
// project. Keeps the app users of LoginPages.properties while the server runs, and those who
// register: sign-in checks the password a user registered with; codes "sent by SMS" are the one
// code of the data (the stand-in sends no SMS).
package standin;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The user service's answers, each computed from the users kept:
 * <ul>
 * <li>1001, a sign-in (ctrl 34338 the name, 34339 the password): the user's control values
 * (34338 name, 34344 id, 34346 mobile, 34348 email), or a text saying what is wrong. A phone that
 * was sent the SMS code signs in (and so registers) with that code.</li>
 * <li>739, a code by SMS to the phone of ctrl 34338 or 34346: a GBK {@code <ret code msg/>}.</li>
 * <li>1007, the registration form (34340 name, 34341 password, 34342 again, 34347 SMS code, 34346
 * phone): a text, empty when the user is registered.</li>
 * <li>1003 (host=auth): pa_query_email, whether an email is registered
 * ({@code <result querytype="query_account"><record account/></result>}); pa_register_email, an
 * email registration ({@code <ret code msg/>}).</li>
 * <li>1102, 1103 (host=bindphone): the SMS code to a phone, and binding that phone to a user
 * ({@code <bind_phonenum><ret code msg/></bind_phonenum>}).</li>
 * </ul>
 * Over HTTP: /sms/register?qs_name=N, the numbers of the SMS registration of that broker
 * ({@code <sms isUnited mobile_num unicom_num tele_num/>}), and /recommend/apps, the settings'
 * recommended apps (a name and an address a line, split by a tab).
 */
final class LoginPages implements StandInServer.Pages {
    static final int USERNAME = 34338, PASSWORD = 34339, USER_ID = 34344, MOBILE = 34346, EMAIL = 34348;
    static final int REG_NAME = 34340, REG_PASSWORD = 34341, REG_CONFIRM = 34342, REG_CODE = 34347;
    private static final Charset GBK = Charset.forName("GBK");

    private final StandInServer server;
    /** The users by the name they sign in with, in the order they came. */
    private final Map<String, User> users = new LinkedHashMap<>();
    /** The phones that were sent the SMS code. */
    private final Set<String> smsSent = new HashSet<>();
    private int nextId;

    static final class User {
        final String id, name, password;
        String mobile, email;

        User(String id, String name, String password, String mobile, String email) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.mobile = mobile;
            this.email = email;
        }
    }

    LoginPages(StandInServer server) {
        this.server = server;
        for (String n : server.indexes("user.")) {
            String p = "user." + n + ".";
            User u = new User(server.data.getProperty(p + "id"), server.data.getProperty(p + "name"),
                    server.data.getProperty(p + "password"), server.data.getProperty(p + "mobile", ""),
                    server.data.getProperty(p + "email", ""));
            users.put(u.name, u);
            nextId = Math.max(nextId, Integer.parseInt(u.id) + 1);
        }
    }

    private String text(String key) {
        return server.data.getProperty("login.message." + key);
    }

    @Override
    public synchronized StandInServer.Answer answer(int pageId, String request, Map<String, String> params) throws IOException {
        Map<Integer, String> ctrls = ctrls(params);
        switch (pageId) {
            case 1001:
                if (!ctrls.containsKey(USERNAME) || !ctrls.containsKey(PASSWORD)) return null;
                return signIn(ctrls.get(USERNAME), ctrls.get(PASSWORD));
            case 739: {
                String phone = ctrls.containsKey(USERNAME) ? ctrls.get(USERNAME) : ctrls.get(MOBILE);
                if (phone == null || ctrls.size() != 1) return null;
                return sendCode(phone);
            }
            case 1007:
                if (!ctrls.containsKey(REG_NAME)) return null;
                return register(ctrls);
            case 1003:
                if (!"auth".equals(params.get("host"))) return null;
                return auth(params);
            case 1102:
            case 1103:
                if (!"bindphone".equals(params.get("host"))) return null;
                return pageId == 1102 ? sendCode(params.getOrDefault("phone", "")) : bind(params);
            default:
                return null;
        }
    }

    /** The ctrl values of a request (ctrlid_N and ctrlvalue_N), by ctrl id. */
    private static Map<Integer, String> ctrls(Map<String, String> params) {
        Map<Integer, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().startsWith("ctrlid_")) {
                String value = params.get("ctrlvalue_" + e.getKey().substring(7));
                try {
                    m.put(Integer.parseInt(e.getValue()), value == null ? "" : value);
                } catch (NumberFormatException ignored) {
                    // not a ctrl id
                }
            }
        }
        return m;
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private boolean codeSentAndRight(String phone, String code) {
        return smsSent.contains(phone) && server.data.getProperty("sms.code").equals(code);
    }

    private StandInServer.Answer signIn(String name, String password) throws IOException {
        User u = users.get(name);
        if (u == null && isPhone(name) && codeSentAndRight(name, password)) {
            u = add(name, password, name, "");
        }
        if (u == null) return message(text("nouser"));
        if (!u.password.equals(password) && !(u.name.equals(u.mobile) && codeSentAndRight(name, password))) {
            return message(text("badpassword"));
        }
        Map<String, String> values = new LinkedHashMap<>();
        values.put(String.valueOf(USERNAME), u.name);
        values.put(String.valueOf(USER_ID), u.id);
        values.put(String.valueOf(MOBILE), u.mobile);
        values.put(String.valueOf(EMAIL), u.email);
        return new StandInServer.Answer(4, StandInServer.utf8(StandInServer.encode(values)));
    }

    private User add(String name, String password, String mobile, String email) {
        User u = new User(String.valueOf(nextId++), name, password, mobile, email);
        users.put(name, u);
        return u;
    }

    /** Sends the SMS code (the data's) to the phone: a ret of code 0, or -1 for no phone number. */
    private StandInServer.Answer sendCode(String phone) throws IOException {
        if (!isPhone(phone)) return ret(null, "-1", text("badphone"));
        smsSent.add(phone);
        return ret(null, "0", String.format(text("codesent"), phone.substring(7)));
    }

    private StandInServer.Answer register(Map<Integer, String> ctrls) throws IOException {
        String name = ctrls.getOrDefault(REG_NAME, ""), password = ctrls.getOrDefault(REG_PASSWORD, "");
        String phone = ctrls.getOrDefault(MOBILE, "");
        if (name.isEmpty() || password.isEmpty()) return message(text("empty"));
        if (users.containsKey(name)) return message(text("taken"));
        if (!password.equals(ctrls.get(REG_CONFIRM))) return message(text("mismatch"));
        if (!codeSentAndRight(phone, ctrls.get(REG_CODE))) return message(text("badcode"));
        add(name, password, phone, "");
        return message("");
    }

    /** The user who signs in with the email or whose email it is, or null. */
    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.name.equalsIgnoreCase(email) || u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    private StandInServer.Answer auth(Map<String, String> params) throws IOException {
        String type = params.getOrDefault("url", "");
        String email = params.getOrDefault("email", "");
        if (type.endsWith("reqtype=pa_query_email")) {
            User u = email.isEmpty() ? null : byEmail(email);
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result querytype=\"query_account\"><record account=\""
                    + StandInServer.html(u == null ? "" : u.email) + "\"/></result>";
            return new StandInServer.Answer(5, StandInServer.resource(4, StandInServer.utf8(xml)));
        }
        if (type.endsWith("reqtype=pa_register_email")) {
            String password = params.getOrDefault("password", "");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.isEmpty()) return ret(null, "-1", text("empty"));
            if (byEmail(email) != null) return ret(null, "-1", text("mailtaken"));
            add(email, password, "", email);
            return ret(null, "0", "");
        }
        return null;
    }

    private StandInServer.Answer bind(Map<String, String> params) throws IOException {
        User u = users.get(params.getOrDefault("thsaccount", ""));
        String phone = params.getOrDefault("phone", "");
        if (u == null) return ret("bind_phonenum", "-1", text("nouser"));
        if (!codeSentAndRight(phone, params.get("verifycode"))) return ret("bind_phonenum", "-1", text("badcode"));
        u.mobile = phone;
        return ret("bind_phonenum", "0", "");
    }

    /** A text answer: the message to show (empty when all went well). */
    private static StandInServer.Answer message(String text) {
        return new StandInServer.Answer(3, StandInServer.utf8(StandInServer.encode(
                Map.of("id", text.isEmpty() ? "0" : "-1", "title", "", "text", text))));
    }

    /** A GBK document {@code <ret code msg/>}, inside the element when one is named. */
    private static StandInServer.Answer ret(String element, String code, String msg) throws IOException {
        String ret = "<ret code=\"" + code + "\" msg=\"" + StandInServer.html(msg) + "\"/>";
        String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?>"
                + (element == null ? ret : "<" + element + ">" + ret + "</" + element + ">");
        return new StandInServer.Answer(5, StandInServer.resource(4, xml.getBytes(GBK)));
    }

    @Override
    public synchronized Object[] http(String path, Map<String, String> query) {
        if (path.equals("/sms/register")) {
            String p = "smsreg." + query.getOrDefault("qs_name", "") + ".";
            if (!server.data.containsKey(p + "united")) return null;
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><sms");
            for (String[] f : new String[][] {{"isUnited", "united"}, {"mobile_num", "mobile"},
                    {"unicom_num", "unicom"}, {"tele_num", "tele"}}) {
                xml.append(' ').append(f[0]).append("=\"")
                        .append(StandInServer.html(server.data.getProperty(p + f[1], ""))).append('"');
            }
            return new Object[] {"text/xml; charset=UTF-8", StandInServer.utf8(xml.append("/>").toString())};
        }
        if (path.equals("/recommend/apps")) {
            StringBuilder text = new StringBuilder();
            List<String> apps = server.indexes("recommend.");
            for (String n : apps) {
                text.append(server.data.getProperty("recommend." + n + ".name")).append('\t')
                        .append(server.data.getProperty("recommend." + n + ".url")).append('\n');
            }
            return new Object[] {"text/plain; charset=UTF-8", StandInServer.utf8(text.toString())};
        }
        return null;
    }
}
