// Stand-in for the sign-in service's log-in callback. It has no connection to the real service.
package com.parse;

/** Told the result of ParseUser.logInInBackground: a user and no error, or no user and an error. */
public interface LogInCallback {
    void done(ParseUser user, ParseException e);
}
