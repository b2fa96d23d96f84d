/*
 * Holds one electronic voucher transaction result: product, reference and serial numbers, expiry,
 * PIN, amount and quantity, plus retailer and transaction ids. All of these are set and read
 * through accessors.
 */
package app.billing;

public class EVDTrans {
    protected String product;
    protected String hrn;
    protected String serialNumber;
    protected String expiryDate;
    protected String retailerId;
    protected String transactionId;

  /**
   * amount and quantity are boxed, so they stay null until set. Unboxing a null value into a long
   * or int throws NullPointerException.
   */
  protected String pin;
  protected Long amount;
  protected Integer quantity;

  public Integer getQuantity() {
    return quantity;
  }

  public String getHrn() {
    return hrn;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public String getExpiryDate() {
    return expiryDate;
  }

  public String getPin() {
    return pin;
  }

  public Long getAmount() {
    return amount;
  }

  public String getProduct() {
    return product;
  }

  public void setQuantity(Integer quantity) {
    this.quantity = quantity;
  }

  public void setExpiryDate(String expiryDate) {
    this.expiryDate = expiryDate;
  }

  public void setHrn(String hrn) {
    this.hrn = hrn;
  }

  public void setAmount(Long amount) {
    this.amount = amount;
  }

  public void setPin(String pin) {
    this.pin = pin;
  }

  public void setProduct(String product) {
    this.product = product;
  }

  public void setRetailerId(String retailerId) {
    this.retailerId = retailerId;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  /**
   * The text form leaves out pin, amount and quantity.
   */
  @Override
  public String toString() {
    return "EVDTrans{" +
            "product='" + product + '\'' +
            ", hrn='" + hrn + '\'' +
            ", serialNumber='" + serialNumber + '\'' +
            ", expiryDate='" + expiryDate + '\'' +
            ", retailerId='" + retailerId + '\'' +
            ", transactionID='" + transactionId + '\'' +
            '}';
  }
}
