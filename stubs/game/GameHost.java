package game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game (the engine the SDK is embedded in), which receives the SDK's callbacks
 * (app.callback.GameCallbackHelper). It is not rebuilt: it keeps each callback's key and its map
 * or list as given (a null map stays null), so that the example can print them and a test can read them.
 */
public class GameHost {
    public static final class Received {
        public final String key;
        public final HashMap<String, Object> param;
        public final List<Map<String, String>> list;

        Received(String key, HashMap<String, Object> param, List<Map<String, String>> list) {
            this.key = key;
            this.param = param;
            this.list = list;
        }

        @Override
        public String toString() {
            return key + " " + (list != null ? list : param);
        }
    }

    private static final List<Received> received = Collections.synchronizedList(new ArrayList<>());

    public static void callGame(String key, HashMap<String, Object> param) {
        received.add(new Received(key, param, null));
    }

    public static void callGameWithList(String key, List<Map<String, String>> list) {
        received.add(new Received(key, null, list));
    }

    public static List<Received> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static void clear() {
        received.clear();
    }
}
