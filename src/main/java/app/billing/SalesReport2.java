/*
 * Holds one transaction line of a sales report as strings and moves it between Android components
 * as a Parcelable. All seven fields go through the parcel in a fixed order, and readFromParcel
 * must mirror writeToParcel exactly. Only the amount, date and reference have public accessors.
 * The type, time, dateTime and code fields are set only when an object is read from a parcel.
 */
package app.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesReport2 implements Parcelable {

    private String transType;
    private String transAmount;
    private String transDate;
    private String transTime;
    private String dateTime;
    private String transRef;
    private String transCode;

    public SalesReport2() {
    }

    public SalesReport2(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The order must match writeToParcel: type, amount, date, time, dateTime, then transCode
     * before transRef. Swapping those last two would load the code into transRef and the reference
     * into transCode.
     */
    private void readFromParcel(Parcel in) {
        transType = in.readString();
        transAmount = in.readString();
        transDate = in.readString();
        transTime = in.readString();
        dateTime = in.readString();

        transCode = in.readString();

        transRef = in.readString();

    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getTransDate() {
        return transDate;
    }


    public String getTransRef() {
        return transRef;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }

    /**
     * Shows the type, amount, date, time and dateTime only, leaving out transRef and transCode.
     */
    @Override
    public String toString() {
        return "SalesReport{" +
                "transType='" + transType + '\'' +
                ", transAmount='" + transAmount + '\'' +
                ", transDate='" + transDate + '\'' +
                ", transTime='" + transTime + '\'' +
                ", dateTime='" + dateTime + '\'' +
                '}';
    }

    public static final Parcelable.Creator<SalesReport2> CREATOR = new Parcelable.Creator<SalesReport2>() {
        @Override
        public SalesReport2 createFromParcel(Parcel in) {
            return new SalesReport2(in);
        }

        @Override
        public SalesReport2[] newArray(int size) {
            return new SalesReport2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes strings in the order readFromParcel reads them. Parcel.writeString accepts null, so
     * unset fields come back as null on the other side.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(transType);
        parcel.writeString(transAmount);
        parcel.writeString(transDate);
        parcel.writeString(transTime);
        parcel.writeString(dateTime);
        parcel.writeString(transCode);

        parcel.writeString(transRef);

    }
}
