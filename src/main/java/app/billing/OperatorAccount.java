/*
 * Describes a login account with an id, display name, PIN and two status flags, and lets accounts
 * move between Android components as a Parcelable. The static factories build a new list on each
 * call, and the admin PIN is looked up through BrandConfig. Writing and reading the parcel must
 * keep the same field order. Only the three strings travel, so the flags do not survive the trip.
 */
package app.billing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.brand.BrandConfig;

import java.util.ArrayList;

public class OperatorAccount implements Parcelable {
    private String loginId;
    private String displayName;
    private String pin;
    private boolean blocked;
    private boolean offline;

    /**
     * Builds the built-in admin and merchant accounts. The admin PIN comes from BrandConfig for
     * this context. Neither account sets blocked or offline, so both flags stay false.
     */
    public static ArrayList<OperatorAccount> defaultOperators(Context context) {
        ArrayList<OperatorAccount> list = new ArrayList<OperatorAccount>();

        OperatorAccount admin = new OperatorAccount();
        admin.setLoginId("admin");
        admin.setDisplayName("Admin");
        admin.setPin(BrandConfig.getServiceCode(context));
        list.add(admin);

        OperatorAccount merchant = new OperatorAccount();
        merchant.setLoginId("merchant");
        merchant.setDisplayName("Merchant");
        // Unlike the admin PIN, this one is a fixed literal rather than a value read from
        // BrandConfig.
        merchant.setPin("123456");
        list.add(merchant);

        return list;
    }

    /**
     * Builds the same admin entry as defaultOperators but leaves out the merchant, so the list
     * holds exactly one element.
     */
    public static ArrayList<OperatorAccount> defaultAdminList(Context context) {
        ArrayList<OperatorAccount> list = new ArrayList<OperatorAccount>();
        OperatorAccount admin = new OperatorAccount();
        admin.setLoginId("admin");
        admin.setDisplayName("Admin");
        admin.setPin(BrandConfig.getServiceCode(context));
        list.add(admin);
        return list;
    }

    /**
     * Wraps one account whose display name copies the login id. A null loginId or pin is stored as
     * given.
     */
    public static ArrayList<OperatorAccount> singleOperator(String loginId, String pin) {
        ArrayList<OperatorAccount> list = new ArrayList<OperatorAccount>();
        OperatorAccount account = new OperatorAccount();
        account.setLoginId(loginId);
        account.setDisplayName(loginId);
        account.setPin(pin);
        list.add(account);
        return list;
    }

    public OperatorAccount() {
    }

    /**
     * Called by CREATOR, and reads the fields back in the order writeToParcel wrote them.
     */
    public OperatorAccount(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Only loginId, displayName and pin cross the parcel, in the same order writeToParcel uses.
     * blocked and offline arrive as false on the receiving side.
     */
    private void readFromParcel(Parcel in) {
        loginId = in.readString();
        displayName = in.readString();
        pin = in.readString();
    }

    public String getLoginId() {
        return loginId;
    }

    /**
     * The Parcelable contract requires this public static field. createFromParcel goes through the
     * Parcel constructor, and newArray only allocates an empty array.
     */
    public static final Creator<OperatorAccount> CREATOR = new Creator<OperatorAccount>() {
        @Override
        public OperatorAccount createFromParcel(Parcel in) {
            return new OperatorAccount(in);
        }

        @Override
        public OperatorAccount[] newArray(int size) {
            return new OperatorAccount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPin() {
        return pin;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Writes three strings in the order loginId, displayName, pin. Changing this order, or adding
     * a field, needs the same change in readFromParcel, or the receiver reads values into the
     * wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(loginId);
        parcel.writeString(displayName);
        parcel.writeString(pin);
    }
}
