// Stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient).
// Here: only the OnConnectionFailedListener interface that LoginActivity implements; no
// client is ever built, so nothing calls it unless a host does.
package com.google.android.gms.common.api;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

/**
 * Play services builds GoogleApiClient, an abstract class, through its Builder. This stub cannot
 * be created at all.
 */
public final class GoogleApiClient {
    private GoogleApiClient() {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult connectionResult);
    }
}
