/*
 * Holds one prepaid voucher: product and value, serial, two PIN strings, cost and calling prices,
 * expiry and transaction dates, status and stock text. It implements Java Serializable, so
 * instances can be written through object streams or put into Android Bundles as serializable
 * extras; its Date fields are serializable as well. Every field is an object or boxed type, so any
 * of them may be null until set. VoucherDetails extends it with a filling constructor.
 */
package app.billing;

import java.io.Serializable;
import java.util.Date;

public class Voucher  implements Serializable {
    /**
     * Boxed Integer and Double fields mean that unboxing an unset value into a primitive throws
     * NullPointerException.
     */
    protected Integer id;
    protected Integer productId;

    protected Double productValue;
    protected Integer status;
    protected String soldVoucher;
    protected String availableVoucher;
    protected String serial;
    protected String productName;
    protected String pin1;
    protected String pin2;
    protected String count;
    protected Double costPrice;
    protected Double callingPrice;
    /**
     * Date is mutable, and getExpireDate and getTransDate return the stored instance itself, so
     * changing a returned Date changes this voucher.
     */
    protected Date expireDate;
    protected String encryptionKey;
    protected String reference;
    protected Date transDate;

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSoldVoucher(String soldVoucher) {
        this.soldVoucher = soldVoucher;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTransDate(Date transDate) {
        this.transDate = transDate;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getAvailableVoucher() {
        return availableVoucher;
    }

    public Double getCallingPrice() {
        return callingPrice;
    }

    public Double getCostPrice() {
        return costPrice;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public Integer getId() {
        return id;
    }

    public String getPin1() {
        return pin1;
    }

    public String getPin2() {
        return pin2;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public Double getProductValue() {
        return productValue;
    }

    public String getSerial() {
        return serial;
    }

    public String getSoldVoucher() {
        return soldVoucher;
    }

    public Integer getStatus() {
        return status;
    }

    public Date getTransDate() {
        return transDate;
    }

    public void setAvailableVoucher(String availableVoucher) {
        this.availableVoucher = availableVoucher;
    }

    public void setCallingPrice(Double callingPrice) {
        this.callingPrice = callingPrice;
    }

    public void setCostPrice(Double costPrice) {
        this.costPrice = costPrice;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPin1(String pin1) {
        this.pin1 = pin1;
    }

    public void setPin2(String pin2) {
        this.pin2 = pin2;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductValue(Double productValue) {
        this.productValue = productValue;
    }

    @Override
    public String toString() {
        // Covers every field except reference.
        return "Voucher{" +
                "id=" + id +
                ", productId=" + productId +
                ", productValue=" + productValue +
                ", status=" + status +
                ", soldVoucher='" + soldVoucher + '\'' +
                ", availableVoucher='" + availableVoucher + '\'' +
                ", serial='" + serial + '\'' +
                ", productName='" + productName + '\'' +
                ", pin1='" + pin1 + '\'' +
                ", pin2='" + pin2 + '\'' +
                ", count='" + count + '\'' +
                ", costPrice=" + costPrice +
                ", callingPrice=" + callingPrice +
                ", expireDate=" + expireDate +
                ", encryptionKey=" + encryptionKey +
                ", transDate=" + transDate +
                '}';
    }
}
