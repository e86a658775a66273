package parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The saved state of a view that keeps nothing: it writes an absent parent state, and
 * EMPTY_STATE is its one instance.
 */
public final class EmptySavedState implements Parcelable {
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();

    public static final Parcelable.Creator<EmptySavedState> CREATOR = new ParcelableCreators(0);

    private EmptySavedState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(null, flags);
    }
}
