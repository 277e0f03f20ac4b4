package app.map.ui;

/**
 * Three phases of binding the map screen; each hook does nothing unless a component overrides it.
 */
public interface MapScreenComponent {

    default void setUpListeners() {
    }

    default void bindViews() {
    }

    default void observeViewModel() {
    }

    // No-op default implementations for the start and move callbacks.
    abstract class GestureCallbackHelper {
        public static void
        registerStart(MapScreenComponent callbacks) {
        }

        public static void registerMove(MapScreenComponent callbacks) {
        }
    }
}
