package app.billing;

import app.util.StringUtils;

public class Product {

    private int productId;
    private int sortOrder;
    private String productLatinDesc;
    private String logUrl;
    private String productType;
    private String pinNo;
    private String ticketText1;
    private String ticketText2;
    private String ticketText3;
    private String ticketText4;
    private String ticketText5;
    private String ticketText6;
    private String ticketText7;
    private String ticketText8;
    private String ticketText9;
    private String ticketText10;
    private String vendorId;
    private String bankCode;
    private String vendorLocalName;
    private String vendorLatinName;
    private String encType;
    private String byEmail;
    private String bySmsValue;
    private String onScreen;
    private String onPrinter;
    private String productRemark;
    private String productNote;
    private String bannerUrl;
    private String iconUrl;
    private String visibleText;
    private String productDescription;
    private String exchangeRate;
    private String productGroup;
    private String localLabel;
    private String encTypeValue;
    private String byEmailFlag;
    private String onScreenValue;
    private String maxAmount;
    private String onPrinterValue;
    private String vendorLatinName2;
    private String allowPartPayment;
    private String evdType;

    public String getOnScreenValue() {
        return onScreenValue;
    }

    public String getOnPrinterValue() {
        return onPrinterValue;
    }

    public void setOnScreenValue(String onScreenValue) {
        this.onScreenValue = onScreenValue;
    }

    public void setOnPrinterValue(String onPrinterValue) {
        this.onPrinterValue = onPrinterValue;
    }

    public String getVendorLatinName2() {
        return vendorLatinName2;
    }

    public void setVendorLatinName2(String vendorLatinName2) {
        this.vendorLatinName2 = vendorLatinName2;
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

    public String getLocalizedName(String language) {
        if(language.equals("ar"))
        return vendorLocalName;
        else
            return vendorLatinName;
    }

public void setProductType(String productType) {
        this.productType = productType;
    }
    public String getProductRemark() {
        return productRemark;
    }
    public void setProductNote(String productNote) {
        this.productNote = productNote;
    }
    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setVisibleText(String visibleText) {
        this.visibleText = visibleText;
    }

    public void setBySmsValue(String bySmsValue) {
        this.bySmsValue = bySmsValue;
    }


    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }


    public void setEncType(String encType) {
        this.encType = encType;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }


    public void setOnPrinter(String onPrinter) {
        this.onPrinter = onPrinter;
    }


    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }




    public String getProductType() {
        return productType;
    }


    public void setOnScreen(String onScreen) {
        this.onScreen = onScreen;
    }



    public String getProductNote() {
        return productNote;
    }

    public void setPinNo(String pinNo) {
        this.pinNo = pinNo;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setTicketText10(String ticketText10) {
        this.ticketText10 = ticketText10;
    }

    public String getVisibleText() {
        return visibleText;
    }

    public void setTicketText1(String ticketText1) {
        this.ticketText1 = ticketText1;
    }

    public String getBySmsValue() {
        return bySmsValue;
    }

    public void setTicketText2(String ticketText2) {
        this.ticketText2 = ticketText2;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setTicketText3(String ticketText3) {
        this.ticketText3 = ticketText3;
    }

    public String getEncType() {
        return encType;
    }



    public void setProductId(int productId) {
        this.productId = productId;
    }


    public String getBankCode() {
        return bankCode;
    }


    public void setProductLatinDesc(String productLatinDesc) {
        this.productLatinDesc = productLatinDesc;
    }



    public String getMaxAmount() {
        if(!StringUtils.hasValue(maxAmount)){
            return "false";
        }

        return maxAmount;
    }



    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }
    public String getLogUrl() {
        return logUrl;
    }

    public void setTicketText4(String ticketText4) {
        this.ticketText4 = ticketText4;
    }

    public String getOnPrinter() {
        return onPrinter;
    }

    public void setTicketText5(String ticketText5) {
        this.ticketText5 = ticketText5;
    }

    public String getTicketText8() {
        return ticketText8;
    }

    public String getOnScreen() {
        return onScreen;
    }

    public void setTicketText6(String ticketText6) {
        this.ticketText6 = ticketText6;
    }

    public void setTicketText7(String ticketText7) {
        this.ticketText7 = ticketText7;
    }


    public void setTicketText8(String ticketText8) {
        this.ticketText8 = ticketText8;
    }


    public void setTicketText9(String ticketText9) {
        this.ticketText9 = ticketText9;
    }

    public String getPinNo() {
        return pinNo;
    }


    public String getTicketText9() {
        return ticketText9;
    }

    public String getProductDescription() {
        return productDescription;
    }


    public String getTicketText10() {
        return ticketText10;
    }


    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }


    public String getTicketText5() {
        return ticketText5;
    }

    public void setVendorLocalName(String vendorLocalName) {
        this.vendorLocalName = vendorLocalName;
    }


    public String getVendorLocalName() {
        return vendorLocalName;
    }


    public void setVendorLatinName(String vendorLatinName) {
        this.vendorLatinName = vendorLatinName;
    }


    public String getVendorLatinName() {
        return vendorLatinName;
    }


    public int getProductId() {
        return productId;
    }

    public void setEncTypeValue(String encTypeValue) {
        this.encTypeValue = encTypeValue;
    }

    public String getEncTypeValue() {
        return encTypeValue;
    }


    public String getProductLatinDesc() {
        return productLatinDesc;
    }




    public void setByEmail(String byEmail) {
        this.byEmail = byEmail;
    }

    public String getByEmail() {
        return byEmail;
    }



    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setProductGroup(String productGroup) {
        this.productGroup = productGroup;
    }

    public String getProductGroup() {
        return productGroup;
    }


    public void setLocalLabel(String localLabel) {
        this.localLabel = localLabel;
    }

    public String getLocalLabel() {
        return localLabel;
    }

    public void setByEmailFlag(String byEmailFlag) {
        this.byEmailFlag = byEmailFlag;
    }

    public String getByEmailFlag() {
        return byEmailFlag;
    }



    public String getTicketText1() {
        return ticketText1;
    }


    public String getTicketText2() {
        return ticketText2;
    }


    public String getTicketText3() {
        return ticketText3;
    }


    public String getTicketText4() {
        return ticketText4;
    }


    public String getTicketText6() {
        return ticketText6;
    }


    public String getTicketText7() {
        return ticketText7;
    }

    @Override
    public String toString() {
        return "Product{" +
                "productId=" + productId +
                ", productLatinDesc='" + productLatinDesc + '\'' +
                ", logUrl='" + logUrl + '\'' +
                ", pinNo='" + pinNo + '\'' +
                ", ticketText1='" + ticketText1 + '\'' +
                ", ticketText2='" + ticketText2 + '\'' +
                ", ticketText3='" + ticketText3 + '\'' +
                ", ticketText4='" + ticketText4 + '\'' +
                ", ticketText5='" + ticketText5 + '\'' +
                ", ticketText6='" + ticketText6 + '\'' +
                ", ticketText7='" + ticketText7 + '\'' +
                ", ticketText8='" + ticketText8 + '\'' +
                ", ticketText9='" + ticketText9 + '\'' +
                ", ticketText10='" + ticketText10 + '\'' +
                ", vendorId='" + vendorId + '\'' +
                ", vendorLocalName='" + vendorLocalName + '\'' +
                ", vendorLatinName='" + vendorLatinName + '\'' +
                ", encType='" + encType + '\'' +
                ", byEmail='" + byEmail + '\'' +
                ", bySMS='" + bySmsValue + '\'' +
                ", onScreen='" + onScreen + '\'' +
                ", onPrinter='" + onPrinter + '\'' +
                '}';
    }
}
