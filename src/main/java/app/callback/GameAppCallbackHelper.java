package app.callback;

/**
 * The callback helper of a C_GAME_APP: it reaches the game the same way as the default one.
 */
public class GameAppCallbackHelper extends DefaultCallbackHelper {
}
