/* The motion layout whose layout ids Helpers.getLayoutName names. */
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MotionLayout extends FrameLayout {
    public MotionLayout(Context context) {
        super(context);
    }
}
