/*
 * Holds the details of an electronic bill-payment inquiry (biller, customer, invoice, amounts and
 * payment state) and passes them between Android components as a Parcelable. It extends
 * TransactionBase, and the inherited time and status travel in the parcel with the fields declared
 * here. writeToParcel emits twenty-three strings in a fixed sequence. readFromParcel, called from
 * the Parcel constructor, consumes them in that same sequence, so a new field must go at the same
 * position in both. Every amount is a string, so nothing here parses or rounds money.
 */
package app.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class EBillingPaymentInquiry extends TransactionBase implements Parcelable {
  protected String amount;
  protected String feesAmount;
  protected String merchant;
  protected String taxAmount;
  protected String terminal;
  protected String transAmount;
  protected String dueDate;
  protected String customerName;
  protected String customerId;
  protected String billerCode;
  protected String reference;
  protected String invoiceNumber;
  protected String paymentReference;
  protected String accountNumber;
  protected String period;
  protected String transactionDate;
  protected String dueAmount;
  protected String billerName;

  /**
   * These five fields are private, so subclasses can reach them only through the accessors below.
   */
  private String totalAmount;
  private String paymentStatus;
  private String transactionId;
  private String paymentMethod;
  private String paymentChannel;

  /**
   * Android uses this static CREATOR to rebuild instances; createFromParcel hands the parcel to
   * the Parcel constructor.
   */
  public static final Creator<EBillingPaymentInquiry> CREATOR =
      new Creator<EBillingPaymentInquiry>() {
        @Override
        public EBillingPaymentInquiry createFromParcel(Parcel in) {
          return new EBillingPaymentInquiry(in);
        }

        @Override
        public EBillingPaymentInquiry[] newArray(int size) {
          return new EBillingPaymentInquiry[size];
        }
      };

  /**
   * Leaves every field null, ready to be filled through the setters.
   */
  public EBillingPaymentInquiry() {}

  public EBillingPaymentInquiry(Parcel in) {
    readFromParcel(in);
  }

  /**
   * Each readString takes the next string in the parcel. Positions seven and eight are the
   * inherited time and status, exactly where writeToParcel puts them.
   */
  private void readFromParcel(Parcel in) {
    amount = in.readString();
    feesAmount = in.readString();
    merchant = in.readString();
    taxAmount = in.readString();
    terminal = in.readString();
    transAmount = in.readString();
    time = in.readString();
    status = in.readString();
    dueDate = in.readString();
    customerName = in.readString();
    customerId = in.readString();
    billerCode = in.readString();
    reference = in.readString();
    invoiceNumber = in.readString();
    paymentReference = in.readString();
    accountNumber = in.readString();
    period = in.readString();
    transactionDate = in.readString();
    dueAmount = in.readString();
    billerName = in.readString();

    // These three come after billerName in both methods; keeping them last keeps the earlier
    // positions unchanged.
    totalAmount = in.readString();
    paymentStatus = in.readString();
    transactionId = in.readString();
  }

  public String getCustomerName() {
    return customerName;
  }

  public String getCustomerId() {
    return customerId;
  }

  public String getTaxAmount() {
    return taxAmount;
  }

  public String getTransAmount() {
    return transAmount;
  }

  public String getBillerCode() {
    return billerCode;
  }

  public String getPaymentMethod() {
    return paymentMethod;
  }

  public String getBillerName() {
    return billerName;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public void setFeesAmount(String feesAmount) {
    this.feesAmount = feesAmount;
  }

  public void setInvoiceNumber(String invoiceNumber) {
    this.invoiceNumber = invoiceNumber;
  }

  public void setPaymentReference(String paymentReference) {
    this.paymentReference = paymentReference;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public void setDueDate(String dueDate) {
    this.dueDate = dueDate;
  }

  public void setDueAmount(String dueAmount) {
    this.dueAmount = dueAmount;
  }

  public void setPeriod(String period) {
    this.period = period;
  }

  public void setAccountNumber(String accountNumber) {
    this.accountNumber = accountNumber;
  }

  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }

  public void setTaxAmount(String taxAmount) {
    this.taxAmount = taxAmount;
  }

  public void setTransAmount(String transAmount) {
    this.transAmount = transAmount;
  }

  public void setBillerCode(String billerCode) {
    this.billerCode = billerCode;
  }

  public void setPaymentMethod(String paymentMethod) {
    this.paymentMethod = paymentMethod;
  }

  public void setPaymentChannel(String paymentChannel) {
    this.paymentChannel = paymentChannel;
  }

  /**
   * Returns 0 because the parcel holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  public String getAmount() {
    return amount;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public String getTotalAmount() {
    return totalAmount;
  }

  public String getFeesAmount() {
    return feesAmount;
  }

  public String getInvoiceNumber() {
    return invoiceNumber;
  }

  public String getPaymentReference() {
    return paymentReference;
  }

  public String getReference() {
    return reference;
  }

  public String getDueDate() {
    return dueDate;
  }

  public String getPaymentStatus() {
    return paymentStatus;
  }

  public String getPeriod() {
    return period;
  }

  @Override
  public String toString() {
    // Only the six amount, merchant and terminal fields appear; customer, biller and payment
    // details are left out of the text.
    return "EBillingPaymentInquiry{"
        + "amount='"
        + amount
        + '\''
        + ", feesAmount='"
        + feesAmount
        + '\''
        + ", merchant='"
        + merchant
        + '\''
        + ", taxAmount='"
        + taxAmount
        + '\''
        + ", terminal='"
        + terminal
        + '\''
        + ", transAmount='"
        + transAmount
        + '\''
        + '}';
  }

  /**
   * The flags argument is ignored. Null strings are written as null and read back as null, so
   * unset fields survive the round trip.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(amount);
    parcel.writeString(feesAmount);
    parcel.writeString(merchant);
    parcel.writeString(taxAmount);
    parcel.writeString(terminal);
    parcel.writeString(transAmount);
    parcel.writeString(time);
    parcel.writeString(status);
    parcel.writeString(dueDate);
    parcel.writeString(customerName);
    parcel.writeString(customerId);
    parcel.writeString(billerCode);
    parcel.writeString(reference);
    parcel.writeString(invoiceNumber);
    parcel.writeString(paymentReference);
    parcel.writeString(accountNumber);
    parcel.writeString(period);
    parcel.writeString(transactionDate);
    parcel.writeString(dueAmount);
    parcel.writeString(billerName);

    parcel.writeString(totalAmount);
    parcel.writeString(paymentStatus);
    parcel.writeString(transactionId);
  }
}
