package app.map.ui;

/**
 * Implementers must supply all three hooks, because the helper bodies do nothing.
 */
public interface GestureCallbacks {

    void onGestureStart();

    void onGestureMove();

    void onGestureEnd();

    // No-op default implementations for the start and move callbacks.
    abstract class GestureCallbackHelper {
        public static void
        registerStart(GestureCallbacks callbacks) {
        }

        public static void registerMove(GestureCallbacks callbacks) {
        }
    }
}
