package restore;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

/**
 * Saved state of a view that keeps only its parent's state.
 */
public class ParcelStateBase extends AbsSavedState {
    public static final Parcelable.Creator<ParcelStateBase> CREATOR = new parcel.ParcelableCreators(5);

    public ParcelStateBase(Parcelable superState) {
        super(superState);
    }

    public ParcelStateBase(Parcel in, ClassLoader loader) {
        super(in, loader);
    }
}
