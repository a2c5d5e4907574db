// Stand-in for the sign-in service's save callback. It has no connection to the real service.
package com.parse;

/** Told the result of a save or link: null when it worked, otherwise the error. */
public interface SaveCallback {
    void done(ParseException e);
}
