package colors;

import android.content.res.ColorStateList;
import android.content.res.Resources;

/** The framework's themed color state list lookup (API 23+). */
public final class ColorResources {
    public static ColorStateList getColorStateList(Resources resources, int id, Resources.Theme theme) {
        return resources.getColorStateList(id, theme);
    }
}
