// Stand-in for the sign-in service's fetch callback. It has no connection to the real service.
package com.parse;

/** Told the result of ParseObject.fetchInBackground: the refreshed object and no error, or no object and an error. */
public interface GetCallback<T extends ParseObject> {
    void done(T object, ParseException e);
}
