/* The drawable manager Helpers.getDrawable reads through: d() the instance, f loads a drawable. */
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class L0_2 {
    private static final L0_2 INSTANCE = new L0_2();

    public static L0_2 d() {
        return INSTANCE;
    }

    public Drawable f(Context context, int id) {
        return ResourceManagerInternal.get().getDrawable(context, id);
    }
}
