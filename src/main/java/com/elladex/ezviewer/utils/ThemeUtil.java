/*
 * Looks a resource up by name at run time, trying drawable first and colour second, so a name that
 * exists as both is used as a drawable.
 */
package com.elladex.ezviewer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

/**
 * Applies a skin resource, looked up by name, to a view: a drawable becomes its background; a
 * colour becomes a TextView's text colour or another view's background colour.
 */
public class ThemeUtil {

    /** mode: 0, the view's own look (the only mode used). */
    public static void loadResourceToView(Context context, String resName, View view, int mode) {
        Resources res = context.getResources();
        int id = res.getIdentifier(resName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable of that name exists.
        if (id != 0) {
            view.setBackgroundResource(id);
            return;
        }
        // If no colour of that name exists either, the id is 0 and getColor throws
        // Resources.NotFoundException.
        int color = res.getColor(res.getIdentifier(resName, "color", context.getPackageName()));
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }
}
