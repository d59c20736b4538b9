// Stand-in for Google Play services (com.google.android.gms.common.api.Status).
// Here: the printable status of a sign-in result (0 = signed in, 12501 = cancelled/failed).
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
