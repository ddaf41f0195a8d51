/*
 * Resolves drawables by resource name at run time.
 */
package com.galsavan.android.fusion.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Resource {
    /**
     * The drawable of that name in the app's package, or null.
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier answers 0 for an unknown name, and 0 is never a valid resource id, so it
        // maps to null.
        return id == 0 ? null : context.getDrawable(id);
    }
}
