package accountserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the account server, kept in memory: accounts by kind (1 name and password, 2 guest by
 * device id, 3 phone and 4 e-mail with a code it sends), binding another kind to a guest, tokens, logout,
 * cancellation and the game's user data by key. Answers are JSON {"code", "msg", "data" or "value"}: "0" done,
 * "1001" refused, "1002" token not valid, "1003" no data under the key, "1004" the account to bind is another
 * user's (the data is that user's login).
 */
public class AccountServer {
    private static final class Account {
        final String userId = "u" + UUID.randomUUID().toString().substring(0, 8);
        final int type;
        final String name;
        final String password;
        final Map<String, String> data = new HashMap<>();
        final List<Object> accountInfo = new ArrayList<>();

        Account(int type, String name, String password) {
            this.type = type;
            this.name = name;
            this.password = password;
            addKind(type, name);
        }

        void addKind(int kind, String openId) {
            Map<String, Object> info = new HashMap<>();
            info.put("openId", openId);
            info.put("type", kind);
            info.put("subType", 0);
            accountInfo.add(info);
        }
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();

    /** Opens an account of the name-and-password kind, as a user does on the server's side. */
    public static synchronized void addAccount(String name, String password) {
        accounts.put("1:" + name, new Account(1, name, password));
    }

    /** The last code sent to an address (what the user reads in the message). */
    public static synchronized String sentCode(int type, String address) {
        return codes.get(type + ":" + address);
    }

    /** Lets every token expire. */
    public static synchronized void expireTokens() {
        tokens.clear();
    }

    public static synchronized void clear() {
        accounts.clear();
        tokens.clear();
        codes.clear();
    }

    public static synchronized String sendCode(int type, String address) {
        if ((type != 3 && type != 4) || address == null || address.isEmpty()) {
            return answer("1001", "no code for this kind or address", null, null);
        }
        codes.put(type + ":" + address, String.format("%06d", random.nextInt(1000000)));
        return answer("0", "", null, null);
    }

    public static synchronized String login(int type, String name, String password) {
        String id = type + ":" + name;
        Account account = accounts.get(id);
        if (!known(type, name, password)) {
            return answer("1001", "wrong account or password", null, null);
        }
        codes.remove(id);
        if (account == null) {
            account = new Account(type, name, "");
            accounts.put(id, account);
        }
        return session(account, UUID.randomUUID().toString(), "0");
    }

    /** Binds the account of the kind to the user of the token, or gives the login of the user who holds it. */
    public static synchronized String bind(String token, int type, String name, String password) {
        Account user = tokens.get(token);
        if (user == null) {
            return invalidToken();
        }
        String id = type + ":" + name;
        if (!known(type, name, password)) {
            return answer("1001", "wrong account or password", null, null);
        }
        codes.remove(id);
        Account holder = accounts.get(id);
        if (holder != null && holder != user) {
            return session(holder, UUID.randomUUID().toString(), "1004");
        }
        accounts.put(id, user);
        user.addKind(type, name);
        return session(user, token, "0");
    }

    private static boolean known(int type, String name, String password) {
        Account account = accounts.get(type + ":" + name);
        return type == 1 ? account != null && account.password.equals(password)
                : type == 2 ? name != null && !name.isEmpty()
                : (type == 3 || type == 4) && password != null && password.equals(codes.get(type + ":" + name));
    }

    public static synchronized String loginWithToken(String token) {
        Account account = tokens.get(token);
        return account == null ? invalidToken() : session(account, token, "0");
    }

    public static synchronized String logout(String token) {
        return tokens.remove(token) == null ? invalidToken() : answer("0", "", null, null);
    }

    public static synchronized String cancelAccount(String token) {
        Account account = tokens.get(token);
        if (account == null) {
            return invalidToken();
        }
        tokens.values().removeIf(a -> a == account);
        accounts.values().removeIf(a -> a == account);
        return answer("0", "", null, null);
    }

    public static synchronized String upload(String token, String key, String value) {
        Account account = tokens.get(token);
        if (account == null) {
            return invalidToken();
        }
        account.data.put(key, value);
        return answer("0", "", null, null);
    }

    public static synchronized String download(String token, String key) {
        Account account = tokens.get(token);
        if (account == null) {
            return invalidToken();
        }
        String value = account.data.get(key);
        return value == null ? answer("1003", "no data under " + key, null, null) : answer("0", "", null, value);
    }

    private static String session(Account account, String token, String code) {
        tokens.put(token, account);
        Map<String, Object> data = new HashMap<>();
        data.put("userId", account.userId);
        data.put("token", token);
        data.put("accountInfo", account.accountInfo);
        data.put("userInfo", Collections.singletonMap("visitorFlag", account.type == 2));
        return answer(code, "", data, null);
    }

    private static String invalidToken() {
        return answer("1002", "token not valid", null, null);
    }

    private static String answer(String code, String msg, Object data, String value) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        answer.put("value", value);
        return new Gson().toJson(answer);
    }
}
