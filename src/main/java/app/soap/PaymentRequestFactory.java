/*
 * Builds the ordered lists of named, typed ServiceRequest entries that make up the parameters of
 * each remote call. Every public builder is static, creates a new ArrayList on each call, and
 * appends one entry per parameter with a name, a class (String or Long) and a value. Most builders
 * read the merchant code, terminal id and device id from the Setting returned by
 * Setting.getInstance(null), take one Date so the password code and requestTime describe the same
 * instant, and finish with the language plus a user name, device info and app version from
 * AppUtils. A few builders take the Setting or the Date from the caller instead. The registration,
 * dealer login and transaction OTP builders also write into the Setting they are given, so they
 * change state that other code shares.
 */
package app.soap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.billing.ServiceRequest;
import app.billing.Setting;
import app.util.AppUtils;
import app.util.StringUtils;

/**
 * Has no instance members and no constructor logic; callers use the static builders directly, and
 * the only class-level state is the two entry-name fields below.
 */
public class PaymentRequestFactory   {
    /**
     * Entry name used for the vendor id in buildStatementRequest. It is static and not final, so
     * assigning it a new value renames that entry in every statement list built afterwards.
     */
    private static String vendorIdKey = "vendorId";
    /**
     * Entry name under which buildReferencedCardPurchaseWithKeyRequest sends its scanResult
     * argument. Like vendorIdKey it is mutable and shared by all calls, and it is read each time a
     * list is built.
     */
    private static String presentmentRequestKey = "presentmentRequest";

    /**
     * Builds fourteen entries for a card purchase: the ten fields that most builders here share,
     * plus productId, productValue, cardNo and walletCode, appended in the order they appear
     * below. productValue must parse as a decimal number; every other argument is copied into its
     * entry as given, null included.
     */
    public static ArrayList<ServiceRequest> buildCardPurchaseRequest(String productId, String productValue, String cardNo, String lang, String walletCode) {

        // Merchant code, terminal id and device id are read from this Setting when the method
        // runs, so a list built before those values change keeps the old ones.
        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        // merchantId is the first element of the list; ArrayList keeps insertion order, so the
        // order of these blocks is the order of the entries the caller receives.
        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        // userName carries the terminal id a second time. It is read again rather than reused from
        // the entry above, so the two entries match only while the Setting is not changed between
        // the two reads.
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One Date serves both the password code and requestTime below, so the two always describe
        // the same millisecond; creating a separate Date for either would let them drift apart.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        // The password is not stored in this class; Setting derives it from the date on each call,
        // so every list carries a code tied to its own requestTime.
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest productIdR = new ServiceRequest();
        productIdR.setName("productId");
        productIdR.setType(String.class);
        productIdR.setValue(productId);
        reqs.add(productIdR);

        ServiceRequest productValueR = new ServiceRequest();
        productValueR.setName("productValue");
        productValueR.setType(String.class);
        // The amount is parsed and printed back, which normalizes it: "10" becomes "10.0", " 5.50
        // " becomes "5.5", and "12345678" becomes "1.2345678E7" because Double.toString switches
        // to exponent form at ten million. A non-numeric or empty string throws
        // NumberFormatException and null throws NullPointerException, both before the list is
        // returned, so no partial list reaches the caller.
        productValueR.setValue("" + Double.parseDouble(productValue));
        reqs.add(productValueR);

        ServiceRequest cardNoR = new ServiceRequest();
        cardNoR.setName("cardNo");
        cardNoR.setType(String.class);
        cardNoR.setValue(cardNo);
        reqs.add(cardNoR);

        ServiceRequest walletR = new ServiceRequest();
        walletR.setName("walletCode");
        walletR.setType(String.class);
        walletR.setValue(walletCode);
        reqs.add(walletR);


        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        // requestTime is typed Long; the long from getTime is autoboxed, and the value is
        // milliseconds since the epoch, such as 1700000000000.
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        // terminalUser comes from AppUtils rather than the Setting, so it reflects whatever user
        // name AppUtils reports at the moment of the call.
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);

