package callback;

/** Told when a view was asked for but there is no UI to show it. */
public interface NoUiCallback {
    void onNoUiMiss();
}
