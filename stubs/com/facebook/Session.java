// Stand-in for the Facebook SDK's session. It has no connection to Facebook.
package com.facebook;

/** A session as opened by the stand-in's ParseFacebookUtils.link; open until closed. */
public class Session {
    /**
     * Starts open, unlike the SDK's Session, which is created unopened.
     */
    private boolean opened = true;

    /** Made only by the stand-in's ParseFacebookUtils.link, which opens it. */
    public Session() {
    }

    public boolean isOpened() {
        return opened;
    }

    /** Used by the stand-in's ParseFacebookUtils.unlinkInBackground. */
    public void close() {
        opened = false;
    }
}
