// Stand-in for the video and offer network's video listener. It has no connection to the real network.
package com.tapjoy;

/** Told about video playback. */
public interface TJVideoListener {
    void onVideoStart();

    void onVideoError(int statusCode);

    void onVideoComplete();
}
