/*
 * Stand-in for ConstraintLayout's MotionLayout: only the type that Helpers.getLayoutName takes. The
 * served constraintlayout 2.x AAR can't be linked by Debian's aapt (its values redefine android:
 * attributes), and 1.x has no MotionLayout.
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MotionLayout extends FrameLayout {
    public MotionLayout(Context context) {
        super(context);
    }
}
