// Stand-in for the video and offer network's placement. It has no connection to the real network
// and holds no inventory, so a placement never has content.
package com.tapjoy;

import android.content.Context;

/** A named place for content. Requests succeed but bring no content. */
public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    /** Whether the last request brought content; the stand-in's inventory is empty. */
    private boolean contentAvailable;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /** Asks for content; the listener hears onRequestSuccess, with nothing available. */
    public void requestContent() {
        contentAvailable = false;
        if (listener != null) {
            listener.onRequestSuccess(this);
        }
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    /** Content is ready only once available, which it never is here. */
    public boolean isContentReady() {
        return contentAvailable;
    }

    /** Shows the content if there is any; here there never is. */
    public void showContent() {
    }

    public String getName() {
        return name;
    }
}