        // The caller gets a new, mutable list this class holds no reference to, so adding,
        // removing or reordering entries afterwards affects only that caller.
        return reqs;
    }

    /**
     * Builds the same fourteen entries as buildCardPurchaseRequest, in the same order, and appends
     * a fifteenth, referenceNo, at the end. The shared part is written out again here, so a change
     * to one of these two builders has to be copied to the other for them to stay alike.
     */
    public static ArrayList<ServiceRequest> buildReferencedCardPurchaseRequest(String productId, String productValue, String cardNo, String lang, String walletCode, String refNo) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // The timestamp is taken after the identity entries are read, so it marks the moment the
        // password is derived rather than the moment the method was entered; password and
        // requestTime still agree because both use this one Date.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest productIdR = new ServiceRequest();
        productIdR.setName("productId");
        productIdR.setType(String.class);
        productIdR.setValue(productId);
        reqs.add(productIdR);

        ServiceRequest productValueR = new ServiceRequest();
        productValueR.setName("productValue");
        productValueR.setType(String.class);
        // Same normalization as the plain card purchase: the string goes through
        // Double.parseDouble and Double.toString, so "7" is sent as "7.0", and a blank or
        // malformed amount throws before any list is returned.
        productValueR.setValue("" + Double.parseDouble(productValue));
        reqs.add(productValueR);

        ServiceRequest cardNoR = new ServiceRequest();
        cardNoR.setName("cardNo");
        cardNoR.setType(String.class);
        cardNoR.setValue(cardNo);
        reqs.add(cardNoR);

        ServiceRequest walletR = new ServiceRequest();
        walletR.setName("walletCode");
        walletR.setType(String.class);
        walletR.setValue(walletCode);
        reqs.add(walletR);


        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);

        // referenceNo is added after appVersion rather than beside the purchase fields, so it sits
        // at index 14 and the first fourteen entries keep the positions they have in the
        // unreferenced purchase.
        ServiceRequest refernceNoR = new ServiceRequest();
        refernceNoR.setName("referenceNo");
        refernceNoR.setType(String.class);
        refernceNoR.setValue(refNo);
        reqs.add(refernceNoR);
        return reqs;
    }

    /**
     * Extends the referenced card purchase by one entry: the first fifteen entries match
     * buildReferencedCardPurchaseRequest in name, type and order, and the sixteenth carries
     * scanResult under the name currently held in presentmentRequestKey.
     */
    public static ArrayList<ServiceRequest> buildReferencedCardPurchaseWithKeyRequest(String productId, String productValue, String cardNo, String lang, String walletCode, String refNo, String scanResult) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // Captured once for this list; passing the same object to the encoder and to requestTime
        // keeps the password's date input and the sent time identical.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest productIdR = new ServiceRequest();
        productIdR.setName("productId");
        productIdR.setType(String.class);
        productIdR.setValue(productId);
        reqs.add(productIdR);

        ServiceRequest productValueR = new ServiceRequest();
        productValueR.setName("productValue");
        productValueR.setType(String.class);
        // Five entries are already in the local list when this parse runs, but a
        // NumberFormatException here propagates out of the method, so that partial list is never
        // returned.
        productValueR.setValue("" + Double.parseDouble(productValue));
        reqs.add(productValueR);

        ServiceRequest cardNoR = new ServiceRequest();
        cardNoR.setName("cardNo");
        cardNoR.setType(String.class);
        cardNoR.setValue(cardNo);
        reqs.add(cardNoR);

        ServiceRequest walletR = new ServiceRequest();
        walletR.setName("walletCode");
        walletR.setType(String.class);
        walletR.setValue(walletCode);
        reqs.add(walletR);


        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);

        ServiceRequest refernceNoR = new ServiceRequest();
        refernceNoR.setName("referenceNo");
        refernceNoR.setType(String.class);
        refernceNoR.setValue(refNo);
        reqs.add(refernceNoR);

        ServiceRequest scanResultR = new ServiceRequest();
        // The name is read from the static field at call time, so whatever value
        // presentmentRequestKey holds then decides how the scan result is labelled.
        scanResultR.setName(presentmentRequestKey);
        scanResultR.setType(String.class);
        scanResultR.setValue(scanResult);
        reqs.add(scanResultR);

        // Sixteen entries: the ten shared fields, the four purchase fields, referenceNo and the
        // scan result, in that order.
        return reqs;
    }

    /**
     * Builds fifteen entries for a purchase aimed at a chosen merchant and terminal: the shared
     * identity and password fields, productId, productValue and cardNo, then selectedMerchant and
     * selectedTerminal, then the time, language, user and version fields. There is no walletCode
     * entry in this list.
     */
    public static ArrayList<ServiceRequest> buildSelectedTerminalRequest(String productId, String productValue, String cardNo, String selectedMerchant, String selectedTerminal, String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        // merchantId and terminalId still describe this device's own configuration from Setting;
        // the chosen merchant and terminal travel separately in selectedMerchant and
        // selectedTerminal.
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // Taken after the four identity entries; both the password and requestTime read this one
        // instant.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest productIdR = new ServiceRequest();
        productIdR.setName("productId");
        productIdR.setType(String.class);
        productIdR.setValue(productId);
        reqs.add(productIdR);

        ServiceRequest productValueR = new ServiceRequest();
        productValueR.setName("productValue");
        productValueR.setType(String.class);
        // Throws NumberFormatException for input such as "abc", "1,5" or "", so a caller that must
        // not fail here has to validate the amount first; "0.0001" would be sent as "1.0E-4".
        productValueR.setValue("" + Double.parseDouble(productValue));
        reqs.add(productValueR);

        ServiceRequest cardNoR = new ServiceRequest();
        cardNoR.setName("cardNo");
        cardNoR.setType(String.class);
        cardNoR.setValue(cardNo);
        reqs.add(cardNoR);

        ServiceRequest selectedMerchantR = new ServiceRequest();
        selectedMerchantR.setName("selectedMerchant");
        selectedMerchantR.setType(String.class);
        // selectedMerchant and selectedTerminal are passed through without any check; an empty or
        // null value is sent as is.
        selectedMerchantR.setValue(selectedMerchant);
        reqs.add(selectedMerchantR);

        ServiceRequest selectedTerminalR = new ServiceRequest();
        selectedTerminalR.setName("selectedTerminal");
        selectedTerminalR.setType(String.class);
        selectedTerminalR.setValue(selectedTerminal);
        reqs.add(selectedTerminalR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Fifteen entries: the ten shared ones plus three purchase fields and two selection
        // fields.
        return reqs;
    }

    /**
     * Builds eleven entries: the ten shared fields with selectedMerchant inserted between password
     * and requestTime. Unlike buildSelectedTerminalRequest it carries no product, amount or card
     * fields.
     */
    public static ArrayList<ServiceRequest> buildSelectedMerchantRequest(String selectedMerchant, String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // The same Date feeds the password and requestTime, so those two entries agree even though
        // selectedMerchant is appended between them.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        ServiceRequest selectedMerchantR = new ServiceRequest();
        selectedMerchantR.setName("selectedMerchant");
        selectedMerchantR.setType(String.class);
        selectedMerchantR.setValue(selectedMerchant);
        // selectedMerchant goes in unchanged as a String; null or empty values are not filtered.
        reqs.add(selectedMerchantR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Eleven entries, with selectedMerchant at index 5, right after password.
        return reqs;
    }

    /**
     * Differs from buildSelectedMerchantRequest only in the name of the extra entry,
     * selectedMerchantId instead of selectedMerchant; its position after password, its String type
     * and the other ten entries are the same.
     */
    public static ArrayList<ServiceRequest> buildSelectedMerchantIdRequest(String selectedMerchantId, String lang, String type) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One instant for both the derived password and requestTime.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        ServiceRequest selectedMerchantIdR = new ServiceRequest();
        selectedMerchantIdR.setName("selectedMerchantId");
        selectedMerchantIdR.setType(String.class);
        selectedMerchantIdR.setValue(selectedMerchantId);
        // The id stays a String even when it holds only digits, so a value such as "007" keeps its
        // leading zeros.
        reqs.add(selectedMerchantIdR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Eleven entries are returned.
        return reqs;
    }

    /**
     * Builds thirteen entries and takes the identity, credential and time values from its
     * arguments instead of from Setting: merchantId, terminalId, terminalSerial, userName,
     * password and requestTime are exactly what was passed. Only terminalUser, osVersion and
     * appVersion come from AppUtils. productId, referenceId and chargingAmount sit between
     * password and requestTime.
     */
    public static ArrayList<ServiceRequest> buildChargingRequest(Date date, String merchantId, String terminal, String terminalSerial, String productId, String referenceId, String chargingAmount, String lang, String terminalUser, String password) {

        // No Setting lookup happens in this method, which lets a caller build the list for ids
        // other than the ones the device has stored.
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(merchantId);
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(terminal);
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(terminalSerial);
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        // The terminalUser argument fills the userName entry, while the entry actually named
        // terminalUser is filled from AppUtils further down; the two values can differ.
        userNameR.setValue(terminalUser);
        reqs.add(userNameR);


        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        // The password is sent as passed; it is not derived from date here, so any link between
        // the password and requestTime is up to the caller.
        passwordR.setValue(password);
        reqs.add(passwordR);

        ServiceRequest productIdR = new ServiceRequest();
        productIdR.setName("productId");
        productIdR.setType(String.class);
        productIdR.setValue(productId);
        reqs.add(productIdR);

        ServiceRequest referenceIdR = new ServiceRequest();
        referenceIdR.setName("referenceId");
        referenceIdR.setType(String.class);
        referenceIdR.setValue(referenceId);
        reqs.add(referenceIdR);

        ServiceRequest chargingAmountR = new ServiceRequest();
        chargingAmountR.setName("chargingAmount");
        chargingAmountR.setType(String.class);
        chargingAmountR.setValue(chargingAmount);
        // chargingAmount stays the caller's string and is not parsed, unlike productValue in the
        // purchase builders, so "10" is sent as "10", not "10.0".
        reqs.add(chargingAmountR);


        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        // A null date throws NullPointerException here, after eight entries were added, and no
        // list is returned.
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        // Filled from AppUtils, independent of the terminalUser argument that went into userName.
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Thirteen entries are returned.
        return reqs;
    }

    /**
     * Builds eleven entries: the ten shared fields plus voucherHRNResponseInfoId, placed right
     * after terminalSerial and before userName.
     */
    public static ArrayList<ServiceRequest> buildVoucherInfoRequest(String lang, Long hrnId) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest hrnIdR = new ServiceRequest();
        hrnIdR.setName("voucherHRNResponseInfoId");
        hrnIdR.setType(Long.class);
        // hrnId is already a boxed Long and is stored as is, so a null id becomes a null value
        // instead of throwing; the entry's type is Long.class whatever the value.
        hrnIdR.setValue(hrnId);
        reqs.add(hrnIdR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // The instant is taken after the voucher id is added; password and requestTime both use
        // it.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);

        // Eleven entries, with the voucher id at index 3.
        return reqs;
    }

    /**
     * Builds only the ten shared fields. buildBasicRequest, buildLanguageRequest,
     * buildTerminalRequest, buildStatusRequest, buildInfoRequest, buildProfileRequest,
     * buildSettingsRequest, buildNotificationRequest, buildBalanceEnquiryRequest and
     * buildSimpleRequest build the same ten entries in the same order from the same sources.
     */
    public static ArrayList<ServiceRequest> buildProductRequest(String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One Date per list; the password and requestTime therefore change together on every call.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Ten entries: merchantId, terminalId, terminalSerial, userName, password, requestTime,
        // lang, terminalUser, osVersion, appVersion.
        return reqs;
    }

    /**
     * Ten shared entries and nothing else, read from the shared Setting and AppUtils; lang is the
     * only input.
     */
    public static ArrayList<ServiceRequest> buildBasicRequest(String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // A new Date on every call, so two lists built a millisecond apart carry different
        // requestTime values and passwords derived from different dates.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        // lang is not checked; whatever string the caller passes, null included, is sent.
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Ten entries are returned.
        return reqs;
    }

    /**
     * Builds eleven entries against a Setting supplied by the caller rather than the one from
     * Setting.getInstance(null), and uses mobileNo twice: as its own mobileNo entry after
     * terminalSerial and as the terminalUser value. AppUtils supplies only osVersion and
     * appVersion here.
     */
    public static ArrayList<ServiceRequest> buildMobileRequest(String mobileNo,Setting s, String lang) {

        // s must be non-null; its first use, getMerchantCode, throws NullPointerException before
        // any entry is added.
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest mobileNoR = new ServiceRequest();
        mobileNoR.setName("mobileNo");
        mobileNoR.setType(String.class);
        mobileNoR.setValue(mobileNo);
        // mobileNo is inserted before userName, so userName and everything after it sit one index
        // later than in the ten-entry builders.
        reqs.add(mobileNoR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        // The password is derived from the Setting passed in, so it reflects that object's state,
        // which need not be the shared instance's.
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);



        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        // terminalUser is the mobile number, not the name from AppUtils, so this list does not
        // depend on AppUtils.getActivityUserName.
        terminalUserR.setValue(mobileNo);
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Eleven entries are returned.
        return reqs;
    }

    /**
     * Builds thirteen entries: the shared identity and password fields, then vendorId under the
     * name held in vendorIdKey, fromDate and toDate, then requestTime and the trailing language,
     * user and version fields.
     */
    public static ArrayList<ServiceRequest> buildStatementRequest(String fromDate, String toDate, String lang, String vendorId) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // This instant feeds the password and requestTime only; the date range below comes from
        // the caller.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        SimpleDateFormat fr=new SimpleDateFormat("dd/mm/yyyy");
        SimpleDateFormat to=new SimpleDateFormat("dd/mm/yyyy");

        ServiceRequest vendorIdR = new ServiceRequest();
        vendorIdR.setName(vendorIdKey);
        vendorIdR.setType(String.class);
        // vendorId goes in unchanged; only its entry name depends on the static field.
        vendorIdR.setValue(vendorId);
        reqs.add(vendorIdR);

        ServiceRequest FromDateR = new ServiceRequest();
        FromDateR.setName("fromDate");
        FromDateR.setType(String.class);
        // fromDate and toDate are forwarded as the strings received; there is no parsing or range
        // check, so a fromDate later than toDate is sent as is.
        FromDateR.setValue(fromDate);
        reqs.add(FromDateR);


        ServiceRequest ToDateR = new ServiceRequest();
        ToDateR.setName("toDate");
        ToDateR.setType(String.class);
        ToDateR.setValue(toDate);
        reqs.add(ToDateR);



        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        // requestTime is the moment of the call, independent of the requested date range.
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Thirteen entries are returned.
        return reqs;
    }

    /**
     * Builds twelve entries: the shared fields with fromDate and toDate between password and
     * requestTime. buildHistoryRequest and buildPeriodRequest produce the same entries in the same
     * order.
     */
    public static ArrayList<ServiceRequest> buildDateRangeRequest(String fromDate, String toDate, String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // Both the password and requestTime use this one Date.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        SimpleDateFormat fr=new SimpleDateFormat("dd/mm/yyyy");
        SimpleDateFormat to=new SimpleDateFormat("dd/mm/yyyy");


        ServiceRequest FromDateR = new ServiceRequest();
        FromDateR.setName("fromDate");
        FromDateR.setType(String.class);
        FromDateR.setValue(fromDate);
        // The dates are opaque strings here; their format is whatever the caller chose, and
        // nothing is validated.
        reqs.add(FromDateR);


        ServiceRequest ToDateR = new ServiceRequest();
        ToDateR.setName("toDate");
        ToDateR.setType(String.class);
        ToDateR.setValue(toDate);
        reqs.add(ToDateR);



        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Twelve entries are returned.
        return reqs;
    }

    /**
     * Builds twelve entries. Here requestTime follows password directly, and messageType and
     * message sit between requestTime and lang, unlike the builders that place their extra fields
     * before requestTime.
     */
    public static ArrayList<ServiceRequest> buildMessageRequest(String lang, String messageType,String message) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One Date for the password and requestTime, as elsewhere.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        // The same Date as the password feeds this entry; where an entry lands in the list depends
        // only on the order of the appends.
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest messageTypeR = new ServiceRequest();
        messageTypeR.setName("messageType");
        messageTypeR.setType(String.class);
        // messageType and message are forwarded without checks; null values become null entry
        // values.
        messageTypeR.setValue(messageType);
        reqs.add(messageTypeR);

        ServiceRequest messageR = new ServiceRequest();
        messageR.setName("message");
        messageR.setType(String.class);
        messageR.setValue(message);
        reqs.add(messageR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Twelve entries, with messageType and message at indexes 6 and 7.
        return reqs;
    }

    /**
     * Builds the ten shared entries from a caller-supplied Setting, so it can run against a
     * Setting other than the one from Setting.getInstance(null); otherwise it matches
     * buildBasicRequest entry for entry.
     */
    public static ArrayList<ServiceRequest> buildSessionRequest(Setting s, String lang) {

        // A null s fails with NullPointerException at the first getter below, before any entry is
        // added.
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // Password and requestTime share this instant; the password comes from the passed Setting.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        // terminalUser still comes from AppUtils even though the Setting came from the caller.
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        return reqs;
    }

    /**
     * Ten shared entries built from the shared Setting; the language string is the only input.
     */
    public static ArrayList<ServiceRequest> buildLanguageRequest(String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // A single instant ties the password to requestTime.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        // The language value is sent unchanged.
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        return reqs;
    }

    /**
     * A registration call. It sends no merchantId or terminalId entries and uses the fixed
     * terminalUser "no-login". It encodes the password with createCodeFromDateAlt instead of
     * createCodeFromDate, and it changes the given Setting while building.
     */
    public static ArrayList<ServiceRequest> buildRegistrationRequest(String name, String nationalId,
                                                                     String mobileNo,Setting s, String lang, String dealerId) {

        // Entries are added in this order: nationalId, merchantName, mobileNo, terminalSerial,
        // dealerId, userName, password, requestTime, lang, terminalUser, osVersion, appVersion,
        // twelve in all.
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest nationalIdR = new ServiceRequest();
        nationalIdR.setName("nationalId");
        nationalIdR.setType(String.class);
        // nationalId is copied as given; the list starts with it rather than with an identity
        // field.
        nationalIdR.setValue(nationalId);

        reqs.add(nationalIdR);


        ServiceRequest merchantNameR = new ServiceRequest();
        merchantNameR.setName("merchantName");
        merchantNameR.setType(String.class);
        // The name argument is labelled merchantName in the request.
        merchantNameR.setValue(name);
        reqs.add(merchantNameR);


        ServiceRequest mobileNoR = new ServiceRequest();
        mobileNoR.setName("mobileNo");
        mobileNoR.setType(String.class);
        mobileNoR.setValue(mobileNo);
        reqs.add(mobileNoR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        // terminalSerial comes from the passed Setting; a null s throws NullPointerException here,
        // after three entries were added, and nothing is returned.
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest dealerIdR = new ServiceRequest();
        dealerIdR.setName("dealerId");
        dealerIdR.setType(String.class);
        // dealerId is sent as the caller's string, null included.
        dealerIdR.setValue(dealerId);
        reqs.add(dealerIdR);

        // The default currency of s holds this value only while the list is being built. It is
        // read back as userName just below, and it is set to an empty string once the password has
        // been encoded. The set, the read and the clear must keep this order. If the clear moves
        // above createCodeFromDateAlt, or the set moves below the userName entry, s holds something
        // different while those steps run.
        s.setDefaultCurrency("1919");

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getDefaultCurrency());
        reqs.add(userNameR);

        // Only the encoder and requestTime read this Date; the fallbacks in between do not touch
        // it.
        Date date = new Date();

        // When the Setting has no terminal id, "0000" is written into it before the password is
        // encoded, so the terminal id is non-empty by the time createCodeFromDateAlt runs. Unlike
        // the default currency, this value stays in the Setting after the method returns.
        if(StringUtils.isNullOrEmpty(s.getTerminalId()) )
        {
            s.setTerminalId("0000");
        }
        // Same fallback for the merchant code. Neither fallback adds an entry to this list; they
        // only change the Setting.
        if(StringUtils.isNullOrEmpty(s.getMerchantCode()) )
        {
            s.setMerchantCode("0000");
        }

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        // createCodeFromDateAlt gets the same Date that is sent as requestTime below, so the code and
        // the time describe one instant.
        passwordR.setValue(s.createCodeFromDateAlt(date));
        reqs.add(passwordR);
        s.setDefaultCurrency("");

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue("no-login");
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        // osVersion and appVersion are the only values this method takes from AppUtils.
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);

        // Twelve entries are returned; the Setting passed in may keep the "0000" fallbacks written
        // above.
        return reqs;
    }

    /**
     * Builds the same eleven entries as buildVoucherInfoRequest, voucherHRNResponseInfoId after
     * terminalSerial included; only the method name differs.
     */
    public static ArrayList<ServiceRequest> buildVoucherDetailRequest(String lang, Long hrnId) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest hrnIdR = new ServiceRequest();
        hrnIdR.setName("voucherHRNResponseInfoId");
        hrnIdR.setType(Long.class);
        // hrnId is already a Long, so no unboxing happens and a null id is carried into the entry.
        hrnIdR.setValue(hrnId);
        reqs.add(hrnIdR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // Password and requestTime both come from this one Date.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);

        // Eleven entries are returned.
        return reqs;
    }

    /**
     * Builds just four identity entries, merchantId, terminalId, terminalSerial and userName, with
     * no password, time, language or version fields, and takes no arguments.
     */
    public static ArrayList<ServiceRequest> buildLoginCheckRequest()
    {
        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        // userName repeats the terminal id, as in the longer builders.
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);
        // Returns once userName is added; no Date is created, so nothing in this list depends on
        // the clock.
        return reqs;
    }
    /**
     * Builds ten entries for confirming a transaction with a one-time code: transId,
     * terminalSerial and otp first, then userName, password, requestTime, lang, terminalUser,
     * osVersion and appVersion. Like the registration builder it writes to the Setting: it may
     * store "0000" fallbacks for the ids and sets the default currency for the length of the
     * password step.
     */
    public static ArrayList<ServiceRequest> buildTransactionOtpRequest(Setting s, String transId, String lang, String date, String otp) {
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest transIdR = new ServiceRequest();
        transIdR.setName("transId");
        transIdR.setType(String.class);
        // transId is the first entry here; there are no merchantId or terminalId entries in this
        // list.
        transIdR.setValue(transId);
        reqs.add(transIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        // A null s throws NullPointerException here, after transId was added, and no list is
        // returned.
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest otpR = new ServiceRequest();
        otpR.setName("otp");
        otpR.setType(String.class);
        otpR.setValue(otp);
        reqs.add(otpR);

        // The fallbacks run before the default currency is set and before the password is encoded,
        // so createCodeFromDateAlt sees non-empty ids; the "0000" values stay in s after return.
        if(StringUtils.isNullOrEmpty(s.getTerminalId()) )
        {
            s.setTerminalId("0000");
        }
        if(StringUtils.isNullOrEmpty(s.getMerchantCode()) )
        {
            s.setMerchantCode("0000");
        }

        // Set, read back as userName, then cleared after encoding, the same sequence as in
        // buildRegistrationRequest. If createCodeFromDateAlt throws, the clear is skipped and s
        // keeps this value.
        s.setDefaultCurrency("1919");
        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getDefaultCurrency());
        reqs.add(userNameR);


        // date2 is the moment of the call and feeds both the encoder and requestTime, tying them
        // to one instant.
        Date date2 = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDateAlt(date2));
        reqs.add(passwordR);
        // Cleared to an empty string rather than restored, so any default currency s held before
        // the call is gone afterwards.
        s.setDefaultCurrency("");

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date2.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        // A fixed terminalUser, the same constant the registration and dealer login builders use,
        // instead of the AppUtils user name.
        terminalUserR.setValue("no-login");
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Ten entries are returned.
        return reqs;
    }
    /**
     * Ten shared entries; the parameter is named langu but fills the lang entry exactly as lang
     * does in the other builders.
     */
    public static ArrayList<ServiceRequest> buildTerminalRequest(String langu) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One Date per list for the password and requestTime.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(langu);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Ten entries are returned.
        return reqs;
    }

    /**
     * Twelve entries, matching buildDateRangeRequest: fromDate and toDate follow password, before
     * requestTime.
     */
    public static ArrayList<ServiceRequest> buildHistoryRequest(String fromDate, String toDate, String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // This instant is the request's own time, not part of the requested range.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        ServiceRequest FromDateR = new ServiceRequest();
        FromDateR.setName("fromDate");
        FromDateR.setType(String.class);
        FromDateR.setValue(fromDate);
        // Both dates are forwarded as the caller's strings, in whatever format the caller used.
        reqs.add(FromDateR);


        ServiceRequest ToDateR = new ServiceRequest();
        ToDateR.setName("toDate");
        ToDateR.setType(String.class);
        ToDateR.setValue(toDate);
        reqs.add(ToDateR);



        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Twelve entries are returned.
        return reqs;
    }
    /**
     * Ten shared entries built from the shared Setting and AppUtils; lang is the only argument.
     */
    public static ArrayList<ServiceRequest> buildStatusRequest(String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // The password and requestTime share this one instant.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);



        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Ten entries are returned.
        return reqs;
    }
    /**
     * Eleven entries: the shared ten with amount inserted after password. The amount is sent as
     * the caller's string, unparsed.
     */
    public static ArrayList<ServiceRequest> buildAmountRequest(String lang, String amount) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One Date ties the password to requestTime.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest amountR = new ServiceRequest();
        amountR.setName("amount");
        amountR.setType(String.class);
        // No numeric parsing here, so "10" stays "10" and "abc" is sent without error, unlike
        // productValue in the purchase builders.
        amountR.setValue(amount);
        reqs.add(amountR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Eleven entries, with amount at index 5.
        return reqs;
    }

    /**
     * Builds twelve entries against a caller-supplied Setting: merchantId, terminalId,
     * terminalSerial, transId and otp, then userName, password, requestTime and the trailing
     * fields. Unlike buildTransactionOtpRequest it reads the ids as they are with no fallbacks,
     * uses createCodeFromDate, takes terminalUser from AppUtils, and leaves s unchanged.
     */
    public static ArrayList<ServiceRequest> buildTransactionVerifyRequest(Setting s, String transId, String lang, String date) {
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        // A null s throws NullPointerException at this first getter, before any entry is added.
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest transIdR = new ServiceRequest();
        transIdR.setName("transId");
        transIdR.setType(String.class);
        transIdR.setValue(transId);
        reqs.add(transIdR);

        ServiceRequest otpR = new ServiceRequest();
        otpR.setName("otp");
        otpR.setType(String.class);
        otpR.setValue(date);
        reqs.add(otpR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);


        // date2 holds the moment of the call and feeds both the password and requestTime.
        Date date2 = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        // Uses createCodeFromDate, not the Alt variant that the OTP, registration and dealer login
        // builders use.
        passwordR.setValue(s.createCodeFromDate(date2));
        reqs.add(passwordR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date2.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Twelve entries are returned.
        return reqs;
    }


    /**
     * Builds nine entries for a dealer sign-in: dealerId, terminalSerial, userName, password,
     * requestTime, lang, terminalUser, osVersion and appVersion, with no merchantId or terminalId
     * entries. It writes to the passed Setting as the registration builder does: a temporary
     * default currency, read back as userName and cleared after encoding, and "0000" fallbacks for
     * empty ids.
     */
    public static ArrayList<ServiceRequest> buildDealerLoginRequest(String dealerId,Setting s, String lang) {

        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();


        ServiceRequest dealerIdR = new ServiceRequest();
        dealerIdR.setName("dealerId");
        dealerIdR.setType(String.class);
        dealerIdR.setValue(dealerId);
        reqs.add(dealerIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        // A null s throws NullPointerException here, after dealerId was added, and no list is
        // returned.
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        // Set before the userName entry reads it back; the clear further down comes only after
        // createCodeFromDateAlt, so the encoder runs while s still holds this value.
        s.setDefaultCurrency("1919");
        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getDefaultCurrency());
        reqs.add(userNameR);

        Date date = new Date();

        // The fallbacks run after the default currency is set and before the encoder, so during
        // encoding s holds both the temporary currency and non-empty ids; the ids are not reset
        // afterwards.
        if(StringUtils.isNullOrEmpty(s.getTerminalId()) )
        {
            s.setTerminalId("0000");
        }
        if(StringUtils.isNullOrEmpty(s.getMerchantCode()) )
        {
            s.setMerchantCode("0000");
        }

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDateAlt(date));
        reqs.add(passwordR);
        // Left empty after the call, whatever value it held before.
        s.setDefaultCurrency("");

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        // A fixed user name instead of the AppUtils one.
        terminalUserR.setValue("no-login");
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);

        // Nine entries are returned.
        return reqs;
    }

    /**
     * Ten shared entries, identical to buildBasicRequest in names, types and order.
     */
    public static ArrayList<ServiceRequest> buildInfoRequest(String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // The password and requestTime are derived from this one instant.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);



        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        // The AppUtils user name at the moment of the call.
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Ten entries are returned.
        return reqs;
    }


    /**
     * Eleven entries: the shared ten with productId after password; buildProductQueryRequest
     * builds the same list.
     */
    public static ArrayList<ServiceRequest> buildProductOrderRequest(String productId, String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One Date per list for the password and requestTime.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest productIdR = new ServiceRequest();
        productIdR.setName("productId");
        productIdR.setType(String.class);
        // productId is sent as a String and is not parsed, so its exact text reaches the entry.
        productIdR.setValue(productId);
        reqs.add(productIdR);


        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Eleven entries are returned.
        return reqs;
    }

    /**
     * Ten shared entries from the shared Setting and AppUtils.
     */
    public static ArrayList<ServiceRequest> buildProfileRequest(String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // Password and requestTime share this instant.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Ten entries are returned.
        return reqs;
    }

    /**
     * Eleven entries with orderId as a String placed after terminalSerial and before userName;
     * buildOrderIdRequest uses the same entry name but a Long value.
     */
    public static ArrayList<ServiceRequest> buildOrderRequest(String orderId, String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest orderIdR = new ServiceRequest();
        orderIdR.setName("orderId");
        orderIdR.setType(String.class);
        orderIdR.setValue(orderId);
        // Typed String.class, so an id such as "00123" keeps its leading zeros.
        reqs.add(orderIdR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One Date for both the password and requestTime.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Eleven entries are returned.
        return reqs;
    }

    /**
     * Ten shared entries, the same list as buildBasicRequest.
     */
    public static ArrayList<ServiceRequest> buildSettingsRequest(String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // The password and requestTime share this instant.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Ten entries are returned.
        return reqs;
    }

    /**
     * Eleven entries: the shared ten with productId after password, the same list as
     * buildProductOrderRequest.
     */
    public static ArrayList<ServiceRequest> buildProductQueryRequest(String productId, String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One Date ties the password to requestTime.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest productIdR = new ServiceRequest();
        productIdR.setName("productId");
        productIdR.setType(String.class);
        // productId is forwarded unchanged, null included.
        productIdR.setValue(productId);
        reqs.add(productIdR);


        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Eleven entries are returned.
        return reqs;
    }

    /**
     * Ten shared entries, the same list as buildBasicRequest.
     */
    public static ArrayList<ServiceRequest> buildNotificationRequest(String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // Password and requestTime come from this one Date.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);



        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);


        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Ten entries are returned.
        return reqs;
    }
    /**
     * Builds fourteen entries for a delivery: the shared fields plus productId, MSISDN,
     * chargingAmount and deliveryType between password and requestTime. The Date comes from the
     * caller and is used for both the password and requestTime, so the caller decides which
     * instant both fields describe.
     */
    public static ArrayList<ServiceRequest> buildDeliveryRequest(Date date, String deliveryType, String msisdn, String lang, String amount, String productId) {

        // Only the ids come from the shared Setting here; the time comes from the date argument.
        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);



        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        // Uses the passed date; with a null date, date.getTime() below throws NullPointerException
        // if execution gets that far, and no list is returned.
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        ServiceRequest productR = new ServiceRequest();
        productR.setName("productId");
        productR.setType(String.class);
        productR.setValue(productId);
        reqs.add(productR);

        ServiceRequest msisdnR = new ServiceRequest();
        // The entry name is upper case, MSISDN, unlike the camel-case names around it; code that
        // looks entries up by name has to match that case.
        msisdnR.setName("MSISDN");
        msisdnR.setType(String.class);
        msisdnR.setValue(msisdn);
        reqs.add(msisdnR);

        ServiceRequest chargingAmountR = new ServiceRequest();
        chargingAmountR.setName("chargingAmount");
        chargingAmountR.setType(String.class);
        // The amount argument is labelled chargingAmount here and sent unparsed.
        chargingAmountR.setValue(amount);
        reqs.add(chargingAmountR);

        ServiceRequest deliveryTypeR = new ServiceRequest();
        deliveryTypeR.setName("deliveryType");
        deliveryTypeR.setType(String.class);
        // deliveryType is forwarded as the caller's string.
        deliveryTypeR.setValue(deliveryType);
        reqs.add(deliveryTypeR);



        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Fourteen entries are returned.
        return reqs;
    }
    /**
     * Same fourteen entries as buildDeliveryRequest, in the same order, but with its own new Date
     * instead of one from the caller.
     */
    public static ArrayList<ServiceRequest> buildMsisdnDeliveryRequest(String deliveryType, String msisdn, String lang, String amount, String productId) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // Created here, so the password and requestTime mark the moment of this call.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        ServiceRequest productR = new ServiceRequest();
        productR.setName("productId");
        productR.setType(String.class);
        productR.setValue(productId);
        reqs.add(productR);

        ServiceRequest msisdnR = new ServiceRequest();
        msisdnR.setName("MSISDN");
        msisdnR.setType(String.class);
        // Upper-case entry name, as in buildDeliveryRequest.
        msisdnR.setValue(msisdn);
        reqs.add(msisdnR);

        ServiceRequest chargingAmountR = new ServiceRequest();
        chargingAmountR.setName("chargingAmount");
        chargingAmountR.setType(String.class);
        chargingAmountR.setValue(amount);
        // The amount is sent as chargingAmount, unparsed.
        reqs.add(chargingAmountR);

        ServiceRequest deliveryTypeR = new ServiceRequest();
        deliveryTypeR.setName("deliveryType");
        deliveryTypeR.setType(String.class);
        deliveryTypeR.setValue(deliveryType);
        reqs.add(deliveryTypeR);



        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Fourteen entries are returned.
        return reqs;
    }

    /**
     * Twelve entries: the shared ten with selectedMerchant then amount after password;
     * buildMerchantPaymentRequest builds the same list.
     */
    public static ArrayList<ServiceRequest> buildMerchantAmountRequest(String selectedMerchant, String lang, String amount) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One Date for the password and requestTime.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        ServiceRequest selectedMerchantR = new ServiceRequest();
        selectedMerchantR.setName("selectedMerchant");
        selectedMerchantR.setType(String.class);
        selectedMerchantR.setValue(selectedMerchant);
        reqs.add(selectedMerchantR);

        ServiceRequest amountR = new ServiceRequest();
        amountR.setName("amount");
        amountR.setType(String.class);
        // The amount stays the caller's string; no parsing, so no NumberFormatException can come
        // from it.
        amountR.setValue(amount);
        reqs.add(amountR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Twelve entries are returned.
        return reqs;
    }

    /**
     * Eleven entries with orderId as a Long after terminalSerial. The primitive long argument is
     * autoboxed, so this entry can never hold null.
     */
    public static ArrayList<ServiceRequest> buildOrderIdRequest(String lang, long orderId) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest orderIdR = new ServiceRequest();
        orderIdR.setName("orderId");
        orderIdR.setType(Long.class);
        // Typed Long.class; an id of 123 is sent as the number 123, unlike the String orderId of
        // buildOrderRequest.
        orderIdR.setValue(orderId);
        reqs.add(orderIdR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // Password and requestTime share this instant.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);


        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Eleven entries are returned.
        return reqs;
    }

    /**
     * Ten shared entries, the same list as buildBasicRequest.
     */
    public static ArrayList<ServiceRequest> buildBalanceEnquiryRequest(String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One Date ties the password to requestTime.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);



        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Ten entries are returned.
        return reqs;
    }

    /**
     * Ten shared entries, the same list as buildBasicRequest.
     */
    public static ArrayList<ServiceRequest> buildSimpleRequest(String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // Password and requestTime come from this one Date.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);



        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);


        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Ten entries are returned.
        return reqs;
    }

    /**
     * Twelve entries, the same as buildDateRangeRequest: fromDate and toDate after password,
     * before requestTime.
     */
    public static ArrayList<ServiceRequest> buildPeriodRequest(String fromDate, String toDate, String lang) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // The request's own time, separate from the requested period.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest FromDateR = new ServiceRequest();
        FromDateR.setName("fromDate");
        FromDateR.setType(String.class);
        // The period bounds are forwarded as the caller's strings without validation.
        FromDateR.setValue(fromDate);
        reqs.add(FromDateR);


        ServiceRequest ToDateR = new ServiceRequest();
        ToDateR.setName("toDate");
        ToDateR.setType(String.class);
        ToDateR.setValue(toDate);
        reqs.add(ToDateR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Twelve entries are returned.
        return reqs;
    }

    /**
     * Builds fifteen entries for a salesman action confirmed by a one-time code: the shared fields
     * with salesmanUser, salesmanPassword and amount after password, and transId and otp appended
     * after appVersion as the last two. Apart from those two trailing entries it matches
     * buildSalesmanLoginRequest.
     */
    public static ArrayList<ServiceRequest> buildSalesmanRequest(String salesmanId, String orgSalesmanPassword, String lang, String currency, String transId, String otp) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One Date drives three values here: the terminal password, the encoded salesman password
        // and requestTime.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest salesmanIdR = new ServiceRequest();
        salesmanIdR.setName("salesmanUser");
        salesmanIdR.setType(String.class);
        // salesmanId is sent under the name salesmanUser.
        salesmanIdR.setValue(salesmanId);
        reqs.add(salesmanIdR);

        ServiceRequest salesmanPasswordR = new ServiceRequest();
        salesmanPasswordR.setName("salesmanPassword");
        salesmanPasswordR.setType(String.class);
        // The entry holds what encodeWithPrefix returns for this date and orgSalesmanPassword,
        // computed from the same instant as the terminal password and requestTime.
        salesmanPasswordR.setValue(s.encodeWithPrefix(date,orgSalesmanPassword));
        reqs.add(salesmanPasswordR);


        ServiceRequest currencyR = new ServiceRequest();
        currencyR.setName("amount");
        currencyR.setType(String.class);
        // The currency argument is the value of the entry named amount.
        currencyR.setValue(currency);
        reqs.add(currencyR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);

        ServiceRequest transIdR = new ServiceRequest();
        transIdR.setName("transId");
        transIdR.setType(String.class);
        // transId and otp come after appVersion, so they are the last two entries, at indexes 13
        // and 14.
        transIdR.setValue(transId);
        reqs.add(transIdR);

        ServiceRequest otpR = new ServiceRequest();
        otpR.setName("otp");
        otpR.setType(String.class);
        otpR.setValue(otp);
        reqs.add(otpR);

        // Fifteen entries are returned.
        return reqs;
    }
    /**
     * Twelve entries, the same list as buildMerchantAmountRequest: selectedMerchant and amount
     * after password.
     */
    public static ArrayList<ServiceRequest> buildMerchantPaymentRequest(String selectedMerchant, String lang, String amount) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // One Date for the password and requestTime.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest selectedMerchantR = new ServiceRequest();
        selectedMerchantR.setName("selectedMerchant");
        selectedMerchantR.setType(String.class);
        selectedMerchantR.setValue(selectedMerchant);
        reqs.add(selectedMerchantR);

        ServiceRequest amountR = new ServiceRequest();
        amountR.setName("amount");
        amountR.setType(String.class);
        // The amount is forwarded unparsed.
        amountR.setValue(amount);
        reqs.add(amountR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Twelve entries are returned.
        return reqs;
    }

    /**
     * Fourteen entries: the twelve of buildMerchantPaymentRequest in the same order, then transId
     * and otp.
     */
    public static ArrayList<ServiceRequest> buildMerchantOtpPaymentRequest(String selectedMerchant, String lang, String amount, String transId, String otp) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // Password and requestTime share this instant.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest selectedMerchantR = new ServiceRequest();
        selectedMerchantR.setName("selectedMerchant");
        selectedMerchantR.setType(String.class);
        selectedMerchantR.setValue(selectedMerchant);
        reqs.add(selectedMerchantR);

        ServiceRequest amountR = new ServiceRequest();
        amountR.setName("amount");
        amountR.setType(String.class);
        amountR.setValue(amount);
        reqs.add(amountR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);

        ServiceRequest transIdR = new ServiceRequest();
        transIdR.setName("transId");
        transIdR.setType(String.class);
        // Appended after appVersion, as in buildSalesmanRequest, so transId and otp sit at indexes
        // 12 and 13.
        transIdR.setValue(transId);
        reqs.add(transIdR);

        ServiceRequest otpR = new ServiceRequest();
        otpR.setName("otp");
        otpR.setType(String.class);
        otpR.setValue(otp);
        reqs.add(otpR);

        // Fourteen entries are returned.
        return reqs;
    }

    /**
     * Thirteen entries: the shared ten with salesmanUser, salesmanPassword and amount after
     * password, and no transId or otp.
     */
    public static ArrayList<ServiceRequest> buildSalesmanLoginRequest(String salesmanId, String orgSalesmanPassword, String lang, String currency) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // This Date feeds the terminal password, the encoded salesman password and requestTime
        // alike.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest salesmanIdR = new ServiceRequest();
        salesmanIdR.setName("salesmanUser");
        salesmanIdR.setType(String.class);
        salesmanIdR.setValue(salesmanId);
        reqs.add(salesmanIdR);

        ServiceRequest salesmanPasswordR = new ServiceRequest();
        salesmanPasswordR.setName("salesmanPassword");
        salesmanPasswordR.setType(String.class);
        // Encoded with the same date as the terminal password, as in buildSalesmanRequest.
        salesmanPasswordR.setValue(s.encodeWithPrefix(date,orgSalesmanPassword));
        reqs.add(salesmanPasswordR);


        ServiceRequest currencyR = new ServiceRequest();
        currencyR.setName("amount");
        currencyR.setType(String.class);
        // The currency argument fills the entry named amount.
        currencyR.setValue(currency);
        reqs.add(currencyR);

        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Thirteen entries are returned.
        return reqs;
    }

    /**
     * Builds sixteen entries for a printed purchase: productId, productValue and cardNo, then
     * printingType, printTo and walletCode, all between password and requestTime. Unlike
     * buildCardPurchaseRequest, walletCode follows the two print fields.
     */
    public static ArrayList<ServiceRequest> buildPrintRequest(String productId, String productValue, String cardNo,
                                                              String printingType, String printTo, String lang, String walletCode) {

        Setting s = Setting.getInstance(null);
        ArrayList<ServiceRequest> reqs = new ArrayList<ServiceRequest>();

        ServiceRequest merchantIdR = new ServiceRequest();
        merchantIdR.setName("merchantId");
        merchantIdR.setType(String.class);
        merchantIdR.setValue(s.getMerchantCode());
        reqs.add(merchantIdR);

        ServiceRequest terminalIdR = new ServiceRequest();
        terminalIdR.setName("terminalId");
        terminalIdR.setType(String.class);
        terminalIdR.setValue(s.getTerminalId());
        reqs.add(terminalIdR);

        ServiceRequest terminalSerialR = new ServiceRequest();
        terminalSerialR.setName("terminalSerial");
        terminalSerialR.setType(String.class);
        terminalSerialR.setValue(s.getDeviceId());
        reqs.add(terminalSerialR);

        ServiceRequest userNameR = new ServiceRequest();
        userNameR.setName("userName");
        userNameR.setType(String.class);
        userNameR.setValue(s.getTerminalId());
        reqs.add(userNameR);

        // Password and requestTime share this instant.
        Date date = new Date();

        ServiceRequest passwordR = new ServiceRequest();
        passwordR.setName("password");
        passwordR.setType(String.class);
        passwordR.setValue(s.createCodeFromDate(date));
        reqs.add(passwordR);

        ServiceRequest productIdR = new ServiceRequest();
        productIdR.setName("productId");
        productIdR.setType(String.class);
        productIdR.setValue(productId);
        reqs.add(productIdR);

        ServiceRequest productValueR = new ServiceRequest();
        productValueR.setName("productValue");
        productValueR.setType(String.class);
        // Normalized through Double.parseDouble and Double.toString: "0.50" becomes "0.5" and
        // "100" becomes "100.0"; a malformed amount throws before the list is returned.
        productValueR.setValue("" + Double.parseDouble(productValue));
        reqs.add(productValueR);

        ServiceRequest cardNoR = new ServiceRequest();
        cardNoR.setName("cardNo");
        cardNoR.setType(String.class);
        cardNoR.setValue(cardNo);
        reqs.add(cardNoR);

        ServiceRequest printingTypeR = new ServiceRequest();
        printingTypeR.setName("printingType");
        printingTypeR.setType(String.class);
        printingTypeR.setValue(printingType);
        reqs.add(printingTypeR);

        ServiceRequest printToR = new ServiceRequest();
        printToR.setName("printTo");
        printToR.setType(String.class);
        // printingType and printTo are forwarded as the caller's strings without checks.
        printToR.setValue(printTo);
        reqs.add(printToR);

        ServiceRequest walletR = new ServiceRequest();
        walletR.setName("walletCode");
        walletR.setType(String.class);
        walletR.setValue(walletCode);
        reqs.add(walletR);



        ServiceRequest requestTimeR = new ServiceRequest();
        requestTimeR.setName("requestTime");
        requestTimeR.setType(Long.class);
        requestTimeR.setValue(date.getTime());
        reqs.add(requestTimeR);

        ServiceRequest langR = new ServiceRequest();
        langR.setName("lang");
        langR.setType(String.class);
        langR.setValue(lang);
        reqs.add(langR);

        ServiceRequest terminalUserR = new ServiceRequest();
        terminalUserR.setName("terminalUser");
        terminalUserR.setType(String.class);
        terminalUserR.setValue(AppUtils.getActivityUserName());
        reqs.add(terminalUserR);

        ServiceRequest osVersionR = new ServiceRequest();
        osVersionR.setName("osVersion");
        osVersionR.setType(String.class);
        osVersionR.setValue(AppUtils.getDeviceInfo());
        reqs.add(osVersionR);

        ServiceRequest appVersionR = new ServiceRequest();
        appVersionR.setName("appVersion");
        appVersionR.setType(String.class);
        appVersionR.setValue(AppUtils.getAppVersionName());
        reqs.add(appVersionR);


        // Sixteen entries: the ten shared ones plus six purchase and print fields.
        return reqs;
    }

}
