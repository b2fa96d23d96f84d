package app.billing;

import android.content.Context;

import app.crypto.DesHexCipher;
import app.util.StringUtils;
import voucher.db.VoucherDbHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class Setting {
    private static Setting instance = null;
    private int retryCount;
    private int tokenLifetime;
    private int httpType;
    private String platformName;
    private String appKey;
    private String
            serverIp,
            connectionMode = "ONLINE_OFFLINE",
            code,
            terminalId;


    private String terminalSerial;
    private String serverVersion;
    private String
            deviceId,
            merchantName,
            merchantCode,
            defaultCurrency;
    private String languageText;
    private Boolean voidEnabled;


    boolean enabled = true;
    boolean printImage;


    private String branchCode;

    private Boolean supervisor,
            cashier,
            refund,
            salesMan,
            ixnoZo,
            qrEnabled,
            reversal;

    private String printerName;

    private int sessionTimeout;

    private String password;
    private String senderPin;


    private static String buildCode(String checkCode, String terminalId, String merchantCode, String district, long time) {
        return encodeCodeA(checkCode, terminalId, merchantCode, district, time);
    }

    public static String createCode(String checkCode, String terminalId, String merchantCode, String district, long time) {
        return encodeCodeB(checkCode, terminalId, merchantCode, district, time);
    }


    private static String encodeCodeA(String checkCode, String terminalId, String merchantCode, String district, long time) {

        if (checkCode == null || checkCode.trim().length() < 4 || terminalId == null || terminalId.trim().length() <= 0
                || merchantCode == null || merchantCode.trim().length() <= 0 || district == null || district.trim().length() <= 0)
            return null;

        Calendar calendar = Calendar.getInstance();
        if (time >= 0)
            calendar.setTimeInMillis(time);

        int millisecond = calendar.get(Calendar.MILLISECOND);
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR);

        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        if (month == 0 || year == 0 || day == 0)
            return UUID.randomUUID().toString();

        // number derived from the date and time
        long part1 = Long.parseLong("" + millisecond + second + hour + minute + day + month + year) * calendar.get(Calendar.DAY_OF_WEEK) / month;

        long part2 = Integer.parseInt(terminalId);

        long part33 = calendar.get(Calendar.DAY_OF_MONTH) % month + part2;
        part2 = part33;
        String partial = checkCode.substring(0, 4) + part1 + part2;
        String code = partial + "" + district;

        // pad and encrypt the code
        String shaCode = DesHexCipher.padToBlock(code);
        String encryptedCode = DesHexCipher.desCrypt(DesHexCipher.key, shaCode, "enc");

        return encryptedCode;
    }

    private static String encodeCodeB(String checkCode, String terminalId, String merchantCode, String district, long time) {
        if (checkCode == null || checkCode.trim().length() < 4 || terminalId == null || terminalId.trim().length() <= 0
                || merchantCode == null || merchantCode.trim().length() <= 0 || district == null || district.trim().length() <= 0)
            return null;


        Calendar calendar = Calendar.getInstance();
        if (time >= 0)
            calendar.setTimeInMillis(time);


        int millisecond = calendar.get(Calendar.MILLISECOND);
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR);

        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        if (month == 0 || year == 0 || day == 0)
            return UUID.randomUUID().toString();


        long part1 = Long.parseLong("" + millisecond + second + hour + minute + day + month + year) * calendar.get(Calendar.DAY_OF_WEEK) / month;

        long part2 = Integer.parseInt(terminalId);

        long part33 = calendar.get(Calendar.DAY_OF_MONTH) % month + part2;
        part2 = part33;

        String partial = checkCode.substring(0, 4) + part1 + part2;
        String code = partial + district;

        String shaCode = DesHexCipher.padToBlock(code);
        String encryptedCode = DesHexCipher.desCrypt(DesHexCipher.defaultKey, shaCode, "enc");
        return encryptedCode;
    }

    public static boolean isReady() {
        return (StringUtils.hasValue(instance.merchantCode) && StringUtils.hasValue(instance.terminalId) && StringUtils.hasValue(instance.deviceId)
                && StringUtils.hasValue(instance.code) && StringUtils.hasValue(instance.merchantName) && StringUtils.hasValue(instance.serverVersion));

    }

    public static Setting loadInstance(Context c) {
        try {
            instance = VoucherDbHelper.getInstance(c).getTerminalSettings();
            if (instance == null) {
                instance = new Setting();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (instance == null) {
                instance = new Setting();
            }
        }
        return instance;
    }

    public static Setting getInstance(Context c) {
        try {

            if (instance == null)
                instance = VoucherDbHelper.getInstance(c).getTerminalSettings();

            if (instance == null)
                instance = new Setting();
        } catch (Exception e) {
            e.printStackTrace();
            if (instance == null) {
                instance = new Setting();
            }
        }
        return instance;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getRetryCount() {
        if (retryCount < 0)
            retryCount = 0;
        return retryCount;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getPrintImage() {
        return printImage;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRefund(Boolean refund) {
        this.refund = refund;
    }

    public void setLanguage(String t) {
        languageText = t;
    }

    public void setReversal(Boolean reversal) {
        this.reversal = reversal;
    }

    public void setSupervisor(Boolean supervisor) {
        this.supervisor = supervisor;
    }

    public void setQrEnabled(Boolean qrEnabled) {
        this.qrEnabled = qrEnabled;
    }

    public void setCashier(Boolean cashier) {
        this.cashier = cashier;
    }

    public void setSalesMan(Boolean salesMan) {
        this.salesMan = salesMan;
    }

    public void setIxnoZo(Boolean ixnoZo) {
        this.ixnoZo = ixnoZo;
    }


    public void setTokenLifetime(int e) {
        tokenLifetime = e;
    }



    public void setServerVersion(String v) {
        serverVersion = v;
    }

    public void setMerchantName(String mn) {
        merchantName = mn;
    }

    public void setMerchantCode(String mc) {
        merchantCode = mc;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }


    public void setEnabled(boolean e) {
        enabled = e;
    }


    public void setPrintImage(boolean p) {
        printImage = p;
    }

    public void setConnectionMode(String m) {
        connectionMode = m;
    }

    public String getCode() {
        return code;
    }

    public void setVoidEnabled(Boolean voidEnabled) {
        this.voidEnabled = voidEnabled;
    }

    public Boolean getRefund() {
        if (refund == null) {
            refund = Boolean.FALSE;
        }
        return refund;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getLanguage() {
        if (languageText == null) {
            languageText = "";
        }
        return languageText;
    }

    public void setTerminalSerial(String serial) {
        this.terminalSerial = serial;
    }


    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }


    public Boolean getReversal() {
        if (reversal == null) {
            reversal = Boolean.FALSE;
        }
        return reversal;
    }


    public void setSessionTimeout(int e) {
        sessionTimeout = e;
    }


    public Boolean getSupervisor() {
        if (supervisor == null) {
            supervisor = Boolean.FALSE;
        }
        return supervisor;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    // QR is always reported as disabled, whatever was stored
    public Boolean getQrEnabled() {
        qrEnabled = Boolean.FALSE;
        return qrEnabled;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public Boolean getCashier() {
        if (cashier == null) {
            cashier = Boolean.FALSE;
        }
        return cashier;
    }

    public void setRetryCount(int e) {
        retryCount = e;
    }

    public Boolean getSalesMan() {
        if (salesMan == null) {
            salesMan = Boolean.FALSE;
        }
        return salesMan;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Boolean getIxnoZo() {
        if (ixnoZo == null) {
            ixnoZo = Boolean.FALSE;
        }
        return ixnoZo;
    }


    public int getTokenLifetime() {
        if (tokenLifetime < 0)
            tokenLifetime = 43200;
        return tokenLifetime;
    }



    public String getServerVersion() {
        return serverVersion;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getDefaultCurrency() {
        if (!StringUtils.hasValue(defaultCurrency)) {
            defaultCurrency = "";
        }
        return defaultCurrency;
    }


    public String getConnectionMode() {
        if (!StringUtils.hasValue(connectionMode)) {
            connectionMode = "OFFLINE_ONLY";
        }
        return connectionMode;
    }

    public Boolean getVoidEnabled() {
        if (voidEnabled == null) {
            voidEnabled = Boolean.FALSE;
        }
        return voidEnabled;
    }


    public String getPrinterName() {
        if (!StringUtils.hasValue(printerName)) {
            printerName = "";
        }
        return printerName;
    }


    public String getTerminalSerial() {
        if (!StringUtils.hasValue(terminalSerial)) {
            terminalSerial = "";
        }
        return terminalSerial;
    }


    @Override
    public String toString() {
        return "Setting{" +
                "code='" + code + '\'' +
                ", serverIp='" + serverIp + '\'' +
                ", printImage='" + printImage + '\'' +
                ", httpType=" + httpType +
                ", isIxnoZo=" + ixnoZo +
                ", isSalesMan=" + salesMan +
                '}';
    }
    public String createCodeFromDate(Date date) {
        return Setting.buildCode(getDeviceId(), getTerminalId(), getMerchantCode(), getTerminalId(), date.getTime());
    }

    public String encodeWithPrefix(Date date, String msgToEncode) {

        String shaCode = DesHexCipher.padToBlock(msgToEncode);
        return DesHexCipher.desCrypt(DesHexCipher.key, shaCode, "enc");
    }




    public String createCodeFromDateAlt(Date date) {
        return Setting.createCode(getDeviceId(), getTerminalId(), getMerchantCode(), getDefaultCurrency(), date.getTime());

    }

    // the session timeout is fixed at 20
    public int getSessionTimeoutDefault() {
        sessionTimeout = 20;

        return 20;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSenderPin() {
        return senderPin;
    }

    public void setSenderPin(String senderPin) {
        this.senderPin = senderPin;
    }
}
