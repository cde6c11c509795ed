package com.valberix.libraries.Font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with a
 * font from the assets, for the whole process.
 */
public final class FontsOverride {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, regular);
        } catch (Exception e) {
            Log.e("FontsOverride", "Could not set " + staticTypefaceFieldName + " to " + fontAssetName, e);
        }
    }
}
