/*
 * Describes a merchant (names, ids, address and phone) and carries it between Android components
 * as a Parcelable. It inherits id, time and status from TransactionBase, and all three are written
 * to the parcel with the merchant fields. writeToParcel and readFromParcel handle seven strings in
 * one shared order.
 */
package app.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchantInfo extends TransactionBase implements Parcelable {
    protected String latinName;
    protected String merchantId;
    protected String address;
    protected String phoneNumber;
    protected String seq;

    /**
     * Android reads this static CREATOR to rebuild a MerchantInfo; createFromParcel calls the
     * Parcel constructor.
     */
    public static final Creator<MerchantInfo> CREATOR = new Creator<MerchantInfo>() {
        @Override
        public MerchantInfo createFromParcel(Parcel in) {
            return new MerchantInfo(in);
        }

        @Override
        public MerchantInfo[] newArray(int size) {
            return new MerchantInfo[size];
        }
    };

    public MerchantInfo() {}

    public MerchantInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The order is inherited id, merchantId, latinName, inherited time and status, then address
     * and phoneNumber. It must match writeToParcel, or values land in the wrong fields.
     */
    private void readFromParcel(Parcel in) {
        id = in.readString();
        merchantId = in.readString();
        latinName = in.readString();
        time = in.readString();
        status = in.readString();
        address = in.readString();
        phoneNumber = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLatinName() {
        return latinName;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        // Shows only the name and merchant id.
        return "MerchantInfo{" +
                "latinName='" + latinName + '\'' +
                ", merchantId='" + merchantId + '\'' +
                '}';
    }

    public void setLatinName(String latinName) {
        this.latinName = latinName;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
    /**
     * The flags argument is unused; the seven writes mirror the reads in readFromParcel one for
     * one.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(merchantId);
        parcel.writeString(latinName);
        parcel.writeString(time);
        parcel.writeString(status);
        parcel.writeString(address);
        parcel.writeString(phoneNumber);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
