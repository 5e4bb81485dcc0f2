/*
 * Stand-in for the macore module router (not served here): a request for a provider's action.
 */
package com.spinytech.macore.router;

import android.content.Context;

public class RouterRequest {
    String provider;
    String action;

    public static RouterRequest obtain(Context context) {
        return new RouterRequest();
    }

    public RouterRequest provider(String provider) {
        this.provider = provider;
        return this;
    }

    public RouterRequest action(String action) {
        this.action = action;
        return this;
    }
}
