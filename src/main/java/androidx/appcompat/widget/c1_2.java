package androidx.appcompat.widget;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

/**
 * Saved state of a view that keeps only its parent's state.
 */
public class c1_2 extends AbsSavedState {
    public static final Parcelable.Creator<c1_2> CREATOR = new parcel.ParcelableCreators(2);

    public c1_2(Parcelable superState) {
        super(superState);
    }

    public c1_2(Parcel in, ClassLoader loader) {
        super(in, loader);
    }
}
