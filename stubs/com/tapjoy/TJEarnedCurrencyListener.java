// Stand-in for the video and offer network's earned-currency listener. It has no connection to the real network.
package com.tapjoy;

/** Told when currency is awarded. */
public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
