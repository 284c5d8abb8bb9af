package com.android.viewerlib.utility;

/** A library error with its code (404 missing values, 401-403 page errors). */
public class RWException extends Exception {
    private final int code;

    public RWException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
