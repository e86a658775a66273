package state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

/**
 * Saved state of a view that keeps only its parent's state.
 */
public class ConnectionHolder extends AbsSavedState {
    public static final Parcelable.Creator<ConnectionHolder> CREATOR = new parcel.ParcelableCreators(1);

    public ConnectionHolder(Parcelable superState) {
        super(superState);
    }

    public ConnectionHolder(Parcel in, ClassLoader loader) {
        super(in, loader);
    }
}
