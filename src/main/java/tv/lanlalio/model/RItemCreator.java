/*
 * Parcelable creator for RItem: createFromParcel delegates to RItem's Parcel constructor, and
 * newArray returns an array of nulls.
 */
package tv.lanlalio.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RItemCreator implements Parcelable.Creator<RItem> {

    @Override
    public RItem createFromParcel(Parcel in) {

        return new RItem(in);

    }

    @Override
    public RItem[] newArray(int size) {

        return new RItem[size];

    }
}
