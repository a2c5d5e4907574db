// Stand-in for the video and offer network's entry point. It has no connection to the real network:
// it holds one currency balance in memory, starting at 0, and never awards anything by itself.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

/** Connection, listeners and the held currency balance. Callbacks run at once on the caller's thread. */
public final class Tapjoy {
    private static TJEarnedCurrencyListener earnedCurrencyListener;
    private static TJViewListener viewListener;
    private static TJVideoListener videoListener;
    private static String currencyName = "Credits";
    private static int balance;

    private Tapjoy() {
    }

    /** Connects; the listener hears onConnectSuccess. */
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        // Always succeeds without the network; the real SDK can report onConnectFailure.
        if (listener != null) {
            listener.onConnectSuccess();
        }
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedCurrencyListener = listener;
    }

    public static void setTapjoyViewListener(TJViewListener listener) {
        viewListener = listener;
    }

    public static void setVideoListener(TJVideoListener listener) {
        videoListener = listener;
    }

    /** Answers with the name and amount of the held balance. */
    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        // Read from memory; the real SDK asks its server.
        listener.onGetCurrencyBalanceResponse(currencyName, balance);
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    /**
     * For tests only; the app never calls it. Adds the amount to the held balance (which then goes
     * by this currency name) and reports it to the earned-currency listener, if one is set.
     */
    public static void awardCurrency(String currencyName, int amount) {
        Tapjoy.currencyName = currencyName;
        balance += amount;
        if (earnedCurrencyListener != null) {
            earnedCurrencyListener.onEarnedCurrency(currencyName, amount);
        }
    }
}
