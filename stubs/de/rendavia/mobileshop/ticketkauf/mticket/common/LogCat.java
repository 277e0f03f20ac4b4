// Stands in for the vendor mobile-ticket SDK (not served): its logging, onto android.util.Log.
package de.rendavia.mobileshop.ticketkauf.mticket.common;

import android.util.Log;

public final class LogCat {
    private LogCat() {
    }

    public static void v(String tag, String msg) { Log.v(tag, msg); }

    public static void d(String tag, String msg) { Log.d(tag, msg); }

    public static void i(String tag, String msg) { Log.i(tag, msg); }

    public static void w(String tag, String msg) { Log.w(tag, msg); }
}
