/*
 * Describes one sellable product as a flat bean covering its identity, vendor, category, delivery
 * options, printing assets and ten ticket text slots. Almost every attribute, including yes/no
 * style options such as allowBilling, bySms or onPrinter, is kept as a string exactly as given, so
 * callers compare or parse it themselves. Only two getters add logic: getLocalizedName chooses
 * between two ticket text slots by language, and getIntegrationService substitutes "false" when
 * nothing usable is stored.
 */
package app.billing;

import app.util.StringUtils;

public class Product {

    /**
     * productId and cardLimit are the only numeric fields and are 0 until set. Every other
     * attribute is a string and is null until set.
     */
    private int productId;
    private int cardLimit;
    private String productLatinDesc;
    private String logUrl;
    /**
     * Option fields such as this one hold strings, not booleans, and their getters return them
     * exactly as stored, null included.
     */
    private String allowBilling;
    private String pinNo;
    private String productCategoryLatinName;
    private String productCategoryLocalName;
    private String productCategoryLogoFile;
    private String productType;
    /**
     * ticketText1 through ticketText10 are numbered free-text slots. ticketText6 and ticketText7
     * also serve as the Arabic and non-Arabic names returned by getLocalizedName.
     */
    private String ticketText1;
    private String ticketText10;
    private String ticketText2;
    private String ticketText3;
    private String ticketText4;
    private String productCategoryId;
    private String ticketText5;
    private String hasDenomination;
    private String ticketText6;
    private String ticketText7;
    private String encType;
    private String ticketText9;
    private String bySms;
    private String onScreen;
    private String onPrinter;
    /**
     * The vendor printer logo and printerLogoUrl are separate fields with separate setters;
     * setting one does not fill the other.
     */
    private String vendorPrinterLogo;
    private String allowDirectRecharge;
    private String bannerUrl;
    private String iconUrl;
    private String byEmail;
    private String printerLogoUrl;
    private String productPaymentType;
    private String productGroup;
    private String localLabel;
    private String ticketText8;
    /**
     * Vendor identity and display names are stored independently of the category fields, so a
     * category change does not touch them.
     */
    private String vendorId;
    private String vendorLatinName;
    private String integrationService;
    private String vendorLogo;
    private String vendorLocalName;
    /**
     * allowPartPayment and evdType are plain pass-through strings and are not included in
     * toString.
     */
    private String allowPartPayment;
    private String evdType;

    public String getVendorLatinName() {
        return vendorLatinName;
    }

    public String getVendorLogo() {
        return vendorLogo;
    }

    public void setVendorLatinName(String vendorLatinName) {
        this.vendorLatinName = vendorLatinName;
    }

    public void setVendorLogo(String vendorLogo) {
        this.vendorLogo = vendorLogo;
    }

    public String getVendorLocalName() {
        return vendorLocalName;
    }

    public void setVendorLocalName(String vendorLocalName) {
        this.vendorLocalName = vendorLocalName;
    }

    public String getAllowPartPayment() {
        return allowPartPayment;
    }

    public void setAllowPartPayment(String allowPartPayment) {
        this.allowPartPayment = allowPartPayment;
    }

    public String getEvdType() {
        return evdType;
    }

    public void setEvdType(String evdType) {
        this.evdType = evdType;
    }

    /**
     * Returns ticketText6 for "ar" and ticketText7 for every other code, for example "en". A null
     * language throws NullPointerException, and an unset slot yields null.
     */
    public String getLocalizedName(String language) {
        if(language.equals("ar"))
        return ticketText6;
        else
            return ticketText7;
    }

public void setAllowBilling(String allowBilling) {
        this.allowBilling = allowBilling;
    }
    public String getVendorPrinterLogo() {
        return vendorPrinterLogo;
    }
    public void setAllowDirectRecharge(String allowDirectRecharge) {
        this.allowDirectRecharge = allowDirectRecharge;
    }
    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setByEmail(String byEmail) {
        this.byEmail = byEmail;
    }

    public void setBySms(String bySms) {
        this.bySms = bySms;
    }


    /**
     * Accepts any int, including negative values, with no range check.
     */
    public void setCardLimit(int cardLimit) {
        this.cardLimit = cardLimit;
    }


    public void setEncType(String encType) {
        this.encType = encType;
    }

    public void setHasDenomination(String hasDenomination) {
        this.hasDenomination = hasDenomination;
    }

    public void setIntegrationService(String integrationService) {
        this.integrationService = integrationService;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }


    public void setOnPrinter(String onPrinter) {
        this.onPrinter = onPrinter;
    }


    public void setVendorPrinterLogo(String vendorPrinterLogo) {
        this.vendorPrinterLogo = vendorPrinterLogo;
    }




    public String getAllowBilling() {
        return allowBilling;
    }


    public void setOnScreen(String onScreen) {
        this.onScreen = onScreen;
    }



    public String getAllowDirectRecharge() {
        return allowDirectRecharge;
    }

