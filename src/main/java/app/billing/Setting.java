/*
 * Holds the terminal's configuration as a process-wide singleton and derives encrypted codes from
 * it. loadInstance always reloads from VoucherDbHelper.getTerminalSettings, while getInstance
 * loads only when no instance exists yet. Both fall back to an empty Setting on null or on an
 * exception, so callers always receive an object. Many getters repair a missing value in place by
 * storing a default before returning it. The code builders mix time fields, a numeric terminal id
 * and a district string, then pad the result and DES-encrypt it through DesHexCipher; the two
 * variants differ only in the key they use.
 */
package app.billing;

import android.content.Context;

import app.crypto.DesHexCipher;
import app.util.StringUtils;
import voucher.db.VoucherDbHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class Setting {
    /**
     * Shared by the static accessors: whichever of loadInstance or getInstance assigns it last
     * determines the object that later callers of getInstance and isReady see.
     */
    private static Setting instance = null;
    private int userSessionTimeout;
    private int lookupSyncTime;
    private int httpType;
    private String platformName;
    private String voucherHeader;
    /**
     * purchaseMode starts as ONLINE_OFFLINE, but getPurchaseMode replaces an empty value with
     * OFFLINE_ONLY.
     */
    private String
            serverIp,
            purchaseMode = "ONLINE_OFFLINE",
            code,
            terminalId;


    private String terminalSerial;
    private String macAddress;
    private String
            deviceId,
            masterKey,
            merchantCode,
            defaultCurrency;
    private String evdSmsSender;
    private Boolean requestOtpForTransferBalance;


    /**
     * printFooter defaults to true, while printImage defaults to false.
     */
    boolean printFooter = true;
    boolean printImage;


    private String siteId;

    /**
     * These boxed flags start as null. Each getter turns null into FALSE and stores it, so an
     * unset flag reads as false.
     */
    private Boolean hasPrinter,
            dranotoEnabled,
            displayPurchasePrice,
            salesMan,
            ixnoZo,
            evdEnabled,
            hasMadfoatkom;

    private String senderId;

    private int sessionTimeout;

    private String password;
    private String senderPin;


    /**
     * Private route to encodeCodeA, which encrypts with DesHexCipher.key.
     */
    private static String buildCode(String checkCode, String terminalId, String merchantCode, String district, long time) {
        return encodeCodeA(checkCode, terminalId, merchantCode, district, time);
    }

    /**
     * Public route to encodeCodeB, which follows the same steps as encodeCodeA but encrypts with
     * DesHexCipher.defaultKey.
     */
    public static String createCode(String checkCode, String terminalId, String merchantCode, String district, long time) {
        return encodeCodeB(checkCode, terminalId, merchantCode, district, time);
    }


    private static String encodeCodeA(String checkCode, String terminalId, String merchantCode, String district, long time) {

        // Returns null when checkCode trims to fewer than four characters, or when terminalId,
        // merchantCode or district is null or blank.
        if (checkCode == null || checkCode.trim().length() < 4 || terminalId == null || terminalId.trim().length() <= 0
                || merchantCode == null || merchantCode.trim().length() <= 0 || district == null || district.trim().length() <= 0)
            return null;

        Calendar calendar = Calendar.getInstance();
        // A negative time leaves the calendar on the current clock; zero or more is taken as epoch
        // milliseconds.
        if (time >= 0)
            calendar.setTimeInMillis(time);

        int millisecond = calendar.get(Calendar.MILLISECOND);
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        // Calendar.HOUR is the 12-hour field, 0 to 11, and DAY_OF_YEAR runs 1 to 366. Because
        // these numbers are concatenated without padding, the digit string varies in length from
        // call to call.
        int hour = calendar.get(Calendar.HOUR);

        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        if (month == 0 || year == 0 || day == 0)
            return UUID.randomUUID().toString();

        // number derived from the date and time
        long part1 = Long.parseLong("" + millisecond + second + hour + minute + day + month + year) * calendar.get(Calendar.DAY_OF_WEEK) / month;

        // Integer.parseInt throws NumberFormatException when terminalId is not a plain integer.
        // For example, " 12 " passes the blank check above but fails here.
        long part2 = Integer.parseInt(terminalId);

        // Adds DAY_OF_MONTH modulo the 1-based month to the terminal number. On day 15 of month 4
        // with terminalId "100", 15 % 4 = 3, so part2 becomes 103.
        long part33 = calendar.get(Calendar.DAY_OF_MONTH) % month + part2;
        part2 = part33;
        // Takes the first four characters of checkCode as given, without trimming, then appends
        // part1 and part2 as decimal text; district is appended after that.
        String partial = checkCode.substring(0, 4) + part1 + part2;
        String code = partial + "" + district;

        // pad and encrypt the code
        String shaCode = DesHexCipher.padToBlock(code);
        // Encrypts in enc mode with DesHexCipher.key. encodeCodeB uses defaultKey instead, so
        // codes from the two builders are not interchangeable.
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


        // Same time-derived number as in encodeCodeA: the concatenated digits of millisecond,
        // second, hour, minute, day of year, month and year, multiplied by DAY_OF_WEEK (1 to 7)
        // and divided by the month using integer division.
        long part1 = Long.parseLong("" + millisecond + second + hour + minute + day + month + year) * calendar.get(Calendar.DAY_OF_WEEK) / month;

        long part2 = Integer.parseInt(terminalId);

        long part33 = calendar.get(Calendar.DAY_OF_MONTH) % month + part2;
        part2 = part33;

        String partial = checkCode.substring(0, 4) + part1 + part2;
        String code = partial + district;

        String shaCode = DesHexCipher.padToBlock(code);
        // The key is the only step that differs from encodeCodeA.
        String encryptedCode = DesHexCipher.desCrypt(DesHexCipher.defaultKey, shaCode, "enc");
        return encryptedCode;
    }

    /**
     * Reads the shared instance directly, so loadInstance or getInstance must have run first.
     * Returns true only when merchant code, terminal id, device id, code, master key and MAC
     * address all pass StringUtils.hasValue.
     */
    public static boolean isReady() {
        return (StringUtils.hasValue(instance.merchantCode) && StringUtils.hasValue(instance.terminalId) && StringUtils.hasValue(instance.deviceId)
                && StringUtils.hasValue(instance.code) && StringUtils.hasValue(instance.masterKey) && StringUtils.hasValue(instance.macAddress));

    }

    /**
     * Always reloads from the database and replaces the shared instance, so references handed out
     * earlier keep pointing at the old object.
     */
    public static Setting loadInstance(Context c) {
        try {
            instance = VoucherDbHelper.getInstance(c).getTerminalSettings();
            if (instance == null) {
                instance = new Setting();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the load throws, the previous instance, if any, is kept rather than replaced.
            if (instance == null) {
                instance = new Setting();
            }
        }
        return instance;
    }

    /**
     * Loads from the database only while no instance exists. Later calls return the cached object
     * even if the stored settings have changed; loadInstance is the call that refreshes it.
     */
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

    public int getUserSessionTimeout() {
        // A negative timeout is clamped to 0 and stored back into the field.
        if (userSessionTimeout < 0)
            userSessionTimeout = 0;
        return userSessionTimeout;
    }

    public String getVoucherHeader() {
        return voucherHeader;
    }

    public boolean getPrintFooter() {
        return printFooter;
    }

    public boolean getPrintImage() {
        return printImage;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDisplayPurchasePrice(Boolean displayPurchasePrice) {
        this.displayPurchasePrice = displayPurchasePrice;
    }

    public void setEvdSmsSender(String t) {
        evdSmsSender = t;
    }

    public void setHasMadfoatkom(Boolean hasMadfoatkom) {
        this.hasMadfoatkom = hasMadfoatkom;
    }

    public void setHasPrinter(Boolean hasPrinter) {
        this.hasPrinter = hasPrinter;
    }

    public void setEvdEnabled(Boolean evdEnabled) {
        this.evdEnabled = evdEnabled;
    }

    public void setDranotoEnabled(Boolean dranotoEnabled) {
        this.dranotoEnabled = dranotoEnabled;
    }

    public void setSalesMan(Boolean salesMan) {
        this.salesMan = salesMan;
    }

    public void setIxnoZo(Boolean ixnoZo) {
        this.ixnoZo = ixnoZo;
    }


    public void setLookupSyncTime(int e) {
        lookupSyncTime = e;
    }



    public void setMacAddress(String v) {
        macAddress = v;
    }

    public void setMasterKey(String mn) {
        masterKey = mn;
    }

    public void setMerchantCode(String mc) {
        merchantCode = mc;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }


    public void setPrintFooter(boolean e) {
        printFooter = e;
    }


    public void setPrintImage(boolean p) {
        printImage = p;
    }

    public void setPurchaseMode(String m) {
        purchaseMode = m;
    }

    public String getCode() {
        return code;
    }

    public void setRequestOtpForTransferBalance(Boolean requestOtpForTransferBalance) {
        this.requestOtpForTransferBalance = requestOtpForTransferBalance;
    }

    /**
     * Null becomes FALSE and is stored, so the field is non-null after the first read.
     */
    public Boolean getDisplayPurchasePrice() {
        if (displayPurchasePrice == null) {
            displayPurchasePrice = Boolean.FALSE;
        }
        return displayPurchasePrice;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getEvdSmsSender() {
        if (evdSmsSender == null) {
            evdSmsSender = "";
        }
        return evdSmsSender;
    }

    public void setTerminalSerial(String serial) {
        this.terminalSerial = serial;
    }


    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }


    public Boolean getHasMadfoatkom() {
        if (hasMadfoatkom == null) {
            hasMadfoatkom = Boolean.FALSE;
        }
        return hasMadfoatkom;
    }


    public void setSessionTimeout(int e) {
        sessionTimeout = e;
    }


    public Boolean getHasPrinter() {
        if (hasPrinter == null) {
            hasPrinter = Boolean.FALSE;
        }
        return hasPrinter;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    // EVD is always reported as disabled, whatever was stored
    public Boolean getEvdEnabled() {
        evdEnabled = Boolean.FALSE;
        return evdEnabled;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public Boolean getDranotoEnabled() {
        if (dranotoEnabled == null) {
            dranotoEnabled = Boolean.FALSE;
        }
        return dranotoEnabled;
    }

    public void setUserSessionTimeout(int e) {
        userSessionTimeout = e;
    }

    public Boolean getSalesMan() {
        if (salesMan == null) {
            salesMan = Boolean.FALSE;
        }
        return salesMan;
    }

    public void setVoucherHeader(String voucherHeader) {
        this.voucherHeader = voucherHeader;
    }

    public Boolean getIxnoZo() {
        if (ixnoZo == null) {
            ixnoZo = Boolean.FALSE;
        }
        return ixnoZo;
    }


    public int getLookupSyncTime() {
        // A negative sync time is replaced by 43200 and stored; zero and positive values pass
        // through unchanged.
        if (lookupSyncTime < 0)
            lookupSyncTime = 43200;
        return lookupSyncTime;
    }



    public String getMacAddress() {
        return macAddress;
    }

    public String getMasterKey() {
        return masterKey;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getDefaultCurrency() {
        // When the currency has no value, it is normalised to the empty string.
        // createCodeFromDateAlt then passes that as the district, so encodeCodeB returns null.
        if (!StringUtils.hasValue(defaultCurrency)) {
            defaultCurrency = "";
        }
        return defaultCurrency;
    }


    public String getPurchaseMode() {
        // Replaces a missing or empty mode with OFFLINE_ONLY, which differs from the field's
        // initial value ONLINE_OFFLINE.
        if (!StringUtils.hasValue(purchaseMode)) {
            purchaseMode = "OFFLINE_ONLY";
        }
        return purchaseMode;
    }

    public Boolean getRequestOtpForTransferBalance() {
        if (requestOtpForTransferBalance == null) {
            requestOtpForTransferBalance = Boolean.FALSE;
        }
        return requestOtpForTransferBalance;
    }


    public String getSenderId() {
        if (!StringUtils.hasValue(senderId)) {
            senderId = "";
        }
        return senderId;
    }


    public String getTerminalSerial() {
        if (!StringUtils.hasValue(terminalSerial)) {
            terminalSerial = "";
        }
        return terminalSerial;
    }


    /**
     * Shows only a handful of fields; masterKey, password, senderPin and the ids are not included.
     */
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
        // Uses deviceId as the check code and terminalId as both the terminal and the district,
        // then runs encodeCodeA. A device id shorter than four characters gives null, and a
        // non-numeric terminal id throws.
        return Setting.buildCode(getDeviceId(), getTerminalId(), getMerchantCode(), getTerminalId(), date.getTime());
    }

    public String encodeWithPrefix(Date date, String msgToEncode) {

        // Pads msgToEncode and encrypts it with DesHexCipher.key, the same key encodeCodeA uses.
        String shaCode = DesHexCipher.padToBlock(msgToEncode);
        return DesHexCipher.desCrypt(DesHexCipher.key, shaCode, "enc");
    }




    public String createCodeFromDateAlt(Date date) {
        // Same inputs as createCodeFromDate, except that the default currency is the district and
        // encodeCodeB's key is used.
        return Setting.createCode(getDeviceId(), getTerminalId(), getMerchantCode(), getDefaultCurrency(), date.getTime());

    }

    // the session timeout is fixed at 20
    public int getSessionTimeoutDefault() {
        sessionTimeout = 20;

        return 20;
    }

    public String getSiteId() {
        return siteId;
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
