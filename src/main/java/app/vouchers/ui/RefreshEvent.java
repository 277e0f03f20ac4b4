/*
 * Event type with one stateless case, OnRefreshPulled, exposed as a single shared instance behind
 * a private constructor.
 */
package app.vouchers.ui;

public interface RefreshEvent {
    final class OnRefreshPulled implements RefreshEvent {
        public static final OnRefreshPulled instance = new OnRefreshPulled();

        private OnRefreshPulled() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Every OnRefreshPulled compares equal, which keeps equals consistent with the
            // constant hashCode.
            if (!(o instanceof OnRefreshPulled)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1366475539;
        }

        @Override
        public String toString() {
            return "OnRefreshPulled";
        }
    }
}
