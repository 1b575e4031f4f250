/*
 * Parcelable item whose identity is its flag state plus its name: equals and hashCode treat two
 * items as the same when isFlagSet matches and the names are equal. writeToParcel writes only
 * name, and the Parcel constructor leaves every field at its empty initial value.
 */
package tv.lanlalio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RItem implements Parcelable{

    private String key = "";
    private String name = "";
    private String code = "";
    private String kind = "";
    private String text = "";
    private String label = "";
    private String flag = "";
    private String extra = "";

    protected RItem(Parcel in) {

    }

    public String getName() {
        return name;
    }

    /**
     * Only the exact text "1" counts as set. flag starts empty, so a new item reads as unset.
     */
    public boolean isFlagSet() {
        if (flag.equals("1")) return true;
        else return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof RItem)) return false;
        RItem rItem = (RItem) o;
        if (this.isFlagSet() != rItem.isFlagSet()) return false;
        // Two null names count as equal, and a null name never equals a non-null one.
        return getName() != null ? getName().equals(rItem.getName()) : rItem.getName() == null;
    }

    /**
     * From the same flag state and name as equals, so equal items share a hash.
     */
    @Override
    public int hashCode() {
        return 31 * (getName() != null ? getName().hashCode() : 0) + (isFlagSet() ? 1 : 0);
    }

    public static final Parcelable.Creator<RItem> CREATOR = new RItemCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
