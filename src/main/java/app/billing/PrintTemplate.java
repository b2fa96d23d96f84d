/*
 * Carries the text a printed receipt needs, namely header, merchant name, terminal number, footer
 * and two language labels, as a plain mutable bean with no validation.
 */
package app.billing;

public class PrintTemplate {

    private String headerText;
    private String merchantName;
    private String terminalNo;
    private String labelEn;
    /**
     * Has a setter but no plain getter, so it can only be read through getLocalizedLabel.
     */
    private String labelAr;
    private String footerText;


    public String getHeaderText() {
        return headerText;
    }

    /**
     * Only the exact string "ar" selects the Arabic label. Every other code falls back to English,
     * and a null code throws NullPointerException.
     */
    public String getLocalizedLabel(String language) {
        if (language.equals("ar")) {

            return labelAr;

        } else {

            return labelEn;
        }
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public String getLabelEn() {
        return labelEn;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setLabelEn(String labelEn) {
        this.labelEn = labelEn;
    }

    public void setLabelAr(String labelAr) {
        this.labelAr = labelAr;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

}
