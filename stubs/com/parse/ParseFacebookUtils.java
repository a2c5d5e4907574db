// Stand-in for the sign-in service's Facebook linking. It has no connection to the real service
// or to Facebook: linking only records the user name here.
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Records which user names are linked, and the session that the last link opened. */
public final class ParseFacebookUtils {
    private static final Set<String> linkedUsernames = new HashSet<String>();
    private static Session session;

    private ParseFacebookUtils() {
    }

    /** Whether a link succeeded for this user name and has not been undone. */
    public static boolean isLinked(ParseUser user) {
        return user != null && linkedUsernames.contains(user.getUsername());
    }

    /** Links the user, opens a session and calls back with no error. */
    public static void link(ParseUser user, Collection<String> permissions, Activity activity, SaveCallback callback) {
        // No Facebook sign-in opens, unlike the library's link, so linking always succeeds at
        // once.
        linkedUsernames.add(user.getUsername());
        session = new Session();
        if (callback != null) {
            callback.done(null);
        }
    }

    /** Undoes the link for this user name, closes the session and calls back with no error. */
    public static void unlinkInBackground(ParseUser user, SaveCallback callback) {
        linkedUsernames.remove(user.getUsername());
        if (session != null) {
            session.close();
        }
        if (callback != null) {
            callback.done(null);
        }
    }

    /** No sign-in screen is ever started here, so there is nothing to finish. */
    public static boolean finishAuthentication(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** The session the last link opened, or null before any link. */
    public static Session getSession() {
        return session;
    }
}
