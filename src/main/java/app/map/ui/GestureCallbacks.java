package app.map.ui;

/**
 * Three phases of binding the map screen; each hook does nothing unless a component overrides it.
 */
public interface GestureCallbacks {

    default void onGestureStart() {
    }

    default void onGestureMove() {
    }

    default void onGestureEnd() {
    }

    // No-op default implementations for the start and move callbacks.
    abstract class GestureCallbackHelper {
        public static void
        registerStart(GestureCallbacks callbacks) {
        }

        public static void registerMove(GestureCallbacks callbacks) {
        }
    }
}
