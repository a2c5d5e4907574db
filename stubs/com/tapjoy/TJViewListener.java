// Stand-in for the video and offer network's view listener. It has no connection to the real network.
package com.tapjoy;

/** Told when the network's views open and close. */
public interface TJViewListener {
    void onViewWillOpen(int viewType);

    void onViewWillClose(int viewType);

    void onViewDidOpen(int viewType);

    void onViewDidClose(int viewType);
}
