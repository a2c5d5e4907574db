// Stand-in for the sign-in service's stored object. It has no connection to the real service:
// fields live in this process only.
package com.parse;

import java.util.HashMap;
import java.util.Map;

/**
 * An object with named fields. put/get work on the local copy; saveInBackground writes it to the
 * stand-in's store and fetchInBackground reads it back. Callbacks run at once on the caller's thread.
 */
public abstract class ParseObject {
    /** The local copy of the fields. */
    final Map<String, Object> fields = new HashMap<String, Object>();

    ParseObject() {
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback callback) {
        ParseException error = store();
        if (callback != null) {
            callback.done(error);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ParseObject> void fetchInBackground(GetCallback<T> callback) {
        ParseException error = load();
        if (callback != null) {
            callback.done(error == null ? (T) this : null, error);
        }
    }

    /** Writes the local fields to the store; returns null when that worked, otherwise the error. */
    abstract ParseException store();

    /** Replaces the local fields with the stored ones; returns null when that worked, otherwise the error. */
    abstract ParseException load();
}
