package com.game.lxsdk.util;

import android.content.Context;

/**
 * Looks up resource ids by name in the app's own package, so the SDK code needs no R class.
 */
public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        // Returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
