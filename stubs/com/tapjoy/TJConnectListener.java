// Stand-in for the video and offer network's connect listener. It has no connection to the real network.
package com.tapjoy;

/** Told whether Tapjoy.connect worked. */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
