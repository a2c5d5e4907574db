// Stand-in for the video and offer network's log. It has no connection to the real network.
package com.tapjoy;

import android.util.Log;

/** Writes to the Android log. */
public final class TapjoyLog {
    private TapjoyLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
