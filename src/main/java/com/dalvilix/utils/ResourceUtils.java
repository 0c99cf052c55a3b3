/*
 * Finds layout and view ids by name in the app's own package. getIdentifier gives 0 when that name
 * has no resource of that type.
 */
package com.dalvilix.utils;

import android.content.Context;

/**
 * Looks the app's resources up by name, so that this code needs no R of its own.
 */
public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
