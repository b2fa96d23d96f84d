/*
 * Records one transaction (id, account, amount, currency, status, message, timestamp and
 * reference) and moves it between Android components as a Parcelable. Eight strings are written in
 * one order, and the Parcel constructor reads them back in that same order.
 */
package app.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionRecord  implements Parcelable   {
    private String id;
    private String accountNumber;
    private String timestamp;
    private String reference;
    /**
     * Amount and timestamp are kept as strings, so their format is whatever the producer stored.
     */
    private String amount;
    private String status;
    private String message;

    private String currency;

    /**
     * Android reads this static CREATOR to rebuild records; createFromParcel calls the Parcel
     * constructor.
     */
    public static final Creator<TransactionRecord> CREATOR = new Creator<TransactionRecord>() {
        @Override
        public TransactionRecord createFromParcel(Parcel in) {
            return new TransactionRecord(in);
        }

        @Override
        public TransactionRecord[] newArray(int size) {
            return new TransactionRecord[size];
        }
    };

    /**
     * Leaves all eight strings null, ready for the setters.
     */
    public TransactionRecord() {}

    public TransactionRecord(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The sequence is id, account, amount, status, message, currency, timestamp, reference, and it
     * must match writeToParcel. Reordering one side only would, for example, put the currency text
     * into timestamp.
     */
    private void readFromParcel(Parcel in) {
        id = in.readString();
        accountNumber = in.readString();
        amount = in.readString();
        status = in.readString();
        message = in.readString();
        currency = in.readString();
        timestamp = in.readString();
        reference = in.readString();

    }

    public String getId() {
        return id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getReference() {
        return reference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The flags argument is ignored. Null strings are written as null and come back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(accountNumber);
        parcel.writeString(amount);
        parcel.writeString(status);
        parcel.writeString(message);
        parcel.writeString(currency);
        parcel.writeString(timestamp);
        parcel.writeString(reference);
    }
}
