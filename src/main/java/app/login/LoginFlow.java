package app.login;

import callback.NoUiCallback;

import com.common.account.adapter.AbstractLoginAdapter;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** Keeps what each login view is given: the adapter its buttons use and the callback (its listener) they answer. */
public final class LoginFlow {
    private static final Map<LoginView, AbstractLoginAdapter> adapters = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<LoginView, NoUiCallback> callbacks = Collections.synchronizedMap(new WeakHashMap<>());

    /** Whether the view has been given its callback. */
    public static boolean isReady(LoginView view) {
        return callbacks.containsKey(view);
    }

    public static void bindAdapter(LoginView view, AbstractLoginAdapter adapter) {
        adapters.put(view, adapter);
    }

    public static void startLogin(LoginView view, NoUiCallback config) {
        callbacks.put(view, config);
    }

    /** The view is done with its login: it forgets its adapter and callback, and closes. */
    public static void cancelLogin(LoginView view) {
        adapters.remove(view);
        callbacks.remove(view);
        view.finish();
    }

    public static AbstractLoginAdapter getAdapter(LoginView view) {
        return adapters.get(view);
    }

    /** The view's callback, as the listener type its screen answers; null when it has none. */
    @SuppressWarnings("unchecked")
    public static <T extends NoUiCallback> T getCallback(LoginView view) {
        return (T) callbacks.get(view);
    }
}
