/*
 * Parcelable creator that rebuilds VerticalProgressBar.SavedState from a Parcel and allocates
 * typed arrays of it.
 */
package com.lanratro.m.gb.ui.seekbar;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new VerticalProgressBar.SavedState(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new VerticalProgressBar.SavedState[size];
    }
}
