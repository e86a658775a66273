/*
 * One Parcelable creator serves several saved-state classes, and type chooses which class
 * createFromParcel builds and which array newArray makes. Ordinals 0 to 4 map to fixed classes,
 * and any other value falls to ParcelStateBase, so the three methods must keep the same mapping.
 * The one-argument createFromParcel repeats the two-argument one with a null class loader.
 */
package parcel;

import state.ConnectionHolder;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.c1_2;
import androidx.appcompat.widget.s1_2;

import saved.ParcelState;

import restore.ParcelStateBase;

public final class ParcelableCreators implements Parcelable.ClassLoaderCreator {
	public final int type;
	
	public ParcelableCreators(int ordinal) {
		this.type = ordinal;
	}
	@Override
	public final Object createFromParcel(Parcel in, ClassLoader loader) {
		switch (type) {
			case 0:
				// Type 0 reads a nested parcelable and accepts only null. It returns the shared
				// EMPTY_STATE instance rather than a new object.
				Parcelable superState = in.readParcelable(loader);
				if (superState != null) {
					throw new IllegalStateException("superState must be null");
				} else {
					return EmptySavedState.EMPTY_STATE;
				}
			case 1:
				return new ConnectionHolder(in, loader);
			case 2:
				return new c1_2(in, loader);
			case 3:
				return new s1_2(in, loader);
			case 4:
				return new ParcelState(in, loader);
			default:
				return new ParcelStateBase(in, loader);
		}
	}
	
	@Override
	public final Object[] newArray(int size) {
		switch (type) {
			case 0:
				return new EmptySavedState[size];
			case 1:
				return new ConnectionHolder[size];
			case 2:
				return new c1_2[size];
			case 3:
				return new s1_2[size];
			case 4:
				return new ParcelState[size];
			default:
				return new ParcelStateBase[size];
		}
	}
	
	@Override
	public final Object createFromParcel(Parcel in) {
		switch (type) {
			case 0:
				Parcelable superState = in.readParcelable(null);
				if (superState != null) {
					throw new IllegalStateException("superState must be null");
				} else {
					return EmptySavedState.EMPTY_STATE;
				}
			case 1:
				return new ConnectionHolder(in, null);
			case 2:
				return new c1_2(in, null);
			case 3:
				return new s1_2(in, null);
			case 4:
				return new ParcelState(in, null);
			default:
				return new ParcelStateBase(in, null);
		}
	}
}
