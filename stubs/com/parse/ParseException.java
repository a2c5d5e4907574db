// Stand-in for the sign-in service's error type. It has no connection to the real service.
package com.parse;

/** An error reported by the sign-in stand-in: a numeric code and a message saying why. */
public class ParseException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int code;

    public ParseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
