package saved;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

/**
 * Saved state of a view that keeps only its parent's state.
 */
public class ParcelState extends AbsSavedState {
    public static final Parcelable.Creator<ParcelState> CREATOR = new parcel.ParcelableCreators(4);

    public ParcelState(Parcelable superState) {
        super(superState);
    }

    public ParcelState(Parcel in, ClassLoader loader) {
        super(in, loader);
    }
}