    public void setPinNo(String pinNo) {
        this.pinNo = pinNo;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setPrinterLogoUrl(String printerLogoUrl) {
        this.printerLogoUrl = printerLogoUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public String getByEmail() {
        return byEmail;
    }

    public void setProductCategoryLatinName(String productCategoryLatinName) {
        this.productCategoryLatinName = productCategoryLatinName;
    }

    public String getBySms() {
        return bySms;
    }

    public void setProductCategoryLocalName(String productCategoryLocalName) {
        this.productCategoryLocalName = productCategoryLocalName;
    }

    public int getCardLimit() {
        return cardLimit;
    }

    public void setProductCategoryLogoFile(String productCategoryLogoFile) {
        this.productCategoryLogoFile = productCategoryLogoFile;
    }

    public String getEncType() {
        return encType;
    }



    public void setProductId(int productId) {
        this.productId = productId;
    }


    public String getHasDenomination() {
        return hasDenomination;
    }


    public void setProductLatinDesc(String productLatinDesc) {
        this.productLatinDesc = productLatinDesc;
    }



    /**
     * When StringUtils.hasValue rejects the stored value, for example because it was never set,
     * the string "false" is returned instead. The field itself is left unchanged, so every later
     * call repeats the same check.
     */
    public String getIntegrationService() {
        if(!StringUtils.hasValue(integrationService)){
            return "false";
        }

        return integrationService;
    }



    public void setProductPaymentType(String productPaymentType) {
        this.productPaymentType = productPaymentType;
    }
    public String getLogUrl() {
        return logUrl;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getOnPrinter() {
        return onPrinter;
    }

    public void setTicketText1(String ticketText1) {
        this.ticketText1 = ticketText1;
    }

    public String getTicketText3() {
        return ticketText3;
    }

    public String getOnScreen() {
        return onScreen;
    }

    public void setTicketText10(String ticketText10) {
        this.ticketText10 = ticketText10;
    }

    public void setTicketText2(String ticketText2) {
        this.ticketText2 = ticketText2;
    }


    public void setTicketText3(String ticketText3) {
        this.ticketText3 = ticketText3;
    }


    public void setTicketText4(String ticketText4) {
        this.ticketText4 = ticketText4;
    }

    public String getPinNo() {
        return pinNo;
    }


    public String getTicketText4() {
        return ticketText4;
    }

    public String getPrinterLogoUrl() {
        return printerLogoUrl;
    }


    public String getProductCategoryId() {
        return productCategoryId;
    }


    public String getTicketText5() {
        return ticketText5;
    }

    public void setTicketText5(String ticketText5) {
        this.ticketText5 = ticketText5;
    }


    public String getTicketText1() {
        return ticketText1;
    }

    public void setTicketText6(String ticketText6) {
        this.ticketText6 = ticketText6;
    }


    public String getTicketText6() {
        return ticketText6;
    }


    public void setTicketText7(String ticketText7) {
        this.ticketText7 = ticketText7;
    }


    public String getTicketText7() {
        return ticketText7;
    }


    public int getProductId() {
        return productId;
    }

    public void setTicketText8(String ticketText8) {
        this.ticketText8 = ticketText8;
    }

    public String getTicketText8() {
        return ticketText8;
    }


    public String getProductLatinDesc() {
        return productLatinDesc;
    }




    public void setTicketText9(String ticketText9) {
        this.ticketText9 = ticketText9;
    }

    public String getTicketText9() {
        return ticketText9;
    }



    public String getProductPaymentType() {
        return productPaymentType;
    }

    public void setProductGroup(String productGroup) {
        this.productGroup = productGroup;
    }

    public String getProductGroup() {
        return productGroup;
    }


    /**
     * localLabel is stored on its own and is not consulted by getLocalizedName.
     */
    public void setLocalLabel(String localLabel) {
        this.localLabel = localLabel;
    }

    public String getLocalLabel() {
        return localLabel;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorId() {
        return vendorId;
    }



    public String getProductCategoryLatinName() {
        return productCategoryLatinName;
    }


    public String getProductCategoryLocalName() {
        return productCategoryLocalName;
    }


    public String getProductCategoryLogoFile() {
        return productCategoryLogoFile;
    }


    public String getProductType() {
        return productType;
    }


    public String getTicketText10() {
        return ticketText10;
    }


    public String getTicketText2() {
        return ticketText2;
    }

    /**
     * Lists identity, category, most ticket texts and some delivery options, and prints bySms
     * under the label bySMS. ticketText8, the vendor fields, banner and icon URLs, and the payment
     * options are omitted.
     */
    @Override
    public String toString() {
        return "Product{" +
                "productId=" + productId +
                ", productLatinDesc='" + productLatinDesc + '\'' +
                ", logUrl='" + logUrl + '\'' +
                ", pinNo='" + pinNo + '\'' +
                ", productCategoryLatinName='" + productCategoryLatinName + '\'' +
                ", productCategoryLocalName='" + productCategoryLocalName + '\'' +
                ", productCategoryLogoFile='" + productCategoryLogoFile + '\'' +
                ", productType='" + productType + '\'' +
                ", ticketText1='" + ticketText1 + '\'' +
                ", ticketText10='" + ticketText10 + '\'' +
                ", ticketText2='" + ticketText2 + '\'' +
                ", ticketText3='" + ticketText3 + '\'' +
                ", ticketText4='" + ticketText4 + '\'' +
                ", productCategoryId='" + productCategoryId + '\'' +
                ", ticketText5='" + ticketText5 + '\'' +
                ", ticketText6='" + ticketText6 + '\'' +
                ", ticketText7='" + ticketText7 + '\'' +
                ", encType='" + encType + '\'' +
                ", ticketText9='" + ticketText9 + '\'' +
                ", bySMS='" + bySms + '\'' +
                ", onScreen='" + onScreen + '\'' +
                ", onPrinter='" + onPrinter + '\'' +
                '}';
    }
}
