/*
 * Holds one line of a sales report (transaction type, amount, date, time, a combined date-time and
 * a subscriber number) and can travel between Android components as a Parcelable. Six strings are
 * written in one fixed order and read back in that order.
 */
package app.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesReport  implements Parcelable {
    private String transType;
    private String transAmount;
    private String transDate;
    private String transTime;
    private String dateTime;
    private String msisdn;


    /**
     * Android looks up this static CREATOR to rebuild instances; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<SalesReport> CREATOR = new Creator<SalesReport>() {
        @Override
        public SalesReport createFromParcel(Parcel in) {
            return new SalesReport(in);
        }

        @Override
        public SalesReport[] newArray(int size) {
            return new SalesReport[size];
        }
    };

    /**
     * Leaves all six strings null, ready to be filled through the setters.
     */
    public SalesReport() {}

    public SalesReport(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the six strings in exactly the order writeToParcel writes them; a field written as
     * null comes back as null.
     */
    private void readFromParcel(Parcel in) {
        transType = in.readString();
        transAmount = in.readString();
        transDate = in.readString();
        transTime = in.readString();
        dateTime = in.readString();
        msisdn = in.readString();
    }


    public String getTransAmount() {
        return transAmount;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransType() {
        return transType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    /**
     * Every field appears in the text form, including transTime, dateTime and msisdn, which have
     * no getters.
     */
    @Override
    public String toString() {
        return "SalesReport{" +
                "transType='" + transType + '\'' +
                ", transAmount='" + transAmount + '\'' +
                ", transDate='" + transDate + '\'' +
                ", transTime='" + transTime + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", msisdn='" + msisdn + '\'' +
                '}';
    }

    /**
     * The flags argument is unused; the write order must stay identical to the read order above.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(transType);
        parcel.writeString(transAmount);
        parcel.writeString(transDate);
        parcel.writeString(transTime);
        parcel.writeString(dateTime);
        parcel.writeString(msisdn);
    }

}
