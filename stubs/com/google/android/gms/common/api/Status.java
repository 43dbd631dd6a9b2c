// Stand-in for the Google API client's Status: stand-in that keeps files in a local folder.
package com.google.android.gms.common.api;

/** The outcome of an operation: code 0 is success. */
public final class Status {
    public static final Status SUCCESS = new Status(0, null);
    public static final int INTERNAL_ERROR = 8;

    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        // Only code 0 counts here, whereas the library's also treats negative codes such as
        // SUCCESS_CACHE as success.
        return code == 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + code + ", message=" + message + "}";
    }
}
