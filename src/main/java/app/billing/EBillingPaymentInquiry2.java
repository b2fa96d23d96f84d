/*
 * Holds the fields of an e-billing payment inquiry result as strings and lets Android pass them
 * between components as a Parcelable. A sender fills the object through setters, and writeToParcel
 * flattens the fields in a fixed order. On the receiving side, CREATOR calls the Parcel
 * constructor, which runs readFromParcel to restore the fields in that same order. The fields time
 * and status are inherited from TransactionBase and travel in the parcel alongside the ones
 * declared here.
 */
package app.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class EBillingPaymentInquiry2 extends TransactionBase  implements Parcelable {

    /**
     * Card, bank and authorisation data of the inquiry, all kept as raw strings with no parsing or
     * validation in this class.
     */
    protected String cardNo;
    protected String bankCode;
    protected String bankName;
    protected String authCode;
    protected String amount;
    protected String merchant;
    protected String terminal;
    protected String traceNo;
    protected String batchNo;
    protected String responseCode;

    /**
     * issuerName and acquirerName have neither a getter nor a setter here, so they are filled only
     * by readFromParcel or by direct access to the protected field.
     */
    protected String feesAmount;
    protected String currencyCode;
    protected String transactionDate;
    protected String transactionTime;
    protected String referenceNo;
    protected String cardholderName;
    protected String issuerName;
    protected String acquirerName;
    protected String receiptNo;
    protected String remarks;
    protected String signature;
    /**
     * Set through setSequence but not written by writeToParcel, so a copy rebuilt from a parcel
     * has it as null.
     */
    protected String sequence;

    public String getBatchNo() {
        return batchNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }


    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setFeesAmount(String feesAmount) {
        this.feesAmount = feesAmount;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }


    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }


    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }
    /**
     * Empty instance to be filled through setters before it is parcelled.
     */
    public EBillingPaymentInquiry2() {
    }

    /**
     * Called by CREATOR. The parcel must come from this class's writeToParcel, because fields are
     * read purely by position.
     */
    public EBillingPaymentInquiry2(Parcel in) {
        readFromParcel(in);
    }
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    @Override
    public String toString() {
        // Shows only amount, fees, merchant and terminal; card and bank data are left out of the
        // text.
        return "EBillingPaymentInquiry{" +
                "amount='" + amount + '\'' +
                ", feesAmount='" + feesAmount + '\'' +
                ", merchant='" + merchant + '\'' +
                ", terminal='" + terminal + '\'' +
                '}';
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout, and readFromParcel reads the values back
        // in exactly this sequence. Adding, removing or swapping a line here needs the same change
        // there, or every later field lands in the wrong member.
        dest.writeString(this.amount);
        dest.writeString(this.feesAmount);
        dest.writeString(this.merchant);
        dest.writeString(this.terminal);
        dest.writeString(this.batchNo);
        // time and status are declared in TransactionBase, not in this class, so this layout also
        // depends on that superclass.
        dest.writeString(this.time);
        dest.writeString(this.status);
        dest.writeString(this.traceNo);
        dest.writeString(this.cardNo);
        dest.writeString(this.cardholderName);
        dest.writeString(this.authCode);
        dest.writeString(this.issuerName);
        dest.writeString(this.acquirerName);
        dest.writeString(this.responseCode);
        dest.writeString(this.currencyCode);
        dest.writeString(this.transactionDate);
        dest.writeString(this.transactionTime);
        dest.writeString(this.referenceNo);
        dest.writeString(this.remarks);
        dest.writeString(this.signature);
        dest.writeString(this.bankName);
        dest.writeString(this.bankCode);
        dest.writeString(this.receiptNo);
    }




    /**
     * Mirror of writeToParcel: each readString takes the next string in the parcel, so positions
     * rather than names decide which member receives which value. A null written on the other side
     * comes back as null.
     */
    private void readFromParcel(Parcel in) {
        this.amount = in.readString();
        this.feesAmount = in.readString();
        this.merchant= in.readString();
        this.terminal= in.readString();
        this.batchNo= in.readString();
        this.time= in.readString();
        this.status= in.readString();
        this.traceNo= in.readString();
        this.cardNo= in.readString();
        this.cardholderName= in.readString();
        this.authCode= in.readString();
        this.issuerName= in.readString();
        this.acquirerName= in.readString();
        this.responseCode= in.readString();
        this.currencyCode= in.readString();
        this.transactionDate= in.readString();
        this.transactionTime= in.readString();

        this.referenceNo= in.readString();
        this.remarks= in.readString();
        this.signature= in.readString();
        this.bankName= in.readString();
        this.bankCode= in.readString();
        this.receiptNo= in.readString();

    }

    /**
     * Android's Parcelable mechanism looks up this static field by name to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of the
     * requested size whose elements are all null.
     */
    public static final Parcelable.Creator<EBillingPaymentInquiry2> CREATOR =
            new Parcelable.Creator<EBillingPaymentInquiry2>() {
                public EBillingPaymentInquiry2 createFromParcel(Parcel in) {
                    return new EBillingPaymentInquiry2(in);
                }

                public EBillingPaymentInquiry2[] newArray(int size) {
                    return new EBillingPaymentInquiry2[size];
                }
            };

}
