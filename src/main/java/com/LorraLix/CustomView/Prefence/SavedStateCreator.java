/*
 * Rebuilds AbstractTwoEditTextPreference.SavedState instances from a parcel, including the stored
 * texts array, and supplies typed arrays to the Parcelable framework.
 */
package com.LorraLix.CustomView.Prefence;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in) {
    return new AbstractTwoEditTextPreference.SavedState(in);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AbstractTwoEditTextPreference.SavedState[size];
  }
}
