/*
 * Holds one merchant terminal's identity and receipt settings as a plain mutable bean that Java
 * serialization can write out. Every field starts as null or false and changes only through a
 * setter, and nothing checks or links values across fields. The only method with logic picks the
 * Arabic or English label by a language code, so receipts that need both languages depend on both
 * labels having been set.
 */
package app.billing;

import java.io.Serializable;

public class MerchantProfile implements Serializable {


    private String terminalId;
    private String merchantId;
    private String batchNo;
    private String operatorId;
    private String deviceSerial;
    private String tellerName;


    private String bankName;
    /**
     * Starts as false, so a profile never given setEnabled(true) reports itself as disabled.
     */
    private boolean enabled;
    private String title;
    private String address;
    private String phone;
    private String region;
    private String labelAr;


    /**
     * Paired with labelAr: getLocalizedLabel returns one of the two, so the result is null when
     * only the other one has been set.
     */
    private String labelEn;
    private String receiptFooter;

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    private String headerText;


    public void setTitle(String title) {
        this.title = title;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTellerName(String tellerName) {
        this.tellerName = tellerName;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getHeaderText() {
        return headerText;
    }

    /**
     * The code is compared exactly and with case: "ar" returns labelAr, while "AR", "en" or "" all
     * return labelEn. A null language throws NullPointerException, because equals is called on it.
     */
    public String getLocalizedLabel(String language) {
        if (language.equals("ar")) {

            return labelAr;

        } else {

            return labelEn;
        }
    }

    public String getReceiptFooter() {
        return receiptFooter;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getBankName() {
        return bankName;
    }

    public String getTitle() {
        return title;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTellerName() {
        return tellerName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setLabelEn(String labelEn) {
        this.labelEn = labelEn;
    }

    public void setLabelAr(String labelAr) {
        this.labelAr = labelAr;
    }

    public void setReceiptFooter(String receiptFooter) {
        this.receiptFooter = receiptFooter;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
