/*
 * Stand-in for the macore module router (not served here): routes a request to the action that the
 * app registered for its provider, and throws for an unknown one.
 */
package com.spinytech.macore.router;

import android.content.Context;

import com.spinytech.macore.MaApplication;

import java.util.HashMap;
import java.util.Map;

public class LocalRouter {
    private static final LocalRouter sInstance = new LocalRouter();
    private final Map<String, MaAction> mActions = new HashMap<>();

    public interface MaAction {
        void invoke(Context context, RouterRequest request);
    }

    public static LocalRouter getInstance(MaApplication application) {
        return sInstance;
    }

    public void registerAction(String provider, String action, MaAction maAction) {
        mActions.put(provider + "/" + action, maAction);
    }

    public void route(Context context, RouterRequest request) throws Exception {
        MaAction action = mActions.get(request.provider + "/" + request.action);
        if (action == null) {
            throw new Exception("no route for " + request.provider + "/" + request.action);
        }
        action.invoke(context, request);
    }
}
