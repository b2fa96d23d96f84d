/*
 * Carries three strings between Android components as a Parcelable. writeToParcel stores
 * firstValue, secondValue and thirdValue in that order. The Parcel constructor restores them
 * through readFromParcel in the same order, and CREATOR is the entry point the framework uses to
 * do so.
 */
package app.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableStrings   implements Parcelable {
    private String firstValue;
    private String secondValue;
    private String thirdValue;

    public String getThirdValue() {
        return thirdValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public String getFirstValue() {
        return firstValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }



    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }
    public ParcelableStrings(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Empty instance to be filled through setters before it is written to a parcel.
     */
    public ParcelableStrings() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match readFromParcel, because the parcel holds only positions, not
        // names; swapping two lines would swap the values on the receiving side.
        dest.writeString(this.firstValue);
        dest.writeString(this.secondValue);
        dest.writeString(this.thirdValue);
    }

    /**
     * Reads the three values back in write order; a null written on the other side returns as
     * null.
     */
    private void readFromParcel(Parcel in) {
        firstValue = in.readString();
        secondValue = in.readString();
        thirdValue= in.readString();
    }

    /**
     * Required static field for Parcelable. createFromParcel builds through the Parcel
     * constructor, and newArray returns an array of the requested size with every element null.
     */
    public static final Parcelable.Creator<ParcelableStrings> CREATOR =
            new Parcelable.Creator<ParcelableStrings>() {
                public ParcelableStrings createFromParcel(Parcel in) {
                    return new ParcelableStrings(in);
                }

                public ParcelableStrings[] newArray(int size) {
                    return new ParcelableStrings[size];
                }
            };



}
