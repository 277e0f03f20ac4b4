// Stands in for the vendor mobile-ticket SDK (not served): dp to pixels and colour text.
package de.rendavia.mobileshop.ticketkauf.mticket.common;

import android.content.Context;
import android.graphics.Color;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int toPixels(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getColor(String color) {
        return Color.parseColor(color);
    }
}
