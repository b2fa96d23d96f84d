/*
 * Carries the result of a balance query (balance, date, account, status texts and four timestamps)
 * and can be passed between Android components as a Parcelable. writeToParcel writes twelve
 * values, ten strings and four longs in a fixed sequence. The Parcel constructor reads them back
 * through readFromParcel in that same sequence, so the two lists must always change together.
 */
package app.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class BalanceInquiry  implements Parcelable {
    protected String date;
    /**
     * The balance is kept as text, so no parsing or rounding happens in this class.
     */
    protected String currentBalance;

    protected String message;
    protected String processId;
    protected String status;
    protected String referenceNumber;
    protected String transactionType;
    protected String receiptNumber;

    /**
     * Times are primitive longs and read 0 when never set.
     */
    protected long requestTime;
    protected long createTime;
    protected long responseTime;
    protected long updateTime;

    protected String accountId;
    protected String accountType;


    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an empty
     * array.
     */
    public static final Creator<BalanceInquiry> CREATOR = new Creator<BalanceInquiry>() {
        @Override
        public BalanceInquiry createFromParcel(Parcel in) {
            return new BalanceInquiry(in);
        }

        @Override
        public BalanceInquiry[] newArray(int size) {
            return new BalanceInquiry[size];
        }
    };

    /**
     * Leaves every string null and every time 0, ready to be filled through the setters.
     */
    public BalanceInquiry() {}

    public BalanceInquiry(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Parcel values carry no names; each read takes the next value of its type. Swapping two
     * readString calls would silently swap, for example, date and currentBalance, and putting a
     * readLong where a string was written would misread everything after it.
     */
    private void readFromParcel(Parcel in) {
        date = in.readString();
        currentBalance = in.readString();
        accountId = in.readString();
        accountType = in.readString();

        message = in.readString();
        status = in.readString();

        // The four longs sit between status and receiptNumber, matching their position in
        // writeToParcel.
        requestTime = in.readLong();
        createTime = in.readLong();
        responseTime = in.readLong();
        updateTime = in.readLong();

        receiptNumber = in.readString();
        referenceNumber = in.readString();

    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public String getDate() {
        return date;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountType() {
        return accountType;
    }

    @Override
    public String toString() {
        // Only five text fields appear here; the times and account fields are left out of the
        // string.
        return "BalanceInquiry{" +
                "date='" + date + '\'' +
                ", currentBalance='" + currentBalance + '\'' +
                ", message='" + message + '\'' +
                ", processId='" + processId + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The flags argument is not used. A null string is written as null and comes back as null from
     * readString.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(date);
        parcel.writeString(currentBalance);
        parcel.writeString(accountId);
        parcel.writeString(accountType);

        parcel.writeString(message);
        parcel.writeString(status);

        parcel.writeLong(requestTime);
        parcel.writeLong(createTime);
        parcel.writeLong(responseTime);
        parcel.writeLong(updateTime);

        parcel.writeString(receiptNumber);
        parcel.writeString(referenceNumber);

    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
