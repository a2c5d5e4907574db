// Stand-in for the video and offer network's balance listener. It has no connection to the real network.
package com.tapjoy;

/** Told the answer to Tapjoy.getCurrencyBalance. */
public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);

    void onGetCurrencyBalanceResponseFailure(String error);
}
