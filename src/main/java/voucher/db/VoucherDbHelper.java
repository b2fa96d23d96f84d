/*
 * Stores and reads the terminal's local SQLite data: products, denominations, banners, vouchers,
 * the last sold voucher, operator accounts and server and terminal settings, each mapped to and
 * from the billing model objects. SQLiteOpenHelper calls onCreate or onUpgrade the first time a
 * handle is opened, so the CREATE strings and the ALTER steps must stay in step. Write methods
 * open a handle, run their statements and close it. Read methods walk a cursor into new objects.
 * Vouchers arrive through saveVouchers, are picked by status, change status through
 * markVoucherSold or updateVoucherStatus, are listed by upload flag and removed by
 * deleteUploadedVouchers. Setting tables are used as single-row tables.
 */
package voucher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.billing.Banner;
import app.billing.Denomination;
import app.billing.LocalizedText;
import app.billing.OperatorAccount;
import app.billing.Preferences;
import app.billing.PrintTemplate;
import app.billing.Product;
import app.billing.SessionPreferences;
import app.billing.Setting;
import app.billing.UploadVoucher;
import app.billing.Voucher;
import app.billing.VoucherDetails;

import app.brand.BrandConfig;

import app.crypto.DesHexCipher;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Extends SQLiteOpenHelper, so the version handed to super decides whether onCreate or onUpgrade
 * runs when a handle is first requested. No method keeps a handle between calls: each one fetches
 * its own and most close the database before returning, so the next call reopens it.
 */
public class VoucherDbHelper extends SQLiteOpenHelper {
    /**
     * Static and shared by every helper instance. The constructor always sets it, and getInstance
     * and resetInstance set it when given a non-null context. onUpgrade reads it for the admin
     * password step, and the constructor always runs before any handle can be opened, so it is set
     * by the time onUpgrade runs.
     */
    private static Context    appContext=null;
    /**
     * The shared helper. getInstance creates it on first use and then keeps returning it.
     * resetInstance replaces it outright with a new helper.
     */
    private static VoucherDbHelper instance;
    private static final String logTag = VoucherDbHelper.class.getSimpleName();
    /**
     * INT_PRODUCT_ID is the primary key, so a plain insert of an id that is already present fails
     * for that row only. replaceProducts clears the table first for that reason. A fresh install
     * runs only onCreate, so every column that onUpgrade adds with ALTER must also be listed here.
     */
    private String productTableSql = "CREATE TABLE IF NOT EXISTS PRODUCT_TBL(INT_PRODUCT_ID INTEGER primary key,TXT_LATIN_DESC VARCHAR,TXT_LOGO_URL VARCHAR,TXT_PRINTER_LOGO_URL VARCHAR,TXT_PIN_NO VARCHAR,TXT_TICKET_TEXT1 VARCHAR,TXT_TICKET_TEXT2 VARCHAR,TXT_TICKET_TEXT3 VARCHAR,TXT_TICKET_TEXT4 VARCHAR,TXT_TICKET_TEXT5 VARCHAR,TXT_TICKET_TEXT6 VARCHAR,TXT_TICKET_TEXT7 VARCHAR,TXT_TICKET_TEXT8 VARCHAR,TXT_TICKET_TEXT9 VARCHAR,TXT_TICKET_TEXT10 VARCHAR,TXT_vendorLocalName VARCHAR,TXT_vendorLatinName VARCHAR,TXT_VENDOR_ID VARCHAR,TXT_VENDOR_LOGO VARCHAR,TXT_VENDOR_PRINTER_LOGO VARCHAR,TXT_PRODUCT_CATEGORY_LOCAL_NAME VARCHAR,TXT_PRODUCT_CATEGORY_LATIN_NAME VARCHAR,TXT_PRODUCT_CATEGORY_ID VARCHAR,TXT_PRODUCT_CATEGORY_LOGO_FILE VARCHAR,TXT_allowPartPayment VARCHAR,TXT_productPaymentType VARCHAR,TXT_integrationService VARCHAR,TXT_ON_PRINT VARCHAR,TXT_ALLOW_DIRECT_RECHARGE VARCHAR,TXT_ALLOW_BILLING VARCHAR,TXT_BY_SMS VARCHAR,TXT_BY_EMAIL VARCHAR,TXT_ON_SCREEN VARCHAR,TXT_PRODUCT_TYPE VARCHAR,TXT_HAS_BILLING VARCHAR,INT_CARD_LIMIT INTEGER,TXT_HAS_DENOM VARCHAR,TXT_ENC_TYPE VARCHAR)";
    /**
     * Same layout as PRODUCT_TBL minus the billing, category and delivery columns, plus
     * TXT_LOCAL_DESC and TXT_EVD_TYPE. insertEvdProducts writes TXT_EVD_TYPE but never writes
     * TXT_LOCAL_DESC.
     */
    private String evdProductTableSql = "CREATE TABLE IF NOT EXISTS EVD_PRODUCT_TBL(INT_PRODUCT_ID INTEGER primary key,TXT_LATIN_DESC VARCHAR,TXT_LOCAL_DESC VARCHAR,TXT_LOGO_URL VARCHAR,TXT_PRINTER_LOGO_URL VARCHAR,TXT_TICKET_TEXT1 VARCHAR,TXT_TICKET_TEXT2 VARCHAR,TXT_TICKET_TEXT3 VARCHAR,TXT_TICKET_TEXT4 VARCHAR,TXT_TICKET_TEXT5 VARCHAR,TXT_TICKET_TEXT6 VARCHAR,TXT_TICKET_TEXT7 VARCHAR,TXT_TICKET_TEXT8 VARCHAR,TXT_TICKET_TEXT9 VARCHAR,TXT_TICKET_TEXT10 VARCHAR,TXT_vendorLocalName VARCHAR,TXT_vendorLatinName VARCHAR,TXT_VENDOR_ID VARCHAR,TXT_VENDOR_LOGO VARCHAR,TXT_VENDOR_PRINTER_LOGO VARCHAR,TXT_HAS_DENOM VARCHAR,INT_CARD_LIMIT INTEGER,TXT_EVD_TYPE VARCHAR)";
    /**
     * Has no key, so every insert adds a row. The replace methods delete before inserting to avoid
     * duplicates. DBL_VALUE is declared NUMBER, which gives it numeric affinity, so text
     * parameters such as "5.0" are converted to numbers before the comparisons in getDenomination.
     */
    private String denominationsTableSql = "CREATE TABLE IF NOT EXISTS DENOMINATIONS_TBL(INT_PRODUCTID INTEGER,DBL_VALUE NUMBER,INT_DENOMINATION_ID INTEGER,DBL_SELLING_PRICE NUMBER,txt_logo VARCHAR, TXT_localName VARCHAR,TXT_latinName VARCHAR)";
    private String evdDenominationsTableSql = "CREATE TABLE IF NOT EXISTS EVD_DENOMINATIONS_TBL(INT_PRODUCTID INTEGER,DBL_VALUE NUMBER,INT_DENOMINATION_ID INTEGER,DBL_SELLING_PRICE NUMBER,txt_logo VARCHAR)";
    /**
     * Holds only the latest banner list. replaceBanners empties it on every call, including calls
     * with an empty list.
     */
    private String bannerTableSql = "CREATE TABLE IF NOT EXISTS BANNER_TBL(TXT_LATIN_NAME VARCHAR,TXT_LOGO VARCHAR)";
    /**
     * The UNIQUE(INT_PRODUCT_ID, TXT_SERIAL) clause carries a table-level REPLACE policy.
     * saveVouchers inserts with CONFLICT_IGNORE, and in SQLite a statement-level conflict choice
     * overrides the table's, so an existing product-and-serial pair keeps its row. Dates are
     * stored as Date.getTime() milliseconds. INT_UPLOADED is 0 for rows inserted without it.
     */
    private String vouchersTableSql = "CREATE TABLE IF NOT EXISTS VOUCHERS_TBL(ID INTEGER ," +
            "INT_PRODUCT_ID INTEGER," +
            "DBL_PRODUCT_VALUE REAL ," +
            "INT_STATUS INTEGER," +
            "TXT_SERIAL TEXT    ," +
            "TXT_PIN1 TEXT," +
            "TXT_PIN2 TEXT," +
            "TXT_ENCRYPTION_KEY TEXT," +
            "DBL_COST_PRICE REAL ," +
            "DBL_CELLING_PRICE REAL ," +
            "DAT_EXPIRE_DATE NUMERIC ," +
            "DAT_TRANS NUMERIC," +
            "INT_UPLOADED NUMERIC  DEFAULT 0," +
            "UNIQUE(INT_PRODUCT_ID, TXT_SERIAL) ON CONFLICT REPLACE" +
            ")";
    /**
     * Counts voucher rows per product, product value and status. getProductSalesSummary joins this
     * view to denominations, for example a row (7, 5000, 4, 3) meaning three vouchers of product
     * 7, value 5000, status 4.
     */
    private String vouchersViewSql = "create view IF NOT EXISTS VOUCHERS_VW as " +
            "select INT_PRODUCT_ID " +
            ",DBL_PRODUCT_VALUE " +
            " ,INT_STATUS " +
            ",count(1) v_count " +
            " from VOUCHERS_TBL c " +
            " group by INT_PRODUCT_ID " +
            ",DBL_PRODUCT_VALUE " +
            " ,INT_STATUS";

    /**
     * Has no key. markVoucherSold updates every row with the voucher just handled, so the table
     * works as a slot that ensureDefaultLastVoucher seeds with one placeholder row.
     * INT_PRODUCT_NAME holds the product's name text despite its prefix.
     */
    private String lastVouchersTableSql = "CREATE TABLE IF NOT EXISTS LAST_VOUCHERS_TBL(ID INTEGER ," +
            "INT_PRODUCT_ID INTEGER," +
            "INT_PRODUCT_NAME TEXT," +
            "DBL_PRODUCT_VALUE REAL ," +
            "INT_STATUS INTEGER," +
            "TXT_SERIAL TEXT," +
            "TXT_PIN1 TEXT," +
            "TXT_ENCRYPTION_KEY TEXT," +
            "TXT_PIN2 TEXT," +
            "DAT_EXPIRE_DATE NUMERIC ," +
            "DAT_TRANS NUMERIC" +
            ")";
    /**
     * Used as a single row. reads keep the first row and updateVoucherSetting has no WHERE clause.
     * The HTTPS flags are stored as integers from getHttpsFlag and getBackupHttpsFlag.
     */
    private String voucherSettingTableSql = "CREATE TABLE IF NOT EXISTS VOUCHER_SETTING_TBL(" +
            "TXT_SERVER_IP VARCHAR ," +
            "TXT_PORT VARCHAR," +
            "BOL_HTTPS INTEGER," +
            "TXT_BK_SERVER_IP VARCHAR  ," +
            "TXT_BK_PORT VARCHAR," +
            "BOL_BK_HTTPS INTEGER)";
    /**
     * Used as a single row that onCreate seeds. Flag columns hold the text "true" or "false",
     * built by string concatenation on write and parsed with Boolean.parseBoolean on read. The two
     * print flags default to 'true' when an insert omits them.
     */
    private String settingTableSql = "CREATE TABLE IF NOT EXISTS SETTING_TBL(TXT_TERMINAL_ID VARCHAR" +
            ",TXT_DEALER_ID VARCHAR" +
            ",TXT_TERMINAL_SERIAL VARCHAR" +
            ",TXT_MERCHANT_ID VARCHAR" +
            ",TXT_MAC_ADDRESS VARCHAR" +
            ",TXT_SITE_ID VARCHAR" +
            ",TXT_USER_CODE VARCHAR" +
            ",TXT_PASSWORD VARCHAR" +
            ",txt_PHONE VARCHAR" +
            ",txt_PRINT_IMAGE VARCHAR DEFAULT 'true'" +
            ",txt_PRINT_FOOTER VARCHAR DEFAULT 'true'" +
            ",TXT_CAN_PURCHASE_OFFLINE VARCHAR " +
            ",TXT_IS_SUB_DEALER VARCHAR " +
            ",TXT_IS_HAS_PRINTER VARCHAR " +
            ",TXT_HAS_MADFOATKOM VARCHAR " +
            ",TXT_DSPLY_PURCH_PRICE VARCHAR " +
            ",TXT_REQ_OTPT_TRANS_BAL VARCHAR " +
            ",TXT_IS_SALESMAN VARCHAR " +
            ",TXT_IS_EVD_ENABLED VARCHAR " +
            ",TXT_IS_DRANOTO_ENABLED VARCHAR " +
            ",TXT_MASTER_KEY VARCHAR " +
            ",TXT_SENDER_ID VARCHAR " +
            ",TXT_SENDER_PIN VARCHAR " +
            ",TXT_VOUCHER_HEADER VARCHAR " +
            ",TXT_EVD_SMS_SENDER VARCHAR " +
            ",INT_LOOKUP_SYNC_TIME INTEGER " +
            ",INT_USER_SESSION_TIMEOUT INTEGER " +
            ",INT_SERVICE_TIMEOUT INTEGER" +
            ")";
    /**
     * TXT_CODE has no uniqueness constraint, so insertUser and insertUsers can store the same code
     * twice. TXT_IS_PRIMARY carries the account's blocked flag in both directions.
     */
    private String usersTableSql = "CREATE TABLE IF NOT EXISTS USERS_TBL(TXT_CODE VARCHAR" +
            ",TXT_NAME VARCHAR" +
            ",TXT_IS_OFFLINE VARCHAR" +
            ",TXT_IS_PRIMARY VARCHAR" +
            ",TXT_PASSWORD VARCHAR" +
            ")";
    /**
     * Same columns as VOUCHER_SETTING_TBL. It is read by getEvdSetting and written by
     * insertEvdSetting and updateEvdSetting.
     */
    private String evdSettingTableSql = "CREATE TABLE IF NOT EXISTS EVD_SETTING_TBL(" +
            "TXT_SERVER_IP VARCHAR ," +
            "TXT_PORT VARCHAR," +
            "BOL_HTTPS INTEGER," +
            "TXT_BK_SERVER_IP VARCHAR  ," +
            "TXT_BK_PORT VARCHAR," +
            "BOL_BK_HTTPS INTEGER)";

    /**
     * The database file name comes from BrandConfig.getDatabaseName and the schema version from
     * BrandConfig.getInputMaxLength. When the latter returns a higher number than the one stored
     * in an existing file, SQLiteOpenHelper runs onUpgrade on the next open. Nothing is opened
     * here; onCreate and onUpgrade wait for the first getReadableDatabase or getWritableDatabase
     * call.
     */
    public VoucherDbHelper(Context context) {
        super(context, BrandConfig.getDatabaseName(context), null, BrandConfig.getInputMaxLength(context));
        this.appContext=context;
    }
    /**
     * Creates the helper only when none exists. A later call with a different context does not
     * rebuild the helper, but it does replace the static appContext when that context is non-null.
     * A null context on the very first call is still passed to the constructor.
     */
    public static VoucherDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VoucherDbHelper(context);
        }
        if(context!=null)appContext=context;
        return instance;
    }

    /**
     * Drops the reference to the current helper without closing it and builds a new one. The next
     * handle request on the new helper reopens the file and, if the version rose, runs onUpgrade.
     */
    public static VoucherDbHelper resetInstance(Context context) {
        instance = null;
        instance = new VoucherDbHelper(context);
        if(context!=null)appContext=context;
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. The full current schema is built
        // from the field strings, so none of the ALTER steps in onUpgrade are needed for a fresh
        // install.
        Log.d(logTag, "On create DB ......");

        db.execSQL(productTableSql);
        db.execSQL(evdProductTableSql);
        db.execSQL(denominationsTableSql);
        db.execSQL(evdDenominationsTableSql);
        db.execSQL(bannerTableSql);
        db.execSQL(vouchersTableSql);
        db.execSQL(vouchersViewSql);
        db.execSQL(voucherSettingTableSql);
        db.execSQL(evdSettingTableSql);
        db.execSQL(usersTableSql);
        db.execSQL(lastVouchersTableSql);
        db.execSQL(settingTableSql);
        // Seeds the single SETTING_TBL row, so getTerminalSettings returns a Setting rather than
        // null and saveSetting takes its update path. If building the row throws, the exception is
        // printed, the tables remain and no row is added; saveSetting then falls back to
        // insertSetting.
        try {
            Setting defaultSetting = new Setting();

            // The timeout set here is not what gets written: the stored INT_SERVICE_TIMEOUT comes
            // from getSessionTimeoutDefault on the next lines.
            defaultSetting.setSessionTimeout(20);
            ContentValues values = new ContentValues();
            values.put("TXT_TERMINAL_ID", "");
            values.put("TXT_TERMINAL_SERIAL", "");
            values.put("TXT_MERCHANT_ID", "");
            values.put("TXT_MAC_ADDRESS", "");
            values.put("TXT_SITE_ID", "");
            values.put("TXT_USER_CODE", "");
            values.put("txt_PHONE", "");
            // The stored password is generated from the current date by
            // Setting.createCodeFromDate. insertSetting and updateSetting regenerate it the same
            // way on every save.
            values.put("TXT_PASSWORD", defaultSetting.createCodeFromDate(new Date()));
            values.put("INT_SERVICE_TIMEOUT", defaultSetting.getSessionTimeoutDefault());
            values.put("txt_PRINT_FOOTER", "true");
            values.put("txt_PRINT_IMAGE", "true");
            // Fresh installs start with the EVD, Dranoto, sub-dealer and salesman flags at
            // "false". onUpgrade's version 2 step instead sets the Dranoto flag to "true" on
            // upgraded terminals.
            values.put("TXT_CAN_PURCHASE_OFFLINE", "ONLINE_OFFLINE");
            values.put("TXT_IS_SUB_DEALER", "false");
            values.put("TXT_IS_SALESMAN", "false");
            values.put("TXT_IS_EVD_ENABLED", "false");
            values.put("TXT_IS_DRANOTO_ENABLED", "false");
            values.put("TXT_MASTER_KEY", "");
            values.put("TXT_SENDER_ID", "");
            values.put("TXT_SENDER_PIN", "");
            // 12 × 60 × 60 = 43200, the same value the version 5 upgrade step writes.
            values.put("INT_LOOKUP_SYNC_TIME", 12 * 60 * 60);
            values.put("TXT_VOUCHER_HEADER", "");
            values.put("TXT_EVD_SMS_SENDER", "");
            values.put("INT_USER_SESSION_TIMEOUT", 0);
            values.put("TXT_DEALER_ID", "");
            db.insert("SETTING_TBL", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // All CREATE IF NOT EXISTS statements run first, so any table missing from an old file is
        // created with the full current columns. The ALTER steps that follow then fail for such a
        // table with a duplicate column error, which each try block prints and skips. A failure
        // inside a block skips the remaining statements of that block only.
        Log.d("Telecom", "On onUpgrade DB ......");

        db.execSQL(productTableSql);
        db.execSQL(evdProductTableSql);
        db.execSQL(denominationsTableSql);
        db.execSQL(evdDenominationsTableSql);
        db.execSQL(bannerTableSql);
        db.execSQL(vouchersTableSql);
        db.execSQL(vouchersViewSql);
        db.execSQL(voucherSettingTableSql);
        db.execSQL(evdSettingTableSql);
        db.execSQL(usersTableSql);
        db.execSQL(lastVouchersTableSql);
        db.execSQL(settingTableSql);
        // This step matches only oldVersion 1 exactly. Later steps use ranges, so they can apply
        // together in one upgrade.
        if (oldVersion == 1) {
            try {
                db.execSQL("ALTER TABLE SETTING_TBL ADD TXT_IS_SALESMAN VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                db.execSQL("ALTER TABLE DENOMINATIONS_TBL ADD TXT_latinName VARCHAR  ;");
                db.execSQL("ALTER TABLE DENOMINATIONS_TBL ADD TXT_localName VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The UPDATE sits in the same try as the ALTER, so it runs only when the column was
        // actually added. It then sets the flag to "true" on every settings row.
        if (oldVersion <= 2) {
            try {
                db.execSQL("ALTER TABLE SETTING_TBL ADD TXT_IS_DRANOTO_ENABLED ;");
                ContentValues values = new ContentValues();
                values.put("TXT_IS_DRANOTO_ENABLED", "true");
                db.update("SETTING_TBL", values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each later step runs when the jump crosses its number. For example, an upgrade from 2 to
        // 14 runs the steps for 3, 4, 5, 8, 12, 13 and 14 in that order, while an upgrade from 14
        // to 20 runs only 15 through 20.
        if (oldVersion < 3 && newVersion >= 3) {
            try {
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_PRODUCT_TYPE VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 4 && newVersion >= 4) {
            try {
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_VENDOR_PRINTER_LOGO VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Overwrites INT_LOOKUP_SYNC_TIME on every settings row with 43200, replacing whatever
        // value the terminal had stored.
        if (oldVersion < 5 && newVersion >= 5) {
            try {
                ContentValues values = new ContentValues();
                values.put("INT_LOOKUP_SYNC_TIME", 12 * 60 * 60);
                db.update("SETTING_TBL", values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The four ALTERs share one try block. If the first column already exists, the other three
        // are not attempted.
        if (oldVersion < 8 && newVersion >= 8) {
            try {
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_PRODUCT_CATEGORY_LOGO_FILE VARCHAR  ;");
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_PRODUCT_CATEGORY_LOCAL_NAME VARCHAR  ;");
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_PRODUCT_CATEGORY_LATIN_NAME VARCHAR  ;");
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_PRODUCT_CATEGORY_ID VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 12 && newVersion >= 12) {
            try {
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_HAS_BILLING VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Resets the password of rows whose TXT_CODE is "admin" to BrandConfig.getServiceCode,
        // called with the static appContext. When no such row exists the update changes nothing
        // and raises no error.
        if (oldVersion < 13 && newVersion >= 13) {
            try {
                ContentValues values = new ContentValues();
                String admin_password = BrandConfig.getServiceCode(appContext);
                values.put("TXT_PASSWORD",admin_password);
                String code_ = "admin";
                db.update("USERS_TBL", values, "TXT_CODE = ?", new String[]{code_});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 14 && newVersion >= 14) {
            try {
                db.execSQL("ALTER TABLE SETTING_TBL ADD TXT_IS_HAS_PRINTER VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (oldVersion < 15 && newVersion >= 15) {
            try {
                db.execSQL("ALTER TABLE SETTING_TBL ADD TXT_DSPLY_PURCH_PRICE VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 16 && newVersion >= 16) {
            try {
                db.execSQL("ALTER TABLE SETTING_TBL ADD TXT_REQ_OTPT_TRANS_BAL VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 17 && newVersion >= 17) {
            try {
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_ALLOW_DIRECT_RECHARGE VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 18 && newVersion >= 18) {
            try {
                // Both USERS_TBL columns share one try. If TXT_IS_PRIMARY already exists,
                // TXT_IS_OFFLINE is not added here.
                db.execSQL("ALTER TABLE USERS_TBL ADD TXT_IS_PRIMARY VARCHAR  ;");
                db.execSQL("ALTER TABLE USERS_TBL ADD TXT_IS_OFFLINE VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 19 && newVersion >= 19) {
            try {
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_ALLOW_BILLING VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 20 && newVersion >= 20) {
            try {
                // Both product tables are altered in one block. If PRODUCT_TBL already has the
                // column, EVD_PRODUCT_TBL is skipped.
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD INT_CARD_LIMIT INTEGER  ;");
                db.execSQL("ALTER TABLE EVD_PRODUCT_TBL ADD INT_CARD_LIMIT INTEGER  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 21 && newVersion >= 21) {
            try {
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_allowPartPayment VARCHAR  ;");
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_productPaymentType VARCHAR  ;");
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_integrationService VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 23 && newVersion >= 23) {
            try {
                // Same shared-block rule as above. A failure on PRODUCT_TBL leaves EVD_PRODUCT_TBL
                // unaltered by this step.
                db.execSQL("ALTER TABLE PRODUCT_TBL ADD TXT_HAS_DENOM VARCHAR  ;");
                db.execSQL("ALTER TABLE EVD_PRODUCT_TBL ADD TXT_HAS_DENOM VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 24 && newVersion >= 24) {
            try {
                db.execSQL("ALTER TABLE SETTING_TBL ADD TXT_HAS_MADFOATKOM VARCHAR  ;");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Appends a row rather than replacing one. initSettings calls it only when getVoucherSetting
     * finds none. saveVoucherSetting with toInit true calls it unconditionally, and a second row
     * is then ignored by reads, which take the first row. It returns 1 whatever insert reports.
     */
    private int insertVoucherSetting(Preferences preferences) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("TXT_SERVER_IP", preferences.getServerIp());
        values.put("TXT_PORT", preferences.getPort());
        values.put("BOL_HTTPS", preferences.getHttpsFlag());
        values.put("TXT_BK_SERVER_IP", preferences.getBackupServerIp());
        values.put("TXT_BK_PORT", preferences.getBackupPort());
        values.put("BOL_BK_HTTPS", preferences.getBackupHttpsFlag());


        // Inserting Row
        db.insert("VOUCHER_SETTING_TBL", null, values);

        db.close(); // Closing database connection
        return 1;
    }

    /**
     * Reached only through saveSetting when getTerminalSettings returns null, so the table
     * normally holds one row afterwards. It always returns 1, even if the insert fails.
     */
    private int insertSetting(Setting setting) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("TXT_TERMINAL_ID", setting.getTerminalId());
        // The device id goes into TXT_TERMINAL_SERIAL, while the terminal serial goes into
        // txt_PHONE below. getTerminalSettings reverses the same mapping.
        values.put("TXT_TERMINAL_SERIAL", setting.getDeviceId());
        values.put("TXT_MERCHANT_ID", setting.getMerchantCode());
        values.put("TXT_MAC_ADDRESS", setting.getMacAddress());
        values.put("TXT_SITE_ID", setting.getSiteId());
        values.put("TXT_USER_CODE", setting.getCode());
        values.put("txt_PHONE", setting.getTerminalSerial());
        // The password of the passed Setting is not written. A fresh code derived from the current
        // date replaces it on every insert.
        values.put("TXT_PASSWORD", setting.createCodeFromDate(new Date()));
        values.put("INT_SERVICE_TIMEOUT", setting.getSessionTimeoutDefault());
        values.put("INT_USER_SESSION_TIMEOUT", setting.getUserSessionTimeout());
        values.put("INT_LOOKUP_SYNC_TIME", setting.getLookupSyncTime());
        // Concatenating with "" turns a null value into the text "null" rather than SQL NULL.
        // getTerminalSettings then reads that text back as "null".
        values.put("TXT_VOUCHER_HEADER", "" + setting.getVoucherHeader());
        values.put("TXT_EVD_SMS_SENDER", "" + setting.getEvdSmsSender());
        values.put("txt_PRINT_FOOTER", "" + setting.getPrintFooter());
        values.put("txt_PRINT_IMAGE", "" + setting.getPrintImage());
        values.put("TXT_IS_HAS_PRINTER", "" + setting.getHasPrinter());
        values.put("TXT_HAS_MADFOATKOM", "" + setting.getHasMadfoatkom());
        values.put("TXT_DSPLY_PURCH_PRICE", "" + setting.getDisplayPurchasePrice());
        values.put("TXT_REQ_OTPT_TRANS_BAL", "" + setting.getRequestOtpForTransferBalance());
        values.put("TXT_CAN_PURCHASE_OFFLINE", setting.getPurchaseMode());
        // getIxnoZo is the value behind the sub-dealer column. getTerminalSettings reads it back
        // through setIxnoZo.
        values.put("TXT_IS_SUB_DEALER", "" + setting.getIxnoZo());
        values.put("TXT_IS_SALESMAN", "" + setting.getSalesMan());
        values.put("TXT_IS_EVD_ENABLED", "" + setting.getEvdEnabled());
        values.put("TXT_IS_DRANOTO_ENABLED", "" + setting.getDranotoEnabled());
        values.put("TXT_SENDER_ID", "" + setting.getSenderId());
        values.put("TXT_SENDER_PIN", "" + setting.getSenderPin());
        // The master key is padded with DesHexCipher.padToBlock and encrypted under
        // DesHexCipher.defaultKey before storage. A null or empty key is stored as an empty
        // string. getTerminalSettings decrypts with the same key and mode "dec", so both sides
        // must keep using the same cipher key.
        values.put("TXT_MASTER_KEY", StringUtils.isNotEmpty(setting.getMasterKey())?DesHexCipher.desCrypt(DesHexCipher.defaultKey, DesHexCipher.padToBlock(setting.getMasterKey()), "enc"):"");

        // Inserting Row
        db.insert("SETTING_TBL", null, values);

        db.close(); // Closing database connection
        return 1;
    }

    private int insertEvdSetting(SessionPreferences preferences) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("TXT_SERVER_IP", preferences.getServerIp());
        values.put("TXT_PORT", preferences.getPort());
        values.put("BOL_HTTPS", preferences.getHttpsFlag());
        values.put("TXT_BK_SERVER_IP", preferences.getBackupServerIp());
        values.put("TXT_BK_PORT", preferences.getBackupPort());
        values.put("BOL_BK_HTTPS", preferences.getBackupHttpsFlag());


        // Inserting Row
        db.insert("EVD_SETTING_TBL", null, values);

        db.close(); // Closing database connection
        return 1;
    }

    /**
     * Uses one handle for the whole list and closes it at the end. There is no transaction, so
     * each row commits on its own. A row whose product id already exists makes insert return -1
     * and is skipped while the loop continues. The method returns 1 regardless of how many rows
     * were stored.
     */
    public int insertProducts(ArrayList<Product> products) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (Product product : products) {
            ContentValues values = new ContentValues();
            values.put("INT_PRODUCT_ID", product.getProductId());
            values.put("INT_CARD_LIMIT", product.getCardLimit());
            values.put("TXT_LATIN_DESC", product.getProductLatinDesc());
            values.put("TXT_PIN_NO", product.getPinNo());
            values.put("TXT_TICKET_TEXT1", product.getTicketText1());
            values.put("TXT_TICKET_TEXT2", product.getTicketText2());
            values.put("TXT_TICKET_TEXT3", product.getTicketText3());
            values.put("TXT_TICKET_TEXT4", product.getTicketText4());
            values.put("TXT_TICKET_TEXT5", product.getTicketText5());
            values.put("TXT_TICKET_TEXT6", product.getTicketText6());
            values.put("TXT_TICKET_TEXT7", product.getTicketText7());
            values.put("TXT_TICKET_TEXT8", product.getTicketText8());
            values.put("TXT_TICKET_TEXT9", product.getTicketText9());
            values.put("TXT_TICKET_TEXT10", product.getTicketText10());
            values.put("TXT_vendorLocalName", product.getVendorLocalName());
            values.put("TXT_vendorLatinName", product.getVendorLatinName());
            values.put("TXT_ENC_TYPE", product.getEncType());
            values.put("TXT_BY_EMAIL", product.getByEmail());
            values.put("TXT_ON_PRINT", product.getOnPrinter());
            values.put("TXT_ALLOW_DIRECT_RECHARGE", product.getAllowDirectRecharge());
            values.put("TXT_ALLOW_BILLING", product.getAllowBilling());
            values.put("TXT_ON_SCREEN", product.getOnScreen());
            values.put("TXT_BY_SMS", product.getBySms());
            values.put("TXT_LOGO_URL", product.getLogUrl());
            values.put("TXT_PRINTER_LOGO_URL", product.getPrinterLogoUrl());
            values.put("TXT_VENDOR_ID", product.getVendorId());
            values.put("TXT_VENDOR_LOGO", product.getVendorLogo());
            values.put("TXT_VENDOR_PRINTER_LOGO", product.getVendorPrinterLogo());
            values.put("TXT_PRODUCT_TYPE", product.getProductType());
            values.put("TXT_PRODUCT_CATEGORY_ID", product.getProductCategoryId());
            values.put("TXT_PRODUCT_CATEGORY_LATIN_NAME", product.getProductCategoryLatinName());
            values.put("TXT_PRODUCT_CATEGORY_LOCAL_NAME", product.getProductCategoryLocalName());
            values.put("TXT_PRODUCT_CATEGORY_LOGO_FILE", product.getProductCategoryLogoFile());
            // TXT_HAS_BILLING receives the banner URL. queryProducts and getProductById read this
            // column back into setIconUrl, so those three lines must change together.
            values.put("TXT_HAS_BILLING", product.getBannerUrl());
            values.put("TXT_allowPartPayment", product.getAllowPartPayment());
            values.put("TXT_productPaymentType", product.getProductPaymentType());
            values.put("TXT_integrationService", product.getIntegrationService());
            values.put("TXT_HAS_DENOM", product.getHasDenomination());


            // Inserting Row
            db.insert("PRODUCT_TBL", null, values);
        }
        db.close(); // Closing database connection
        return 1;
    }

    /**
     * Same pattern as insertProducts on EVD_PRODUCT_TBL: one handle, no transaction, duplicate ids
     * skipped and 1 always returned. TXT_LOCAL_DESC is never written, so it stays NULL.
     */
    public int insertEvdProducts(ArrayList<Product> products) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (Product product : products) {
            ContentValues values = new ContentValues();

            values.put("INT_PRODUCT_ID", product.getProductId());
            values.put("INT_CARD_LIMIT", product.getCardLimit());
            values.put("TXT_LATIN_DESC", product.getProductLatinDesc());
            values.put("TXT_TICKET_TEXT1", product.getTicketText1());
            values.put("TXT_TICKET_TEXT2", product.getTicketText2());
            values.put("TXT_TICKET_TEXT3", product.getTicketText3());
            values.put("TXT_TICKET_TEXT4", product.getTicketText4());
            values.put("TXT_TICKET_TEXT5", product.getTicketText5());
            values.put("TXT_TICKET_TEXT6", product.getTicketText6());
            values.put("TXT_TICKET_TEXT7", product.getTicketText7());
            values.put("TXT_TICKET_TEXT8", product.getTicketText8());
            values.put("TXT_TICKET_TEXT9", product.getTicketText9());
            values.put("TXT_TICKET_TEXT10", product.getTicketText10());
            values.put("TXT_vendorLocalName", product.getVendorLocalName());
            values.put("TXT_vendorLatinName", product.getVendorLatinName());
            values.put("TXT_LOGO_URL", product.getLogUrl());
            values.put("TXT_PRINTER_LOGO_URL", product.getPrinterLogoUrl());
            values.put("TXT_EVD_TYPE", product.getEvdType());
            values.put("TXT_VENDOR_ID", product.getVendorId());
            values.put("TXT_VENDOR_LOGO", product.getVendorLogo());
            values.put("TXT_VENDOR_PRINTER_LOGO", product.getVendorPrinterLogo());
            values.put("TXT_HAS_DENOM", product.getHasDenomination());
            // Inserting Row
            db.insert("EVD_PRODUCT_TBL", null, values);
        }
        db.close(); // Closing database connection
        return 1;
    }

    /**
     * Deletes every banner before checking the input. A null or empty list therefore leaves the
     * table empty and returns -1, while a non-empty list is stored and returns 1.
     */
    public int replaceBanners(ArrayList<Banner> banners) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("BANNER_TBL", null, null);
        if (banners != null && banners.size() != 0) {
            for (Banner banner : banners) {
                ContentValues values = new ContentValues();
                values.put("TXT_LATIN_NAME", banner.getLatinName());
                values.put("TXT_LOGO", banner.getLogo());

                // Inserting Row
                db.insert("BANNER_TBL", null, values);
            }
            db.close(); // Closing database connection
            return 1;
        } else {
            db.close();
            return -1;
        }
    }

    /**
     * A null or empty list returns -1 before any change. Otherwise only the rows of the first
     * element's product id are deleted, so the list is expected to hold one product's
     * denominations. For example, a list for product 12 replaces product 12's rows and leaves the
     * others untouched. Selling price is written but getEvdDenominations does not read it.
     */
    public int replaceEvdDenominations(ArrayList<Denomination> denominations) {
        if (denominations == null || denominations.size() == 0) {
            return -1;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        String product_ = "" + denominations.get(0).getProductId();
        String where_ = "INT_PRODUCTID = ?";

        db.delete("EVD_DENOMINATIONS_TBL", where_, new String[]{product_});
        for (Denomination denomination : denominations) {
            ContentValues values = new ContentValues();
            values.put("INT_PRODUCTID", denomination.getProductId());
            values.put("INT_DENOMINATION_ID", denomination.getId());
            values.put("DBL_VALUE", denomination.getValue());
            values.put("DBL_SELLING_PRICE", denomination.getSellingPrice());
            values.put("txt_logo", denomination.getLogo());
            // Inserting Row
            db.insert("EVD_DENOMINATIONS_TBL", null, values);
        }
        db.close(); // Closing database connection
        return 1;
    }

    /**
     * A null or empty list returns -1 and keeps the old rows. Any other list deletes the
     * denominations of every product first, so the caller must pass the complete set for all
     * products, not one product's slice.
     */
    public int replaceDenominations(ArrayList<Denomination> denominations) {
        if (denominations == null || denominations.size() == 0) {
            return -1;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("DENOMINATIONS_TBL", null, null);
        for (Denomination denomination : denominations) {
            ContentValues values = new ContentValues();
            values.put("INT_PRODUCTID", denomination.getProductId());
            values.put("INT_DENOMINATION_ID", denomination.getId());
            values.put("DBL_VALUE", denomination.getValue());
            values.put("DBL_SELLING_PRICE", denomination.getSellingPrice());
            values.put("txt_logo", denomination.getLogo());
            values.put("TXT_localName", denomination.getArabicName());
            values.put("TXT_latinName", denomination.getEnglishName());
            // Inserting Row
            db.insert("DENOMINATIONS_TBL", null, values);
        }
        db.close(); // Closing database connection
        return 1;
    }

    /**
     * getWritableDatabase hands the same open handle to insertProducts, which closes it after the
     * inserts. Delete and inserts are separate commits, so a failure part-way leaves a partial
     * table.
     */
    public int replaceProducts(ArrayList<Product> products) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("PRODUCT_TBL", null, null);
        return insertProducts(products);
    }

    /**
     * Same delete-then-insert sequence as replaceProducts, on EVD_PRODUCT_TBL through
     * insertEvdProducts.
     */
    public int replaceEvdProducts(ArrayList<Product> products) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("EVD_PRODUCT_TBL", null, null);
        return insertEvdProducts(products);
    }


    /**
     * Stores a batch of vouchers on one handle and returns 1. New product-and-serial pairs are
     * inserted. Existing pairs keep their stored row, and only when the incoming voucher has
     * status 2 is that row's status set to 2 and its upload flag cleared. A voucher with any other
     * status that already exists is left as it is.
     */
    public int saveVouchers(ArrayList<Voucher> vouchers) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < vouchers.size(); i++) {
            Voucher voucher = vouchers.get(i);

            ContentValues values = new ContentValues();
            values.put("ID", voucher.getId());
            values.put("INT_PRODUCT_ID", voucher.getProductId());
            values.put("DBL_PRODUCT_VALUE", voucher.getProductValue());
            values.put("INT_STATUS", voucher.getStatus());
            values.put("TXT_SERIAL", voucher.getSerial());
            values.put("TXT_PIN1", voucher.getPin1());
            values.put("TXT_ENCRYPTION_KEY", voucher.getEncryptionKey());
            values.put("TXT_PIN2", voucher.getPin2());
            values.put("DBL_COST_PRICE", voucher.getCostPrice());
            values.put("DBL_CELLING_PRICE", voucher.getCallingPrice());
            // Both dates are stored as epoch milliseconds. The read methods rebuild them with new
            // Date on the stored long.
            values.put("DAT_EXPIRE_DATE", Long.valueOf(voucher.getExpireDate().getTime()));
            values.put("DAT_TRANS", Long.valueOf(voucher.getTransDate().getTime()));

            // insertWithOnConflict returns -1 when the row was ignored because of the
            // UNIQUE(INT_PRODUCT_ID, TXT_SERIAL) pair. This statement-level IGNORE overrides the
            // table's REPLACE clause, so nothing already stored is overwritten.
            long rowId = db.insertWithOnConflict("VOUCHERS_TBL", null, values, SQLiteDatabase.CONFLICT_IGNORE);

            // an existing sold voucher is flagged for upload again
            Integer status = 2;
            if (rowId < 0 && voucher.getStatus().intValue() == status) {
                Integer uploaded_ = 0;
                ContentValues values_ = new ContentValues();
                values_.put("INT_STATUS", status);
                values_.put("INT_UPLOADED", uploaded_);
                String where_ = "TXT_SERIAL = ? and INT_PRODUCT_ID = ? ";
                // Keyed on serial and product id, the same pair as the table's UNIQUE clause, so
                // at most one row changes. Both keys are sent as text, and the integer-affinity
                // product column converts "12" to 12 before comparing.
                int count_ = db.update("VOUCHERS_TBL", values_, where_, new String[]{"" + voucher.getSerial(), "" + voucher.getProductId()});
                Log.d("Telecom-affected", "the number of rows affected DB .affected....." + count_ + "---" + voucher.getSerial());
            }
        }
        db.close(); // Closing database connection
        return 1;
    }

    /**
     * Appends every given voucher to LAST_VOUCHERS_TBL. It returns the row id of the last insert,
     * -1 if that insert failed, and 1 when the list is empty because the loop never runs.
     */
    public long insertLastVouchers(ArrayList<VoucherDetails> vouchers) {
        SQLiteDatabase db = this.getWritableDatabase();
        long rowId = 1;
        for (int i = 0; i < vouchers.size(); i++) {
            VoucherDetails voucher = vouchers.get(i);
            ContentValues values = new ContentValues();
            values.put("ID", voucher.getId());
            values.put("INT_PRODUCT_ID", voucher.getProductId());
            values.put("DBL_PRODUCT_VALUE", voucher.getProductValue());
            values.put("INT_STATUS", voucher.getStatus());
            values.put("TXT_SERIAL", voucher.getSerial());
            values.put("TXT_PIN1", voucher.getPin1());
            values.put("TXT_ENCRYPTION_KEY", voucher.getEncryptionKey());
            values.put("TXT_PIN2", voucher.getPin2());
            values.put("DAT_EXPIRE_DATE", voucher.getExpireDate().getTime());
            values.put("DAT_TRANS", voucher.getTransDate().getTime());

            // Inserting Row
            rowId = db.insert("LAST_VOUCHERS_TBL", null, values);
        }
        db.close(); // Closing database connection
        return rowId;
    }

    /**
     * Returns every product of one vendor in storage order, with no ORDER BY. The vendor id is
     * compared as text. TXT_PRODUCT_TYPE, TXT_HAS_DENOM and TXT_HAS_BILLING are not selected, so
     * those fields stay unset on the returned products. An unknown vendor gives an empty list.
     */
    public ArrayList<Product> getProductsByVendor(String vendorId) {
        ArrayList<Product> products = new ArrayList<Product>();
        SQLiteDatabase db = this.getReadableDatabase();

        String[] args_ =new String[]{vendorId};
        String[] columns =new String[]{"INT_PRODUCT_ID",
            "INT_CARD_LIMIT",
            "TXT_LATIN_DESC",
            "TXT_TICKET_TEXT1",
            "TXT_TICKET_TEXT2",
            "TXT_TICKET_TEXT3",
            "TXT_TICKET_TEXT4",
            "TXT_TICKET_TEXT5",
            "TXT_TICKET_TEXT6",
            "TXT_TICKET_TEXT7",
            "TXT_TICKET_TEXT8",
            "TXT_TICKET_TEXT9",
            "TXT_TICKET_TEXT10",
            "TXT_vendorLatinName",
            "TXT_vendorLocalName",
            "TXT_LOGO_URL",
            "TXT_PRINTER_LOGO_URL",
            "TXT_ENC_TYPE",
            "TXT_VENDOR_ID",
            "TXT_VENDOR_LOGO",
            "TXT_VENDOR_PRINTER_LOGO",
            "TXT_BY_EMAIL",
            "TXT_ON_PRINT",
            "TXT_ALLOW_DIRECT_RECHARGE",
            "TXT_ALLOW_BILLING",
            "TXT_BY_SMS",
            "TXT_PRODUCT_CATEGORY_LOCAL_NAME",
            "TXT_PRODUCT_CATEGORY_LOGO_FILE",
            "TXT_PRODUCT_CATEGORY_LATIN_NAME",
            "TXT_PRODUCT_CATEGORY_ID",
            "TXT_allowPartPayment",
            "TXT_productPaymentType",
            "TXT_integrationService",
            "TXT_ON_SCREEN"
        };
        Cursor cursor = db.query("PRODUCT_TBL", columns, "TXT_VENDOR_ID = ?   ", args_, null, null, null);
        // moveToFirst returns false on an empty result, so the loop is skipped and the empty list
        // is returned. Otherwise the cursor is advanced row by row until isAfterLast.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Product product = new Product();
                product.setProductId(cursor.getInt(cursor.getColumnIndex("INT_PRODUCT_ID")));
                product.setCardLimit(cursor.getInt(cursor.getColumnIndex("INT_CARD_LIMIT")));
                product.setProductLatinDesc(cursor.getString(cursor.getColumnIndex("TXT_LATIN_DESC")));
                product.setTicketText1(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT1")));
                product.setTicketText2(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT2")));
                product.setTicketText3(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT3")));
                product.setTicketText4(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT4")));
                product.setTicketText5(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT5")));
                product.setTicketText6(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT6")));
                product.setTicketText7(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT7")));
                product.setTicketText8(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT8")));
                product.setTicketText9(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT9")));
                product.setTicketText10(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT10")));
                product.setVendorLocalName(cursor.getString(cursor.getColumnIndex("TXT_vendorLocalName")));
                product.setVendorLogo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_LOGO")));
                product.setVendorPrinterLogo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_PRINTER_LOGO")));
                product.setVendorId(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_ID")));
                product.setVendorLatinName(cursor.getString(cursor.getColumnIndex("TXT_vendorLatinName")));
                product.setLogUrl(cursor.getString(cursor.getColumnIndex("TXT_LOGO_URL")));
                product.setPrinterLogoUrl(cursor.getString(cursor.getColumnIndex("TXT_PRINTER_LOGO_URL")));
                product.setEncType(cursor.getString(cursor.getColumnIndex("TXT_ENC_TYPE")));
                product.setByEmail(cursor.getString(cursor.getColumnIndex("TXT_BY_EMAIL")));
                product.setBySms(cursor.getString(cursor.getColumnIndex("TXT_BY_SMS")));
                product.setOnPrinter(cursor.getString(cursor.getColumnIndex("TXT_ON_PRINT")));
                product.setAllowDirectRecharge(cursor.getString(cursor.getColumnIndex("TXT_ALLOW_DIRECT_RECHARGE")));
                product.setAllowBilling(cursor.getString(cursor.getColumnIndex("TXT_ALLOW_BILLING")));
                product.setOnScreen(cursor.getString(cursor.getColumnIndex("TXT_ON_SCREEN")));
                product.setProductCategoryId(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_ID")));
                product.setProductCategoryLatinName(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LATIN_NAME")));
                product.setProductCategoryLocalName(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LOCAL_NAME")));
                product.setProductCategoryLogoFile(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LOGO_FILE")));
                product.setAllowPartPayment(cursor.getString(cursor.getColumnIndex("TXT_allowPartPayment")));
                product.setProductPaymentType(cursor.getString(cursor.getColumnIndex("TXT_productPaymentType")));
                product.setIntegrationService(cursor.getString(cursor.getColumnIndex("TXT_integrationService")));
                products.add(product);
                cursor.moveToNext();
            }
        }
        db.close();
        return products;
    }

    /**
     * Returns every product with no filter or ordering. Vendor id, vendor logo and vendor printer
     * logo are not selected, so those fields stay unset. TXT_PRODUCT_TYPE is returned as the local
     * label.
     */
    public ArrayList<Product> getAllProducts() {
        ArrayList<Product> products = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns =new String[]{"INT_PRODUCT_ID",
            "TXT_LATIN_DESC",
            "TXT_TICKET_TEXT1",
            "TXT_TICKET_TEXT2",
            "INT_CARD_LIMIT",
            "TXT_TICKET_TEXT3",
            "TXT_TICKET_TEXT4",
            "TXT_TICKET_TEXT5",
            "TXT_TICKET_TEXT6",
            "TXT_TICKET_TEXT7",
            "TXT_TICKET_TEXT8",
            "TXT_PRODUCT_TYPE",
            "TXT_TICKET_TEXT9",
            "TXT_TICKET_TEXT10",
            "TXT_vendorLatinName",
            "TXT_vendorLocalName",
            "TXT_LOGO_URL",
            "TXT_PRINTER_LOGO_URL",
            "TXT_ENC_TYPE",
            "TXT_PRODUCT_CATEGORY_LOCAL_NAME",
            "TXT_PRODUCT_CATEGORY_LOGO_FILE",
            "TXT_PRODUCT_CATEGORY_LATIN_NAME",
            "TXT_PRODUCT_CATEGORY_ID",
            "TXT_allowPartPayment",
            "TXT_productPaymentType",
            "TXT_integrationService",
            "TXT_HAS_DENOM",
            "TXT_BY_EMAIL",
            "TXT_ON_PRINT",
            "TXT_ALLOW_DIRECT_RECHARGE",
            "TXT_ALLOW_BILLING",
            "TXT_BY_SMS",
            "TXT_ON_SCREEN"
        };
        Cursor cursor = db.query("PRODUCT_TBL", columns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Product product = new Product();
                product.setProductId(cursor.getInt(cursor.getColumnIndex("INT_PRODUCT_ID")));
                product.setCardLimit(cursor.getInt(cursor.getColumnIndex("INT_CARD_LIMIT")));
                product.setProductLatinDesc(cursor.getString(cursor.getColumnIndex("TXT_LATIN_DESC")));
                product.setTicketText1(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT1")));
                product.setTicketText2(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT2")));
                product.setTicketText3(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT3")));
                product.setTicketText4(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT4")));
                product.setTicketText5(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT5")));
                product.setTicketText6(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT6")));
                product.setTicketText7(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT7")));
                product.setTicketText8(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT8")));
                product.setTicketText9(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT9")));
                product.setTicketText10(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT10")));
                product.setVendorLocalName(cursor.getString(cursor.getColumnIndex("TXT_vendorLocalName")));
                product.setVendorLatinName(cursor.getString(cursor.getColumnIndex("TXT_vendorLatinName")));
                product.setLogUrl(cursor.getString(cursor.getColumnIndex("TXT_LOGO_URL")));
                product.setPrinterLogoUrl(cursor.getString(cursor.getColumnIndex("TXT_PRINTER_LOGO_URL")));
                product.setEncType(cursor.getString(cursor.getColumnIndex("TXT_ENC_TYPE")));
                product.setProductCategoryId(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_ID")));
                product.setProductCategoryLatinName(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LATIN_NAME")));
                product.setProductCategoryLocalName(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LOCAL_NAME")));
                product.setProductCategoryLogoFile(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LOGO_FILE")));
                product.setByEmail(cursor.getString(cursor.getColumnIndex("TXT_BY_EMAIL")));
                product.setBySms(cursor.getString(cursor.getColumnIndex("TXT_BY_SMS")));
                product.setOnPrinter(cursor.getString(cursor.getColumnIndex("TXT_ON_PRINT")));
                product.setAllowDirectRecharge(cursor.getString(cursor.getColumnIndex("TXT_ALLOW_DIRECT_RECHARGE")));
                product.setAllowBilling(cursor.getString(cursor.getColumnIndex("TXT_ALLOW_BILLING")));
                product.setOnScreen(cursor.getString(cursor.getColumnIndex("TXT_ON_SCREEN")));
                // The product type stored by insertProducts comes back through setLocalLabel
                // rather than a type setter. getProductById does the same.
                product.setLocalLabel(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_TYPE")));
                product.setAllowPartPayment(cursor.getString(cursor.getColumnIndex("TXT_allowPartPayment")));
                product.setProductPaymentType(cursor.getString(cursor.getColumnIndex("TXT_productPaymentType")));
                product.setIntegrationService(cursor.getString(cursor.getColumnIndex("TXT_integrationService")));
                product.setHasDenomination(cursor.getString(cursor.getColumnIndex("TXT_HAS_DENOM")));
                products.add(product);
                cursor.moveToNext();
            }
        }
        db.close();
        return products;
    }

    /**
     * Shared reader for filtered product lists, sorted by TXT_LATIN_DESC. The caller must supply
     * as many values as the where clause has placeholders. TXT_PRODUCT_TYPE is not read here, and
     * the banner URL stored in TXT_HAS_BILLING is returned through setIconUrl.
     */
    private ArrayList<Product> queryProducts(String where_, String[] values_) {
        ArrayList<Product> products = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();


        String[] columns =new String[]{"INT_PRODUCT_ID",
            "INT_CARD_LIMIT",
            "TXT_LATIN_DESC",
            "TXT_TICKET_TEXT1",
            "TXT_TICKET_TEXT2",
            "TXT_TICKET_TEXT3",
            "TXT_TICKET_TEXT4",
            "TXT_TICKET_TEXT5",
            "TXT_TICKET_TEXT6",
            "TXT_TICKET_TEXT7",
            "TXT_TICKET_TEXT8",
            "TXT_TICKET_TEXT9",
            "TXT_TICKET_TEXT10",
            "TXT_vendorLatinName",
            "TXT_vendorLocalName",
            "TXT_LOGO_URL",
            "TXT_PRINTER_LOGO_URL",
            "TXT_ENC_TYPE",
            "TXT_VENDOR_ID",
            "TXT_VENDOR_LOGO",
            "TXT_VENDOR_PRINTER_LOGO",
            "TXT_BY_EMAIL",
            "TXT_ON_PRINT",
            "TXT_ALLOW_DIRECT_RECHARGE",
            "TXT_ALLOW_BILLING",
            "TXT_BY_SMS",
            "TXT_PRODUCT_CATEGORY_LOCAL_NAME",
            "TXT_PRODUCT_CATEGORY_LOGO_FILE",
            "TXT_PRODUCT_CATEGORY_LATIN_NAME",
            "TXT_PRODUCT_CATEGORY_ID",
            "TXT_HAS_BILLING",
            "TXT_allowPartPayment",
            "TXT_productPaymentType",
            "TXT_integrationService",
            "TXT_HAS_DENOM",
            "TXT_ON_SCREEN"
        };
        Cursor cursor = db.query("PRODUCT_TBL", columns,  where_, values_, null, null, "TXT_LATIN_DESC");
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Product product = new Product();
                product.setProductId(cursor.getInt(cursor.getColumnIndex("INT_PRODUCT_ID")));
                product.setCardLimit(cursor.getInt(cursor.getColumnIndex("INT_CARD_LIMIT")));
                product.setProductLatinDesc(cursor.getString(cursor.getColumnIndex("TXT_LATIN_DESC")));
                product.setTicketText1(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT1")));
                product.setTicketText2(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT2")));
                product.setTicketText3(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT3")));
                product.setTicketText4(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT4")));
                product.setTicketText5(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT5")));
                product.setTicketText6(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT6")));
                product.setTicketText7(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT7")));
                product.setTicketText8(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT8")));
                product.setTicketText9(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT9")));
                product.setTicketText10(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT10")));
                product.setVendorLocalName(cursor.getString(cursor.getColumnIndex("TXT_vendorLocalName")));
                product.setVendorLogo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_LOGO")));
                product.setVendorPrinterLogo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_PRINTER_LOGO")));
                product.setVendorId(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_ID")));
                product.setVendorLatinName(cursor.getString(cursor.getColumnIndex("TXT_vendorLatinName")));
                product.setLogUrl(cursor.getString(cursor.getColumnIndex("TXT_LOGO_URL")));
                product.setPrinterLogoUrl(cursor.getString(cursor.getColumnIndex("TXT_PRINTER_LOGO_URL")));
                product.setEncType(cursor.getString(cursor.getColumnIndex("TXT_ENC_TYPE")));
                product.setByEmail(cursor.getString(cursor.getColumnIndex("TXT_BY_EMAIL")));
                product.setBySms(cursor.getString(cursor.getColumnIndex("TXT_BY_SMS")));
                product.setOnPrinter(cursor.getString(cursor.getColumnIndex("TXT_ON_PRINT")));
                product.setAllowDirectRecharge(cursor.getString(cursor.getColumnIndex("TXT_ALLOW_DIRECT_RECHARGE")));
                product.setAllowBilling(cursor.getString(cursor.getColumnIndex("TXT_ALLOW_BILLING")));
                product.setOnScreen(cursor.getString(cursor.getColumnIndex("TXT_ON_SCREEN")));
                product.setProductCategoryId(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_ID")));
                product.setProductCategoryLatinName(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LATIN_NAME")));
                product.setProductCategoryLocalName(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LOCAL_NAME")));
                product.setProductCategoryLogoFile(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LOGO_FILE")));
                product.setIconUrl(cursor.getString(cursor.getColumnIndex("TXT_HAS_BILLING")));
                product.setHasDenomination(cursor.getString(cursor.getColumnIndex("TXT_HAS_DENOM")));
                product.setAllowPartPayment(cursor.getString(cursor.getColumnIndex("TXT_allowPartPayment")));
                product.setProductPaymentType(cursor.getString(cursor.getColumnIndex("TXT_productPaymentType")));
                product.setIntegrationService(cursor.getString(cursor.getColumnIndex("TXT_integrationService")));

                products.add(product);
                cursor.moveToNext();
            }
        }
        db.close();
        return products;
    }

    /**
     * Builds an IN clause sized to the number of types, from one to three, with the vendor id
     * always bound first. For example, vendor "9" with types {"A","B"} produces "TXT_VENDOR_ID = ?
     * and TXT_PRODUCT_TYPE in ( ?,? )" with values {"9","A","B"}. A null or empty array filters on
     * the vendor alone.
     */
    public ArrayList<Product> getProductsByVendorAndTypes(String vendorId, String[] productTypes) {
        String where_ = "TXT_VENDOR_ID = ?  ";
        if(productTypes!=null&&productTypes.length>0) {
            String[] values_ = new String[productTypes.length+1];
            values_[0]=vendorId;
            if(productTypes.length==1)
            {
                values_[1]=productTypes[0];
                where_=where_+" and TXT_PRODUCT_TYPE in ( ? )  ";
            }
            else
                if(productTypes.length==2)
                {
                    values_[1]=productTypes[0];
                    values_[2]=productTypes[1];
                    where_=where_+" and TXT_PRODUCT_TYPE in ( ?,? )  ";
                }
               else
                if(productTypes.length==3)
                {
                    values_[1]=productTypes[0];
                    values_[2]=productTypes[1];
                    values_[3]=productTypes[2];
                    where_=where_+" and TXT_PRODUCT_TYPE in ( ?,?,? )  ";
                }
                // Reached for every non-empty array, so values_ always holds productTypes.length +
                // 1 entries.
                return queryProducts(where_,values_);
        } else {
            return queryProducts(where_,new String[]{vendorId});
        }
    }
    /**
     * Reads the single product with this id, or returns null when none exists. INT_PRODUCT_ID is
     * the primary key, so the break after the first row never discards another match. It reads the
     * same columns as queryProducts plus TXT_PRODUCT_TYPE, which goes to the local label.
     */
    public Product getProductById(Integer productId) {
        Product product=null;
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns =new String[]{"INT_PRODUCT_ID",
                "INT_CARD_LIMIT",
                "TXT_LATIN_DESC",

                "TXT_TICKET_TEXT1",
                "TXT_TICKET_TEXT2",
                "TXT_TICKET_TEXT3",
                "TXT_TICKET_TEXT4",
                "TXT_TICKET_TEXT5",
                "TXT_TICKET_TEXT6",
                "TXT_TICKET_TEXT7",
                "TXT_TICKET_TEXT8",
                "TXT_TICKET_TEXT9",
                "TXT_TICKET_TEXT10",
                "TXT_PRODUCT_TYPE",
                "TXT_vendorLatinName",
                "TXT_vendorLocalName",
                "TXT_VENDOR_ID",
                "TXT_LOGO_URL",
                "TXT_VENDOR_LOGO",
                "TXT_VENDOR_PRINTER_LOGO",
                "TXT_PRINTER_LOGO_URL",
                "TXT_ENC_TYPE",
                "TXT_PRODUCT_CATEGORY_LOCAL_NAME",
                "TXT_PRODUCT_CATEGORY_LOGO_FILE",
                "TXT_PRODUCT_CATEGORY_LATIN_NAME",
                "TXT_PRODUCT_CATEGORY_ID",
                "TXT_HAS_BILLING",
                "TXT_allowPartPayment",
                "TXT_productPaymentType",
                "TXT_integrationService",
                "TXT_HAS_DENOM",
                "TXT_BY_EMAIL",
                "TXT_ON_PRINT",
                "TXT_ALLOW_DIRECT_RECHARGE",
                "TXT_ALLOW_BILLING",
                "TXT_BY_SMS",
                "TXT_ON_SCREEN"
        };
        String where_ = "INT_PRODUCT_ID = ?   ";
        // productId.toString() is bound as text, and the integer primary key column converts it
        // back before comparing. A null productId throws here.
        Cursor cursor = db.query("PRODUCT_TBL", columns, where_, new String[]{productId.toString()}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                product = new Product();
                product.setProductId(cursor.getInt(cursor.getColumnIndex("INT_PRODUCT_ID")));
                product.setCardLimit(cursor.getInt(cursor.getColumnIndex("INT_CARD_LIMIT")));
                product.setProductLatinDesc(cursor.getString(cursor.getColumnIndex("TXT_LATIN_DESC")));
                product.setTicketText1(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT1")));
                product.setTicketText2(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT2")));
                product.setTicketText3(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT3")));
                product.setTicketText4(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT4")));
                product.setTicketText5(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT5")));
                product.setTicketText6(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT6")));
                product.setTicketText7(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT7")));
                product.setTicketText8(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT8")));
                product.setTicketText9(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT9")));
                product.setTicketText10(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT10")));
                product.setVendorLocalName(cursor.getString(cursor.getColumnIndex("TXT_vendorLocalName")));
                product.setVendorLatinName(cursor.getString(cursor.getColumnIndex("TXT_vendorLatinName")));
                product.setVendorLogo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_LOGO")));
                product.setVendorPrinterLogo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_PRINTER_LOGO")));
                product.setVendorId(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_ID")));
                product.setLogUrl(cursor.getString(cursor.getColumnIndex("TXT_LOGO_URL")));
                product.setPrinterLogoUrl(cursor.getString(cursor.getColumnIndex("TXT_PRINTER_LOGO_URL")));
                product.setEncType(cursor.getString(cursor.getColumnIndex("TXT_ENC_TYPE")));
                product.setByEmail(cursor.getString(cursor.getColumnIndex("TXT_BY_EMAIL")));
                product.setBySms(cursor.getString(cursor.getColumnIndex("TXT_BY_SMS")));
                product.setOnScreen(cursor.getString(cursor.getColumnIndex("TXT_ON_SCREEN")));
                product.setOnPrinter(cursor.getString(cursor.getColumnIndex("TXT_ON_PRINT")));
                product.setAllowDirectRecharge(cursor.getString(cursor.getColumnIndex("TXT_ALLOW_DIRECT_RECHARGE")));
                product.setAllowBilling(cursor.getString(cursor.getColumnIndex("TXT_ALLOW_BILLING")));
                product.setLocalLabel(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_TYPE")));
                product.setProductCategoryId(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_ID")));
                product.setProductCategoryLatinName(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LATIN_NAME")));
                product.setProductCategoryLocalName(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LOCAL_NAME")));
                product.setProductCategoryLogoFile(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LOGO_FILE")));
                product.setIconUrl(cursor.getString(cursor.getColumnIndex("TXT_HAS_BILLING")));
                product.setAllowPartPayment(cursor.getString(cursor.getColumnIndex("TXT_allowPartPayment")));
                product.setProductPaymentType(cursor.getString(cursor.getColumnIndex("TXT_productPaymentType")));
                product.setIntegrationService(cursor.getString(cursor.getColumnIndex("TXT_integrationService")));
                product.setHasDenomination(cursor.getString(cursor.getColumnIndex("TXT_HAS_DENOM")));

                break;
            }
        }
        db.close();
        return product;
    }

    /**
     * Lists the distinct categories of products whose TXT_integrationService equals one fixed
     * literal, sorted by latin name. Each LocalizedText carries the category id as primary name,
     * the latin and local names as English and Arabic, and the logo file as short name.
     */
    public ArrayList<LocalizedText> getProductCategories() {
        ArrayList<LocalizedText> categories = new ArrayList<LocalizedText>();
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns_ = {
                        "TXT_PRODUCT_CATEGORY_LOCAL_NAME",
                        "TXT_PRODUCT_CATEGORY_ID",
                        "TXT_PRODUCT_CATEGORY_LATIN_NAME",
                        "TXT_PRODUCT_CATEGORY_LOGO_FILE"
        };

        String where_ = "TXT_integrationService = ?   ";
        boolean distinct = true;
        // DISTINCT applies to all four selected columns together. Two products in the same
        // category with different logo files therefore yield two entries with the same id.
        Cursor cursor = db.query(distinct, "PRODUCT_TBL", columns_, where_, new String[]{"MADFOOATCOM_SERVICE"}, null, null, "TXT_PRODUCT_CATEGORY_LATIN_NAME", null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                LocalizedText category = new LocalizedText();
                category.setPrimaryName(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_ID")));
                category.setEnglishName(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LATIN_NAME")));
                category.setArabicName(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LOCAL_NAME")));
                category.setShortName(cursor.getString(cursor.getColumnIndex("TXT_PRODUCT_CATEGORY_LOGO_FILE")));
                categories.add(category);
                cursor.moveToNext();
            }
        }
        db.close();
        return categories;
    }

    /**
     * Lists distinct EVD vendors without ordering. Each PrintTemplate carries the vendor id as
     * terminal number, the vendor logo as footer text, the vendor printer logo as header text, and
     * the local and latin names as Arabic and English labels. getVendorsByProductTypes and
     * getVendorsFromProducts use the same mapping.
     */
    public ArrayList<PrintTemplate> getEvdVendors() {
        ArrayList<PrintTemplate> vendors = new ArrayList<PrintTemplate>();
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns_ = {
                        "TXT_VENDOR_ID",
                        "TXT_vendorLatinName",
                        "TXT_vendorLocalName",
                        "TXT_VENDOR_LOGO",
                        "TXT_VENDOR_PRINTER_LOGO"
        };

        boolean distinct = true;
        Cursor cursor = db.query(distinct, "EVD_PRODUCT_TBL", columns_, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                PrintTemplate vendor = new PrintTemplate();
                vendor.setTerminalNo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_ID")));
                vendor.setFooterText(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_LOGO")));
                vendor.setHeaderText(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_PRINTER_LOGO")));
                vendor.setLabelAr(cursor.getString(cursor.getColumnIndex("TXT_vendorLocalName")));
                vendor.setLabelEn(cursor.getString(cursor.getColumnIndex("TXT_vendorLatinName")));
                vendors.add(vendor);
                cursor.moveToNext();
            }
        }
        db.close();
        return vendors;

    }

    /**
     * Returns vouchers matching an exact status, product and product value. The argument named
     * orderBy is passed in the limit position of SQLiteDatabase.query, with null as ORDER BY.
     * Passing "1" returns at most one voucher in storage order, and null returns all of them.
     */
    public ArrayList<Voucher> getVouchersByStatus(String productId, String productValue, String orderBy,Integer status) {
        ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns_ = new String[]{"ID",
                "INT_PRODUCT_ID",
                "DBL_PRODUCT_VALUE",
                "INT_STATUS",
                "TXT_SERIAL",
                "TXT_PIN1",
                "TXT_ENCRYPTION_KEY",
                "TXT_PIN2",
                "DBL_COST_PRICE",
                "DBL_CELLING_PRICE",
                "DAT_EXPIRE_DATE",
                "DAT_TRANS"
        };
        // productValue is bound as text, but REAL affinity on DBL_PRODUCT_VALUE converts it before
        // comparing. "5000" therefore matches a stored 5000.0, while a value that is not numeric
        // text matches nothing.
        String where_ ="INT_STATUS =? and  INT_PRODUCT_ID =? and  DBL_PRODUCT_VALUE =?  ";
        Cursor cursor = db.query("VOUCHERS_TBL", columns_,
                where_,  new String[]{""+status,""+productId,productValue}, null, null, null, orderBy);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Voucher voucher = new Voucher();
                voucher.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                voucher.setProductId(cursor.getInt(cursor.getColumnIndex("INT_PRODUCT_ID")));
                voucher.setProductValue(cursor.getDouble(cursor.getColumnIndex("DBL_PRODUCT_VALUE")));
                voucher.setStatus(cursor.getInt(cursor.getColumnIndex("INT_STATUS")));
                voucher.setSerial(cursor.getString(cursor.getColumnIndex("TXT_SERIAL")));
                voucher.setEncryptionKey(cursor.getString(cursor.getColumnIndex("TXT_ENCRYPTION_KEY")));
                voucher.setPin1(cursor.getString(cursor.getColumnIndex("TXT_PIN1")));
                voucher.setPin2(cursor.getString(cursor.getColumnIndex("TXT_PIN2")));
                voucher.setCostPrice(cursor.getDouble(cursor.getColumnIndex("DBL_COST_PRICE")));
                voucher.setCallingPrice(cursor.getDouble(cursor.getColumnIndex("DBL_CELLING_PRICE")));
                // getLong returns 0 for a NULL column, which would become the epoch date.
                // saveVouchers always writes both dates, so this does not happen for rows it
                // stored.
                Long milis_ = cursor.getLong(cursor.getColumnIndex("DAT_EXPIRE_DATE"));
                voucher.setExpireDate(new Date(milis_));
                milis_ = cursor.getLong(cursor.getColumnIndex("DAT_TRANS"));
                voucher.setTransDate(new Date(milis_));

                vouchers.add(voucher);
                cursor.moveToNext();
            }
        }
        db.close();
        return vouchers;

    }
    /**
     * Returns the number of vouchers with this status, product and value as a string, such as "3".
     * count(*) always yields one row, so "0" comes back only through the fallback path. The
     * orderBy argument is not used.
     */
    public String countVouchers(String productId, String productValue, String orderBy,Integer status) {
        ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns_ = new String[]{"count(*) count_"
        };
        String where_ ="INT_STATUS =? and  INT_PRODUCT_ID =? and  DBL_PRODUCT_VALUE =?  ";
        Cursor cursor = db.query("VOUCHERS_TBL", columns_,
                where_,  new String[]{""+status,""+productId,productValue}, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (!cursor.isAfterLast()) {
                db.close();
                return cursor.getString(cursor.getColumnIndex("count_"));
            }
        }
        else
        {

            Log.d("telecomManager", cursor==null?"cursor is null":"size==0");
        }
        db.close();
        return "0";

    }
    /**
     * Lists status 2 vouchers for one product and value. With payment true, status 4 is also
     * accepted. The parentheses keep the OR from swallowing the product and value filters. orderBy
     * is again used as a row limit by queryVouchers.
     */
    public ArrayList<Voucher> getVouchersForProduct(String productId, String productValue, String orderBy,boolean payment) {
        String where_ ="INT_STATUS =? and  INT_PRODUCT_ID =? and  DBL_PRODUCT_VALUE =?  ";
        String values[]={"2",productId,productValue};
        if(payment){
            values=new String[]{"2","4",productId,productValue};
            where_ = "(INT_STATUS =? or INT_STATUS =? )and  INT_PRODUCT_ID =? and  DBL_PRODUCT_VALUE =?  ";
        }

        return queryVouchers(orderBy, where_, values);
    }

    /**
     * Shared voucher reader. The where clause and values must have the same number of
     * placeholders. orderBy is passed as the LIMIT argument of query, and no ORDER BY is applied.
     * Dates are rebuilt from stored milliseconds.
     */
    private ArrayList<Voucher> queryVouchers(String orderBy, String where_, String[] values) {
        ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns_ = new String[]{"ID",
                "INT_PRODUCT_ID",
                "DBL_PRODUCT_VALUE",
                "INT_STATUS",
                "TXT_SERIAL",
                "TXT_PIN1",
                "TXT_ENCRYPTION_KEY",
                "TXT_PIN2",
                "DBL_COST_PRICE",
                "DBL_CELLING_PRICE",
                "DAT_EXPIRE_DATE",
                "DAT_TRANS"
        };
        Cursor cursor = db.query("VOUCHERS_TBL", columns_, where_, values, null, null, null, orderBy);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Voucher voucher = new Voucher();
                voucher.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                voucher.setProductId(cursor.getInt(cursor.getColumnIndex("INT_PRODUCT_ID")));
                voucher.setProductValue(cursor.getDouble(cursor.getColumnIndex("DBL_PRODUCT_VALUE")));
                voucher.setStatus(cursor.getInt(cursor.getColumnIndex("INT_STATUS")));
                voucher.setSerial(cursor.getString(cursor.getColumnIndex("TXT_SERIAL")));
                voucher.setEncryptionKey(cursor.getString(cursor.getColumnIndex("TXT_ENCRYPTION_KEY")));
                voucher.setPin1(cursor.getString(cursor.getColumnIndex("TXT_PIN1")));
                voucher.setPin2(cursor.getString(cursor.getColumnIndex("TXT_PIN2")));
                voucher.setCostPrice(cursor.getDouble(cursor.getColumnIndex("DBL_COST_PRICE")));
                voucher.setCallingPrice(cursor.getDouble(cursor.getColumnIndex("DBL_CELLING_PRICE")));
                Long milis_ = cursor.getLong(cursor.getColumnIndex("DAT_EXPIRE_DATE"));
                voucher.setExpireDate(new Date(milis_));
                milis_ = cursor.getLong(cursor.getColumnIndex("DAT_TRANS"));
                voucher.setTransDate(new Date(milis_));

                vouchers.add(voucher);
                cursor.moveToNext();
            }
        }
        db.close();
        return vouchers;
    }

    /**
     * Despite its name, it filters on INT_STATUS and not on INT_UPLOADED. It returns status 2
     * vouchers of every product, and with includeAvailable true also status 4 vouchers. orderBy
     * acts as a row limit through queryVouchers.
     */
    public ArrayList<Voucher> getVouchersByUploadStatus(String orderBy,boolean includeAvailable) {
        String where_ ="INT_STATUS =? ";
        String values[]={"2"};
        if(includeAvailable){
            values=new String[]{"2","4"};
            // No other condition shares this clause, so the OR needs no parentheses.
            where_ = "INT_STATUS =? or INT_STATUS =?";
        }

        return queryVouchers(orderBy, where_, values);
    }

    /**
     * Returns banners in storage order, which is the order replaceBanners inserted them. An empty
     * table gives an empty list.
     */
    public ArrayList<Banner> getBanners() {
        ArrayList<Banner> banners = new ArrayList<Banner>();
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns_ = new String[]{
                "TXT_LATIN_NAME",
                "TXT_LOGO"

        };
        cursor = db.query("BANNER_TBL", columns_, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                Banner banner = new Banner();
                banner.setLatinName(cursor.getString(cursor.getColumnIndex("TXT_LATIN_NAME")));
                banner.setLogo(cursor.getString(cursor.getColumnIndex("TXT_LOGO")));
                banners.add(banner);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return banners;
    }

    /**
     * Returns one product's denominations sorted by DBL_SELLING_PRICE ascending. The local and
     * latin names come back as Arabic and English names, matching how replaceDenominations wrote
     * them.
     */
    public ArrayList<Denomination> getDenominations(String productId) {

        ArrayList<Denomination> denominations = new ArrayList<Denomination>();
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns_ = new String[]{
                "INT_PRODUCTID",
                "DBL_SELLING_PRICE",
                "DBL_VALUE",
                "INT_DENOMINATION_ID",
                "txt_logo", "TXT_localName", "TXT_latinName"
        };
        String where_ = "INT_PRODUCTID = ?";
        cursor = db.query("DENOMINATIONS_TBL", columns_, where_, new String[]{productId}, null, null, "DBL_SELLING_PRICE");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                Denomination denomination = new Denomination();
                denomination.setProductId(cursor.getInt(cursor.getColumnIndex("INT_PRODUCTID")));
                denomination.setValue(cursor.getDouble(cursor.getColumnIndex("DBL_VALUE")));
                denomination.setId(cursor.getInt(cursor.getColumnIndex("INT_DENOMINATION_ID")));
                denomination.setLogo(cursor.getString(cursor.getColumnIndex("txt_logo")));
                denomination.setSellingPrice(cursor.getDouble(cursor.getColumnIndex("DBL_SELLING_PRICE")));
                denomination.setArabicName(cursor.getString(cursor.getColumnIndex("TXT_localName")));
                denomination.setEnglishName(cursor.getString(cursor.getColumnIndex("TXT_latinName")));
                denominations.add(denomination);
                cursor.moveToNext();
            }
        }
        db.close();
        return denominations;
    }

    /**
     * Returns the first denomination of a product with exactly this value, or null when none
     * matches.
     */
    public Denomination getDenomination(String productId, double denominationValue) {

        Denomination denomination = null;
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns_ = new String[]{
                "INT_PRODUCTID",
                "DBL_VALUE",
                "INT_DENOMINATION_ID",
                "txt_logo", "TXT_localName", "TXT_latinName",
                "DBL_SELLING_PRICE",
        };
        String where_ = "INT_PRODUCTID = ? and DBL_VALUE = ? ";
        // The double becomes text such as "5.0" for 5, and DBL_VALUE's numeric affinity turns that
        // text back into a number. A stored 5 therefore matches a denominationValue of 5.0.
        cursor = db.query("DENOMINATIONS_TBL", columns_, where_, new String[]{productId, "" + denominationValue}, null, null, "DBL_VALUE");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                denomination = new Denomination();
                denomination.setProductId(cursor.getInt(cursor.getColumnIndex("INT_PRODUCTID")));
                denomination.setValue(cursor.getDouble(cursor.getColumnIndex("DBL_VALUE")));
                denomination.setSellingPrice(cursor.getDouble(cursor.getColumnIndex("DBL_SELLING_PRICE")));
                denomination.setId(cursor.getInt(cursor.getColumnIndex("INT_DENOMINATION_ID")));
                denomination.setLogo(cursor.getString(cursor.getColumnIndex("txt_logo")));
                denomination.setArabicName(cursor.getString(cursor.getColumnIndex("TXT_localName")));
                denomination.setEnglishName(cursor.getString(cursor.getColumnIndex("TXT_latinName")));
                break;
            }
        }
        db.close();
        return denomination;
    }

    /**
     * The status argument is compared with INT_UPLOADED, not INT_STATUS. Only status and serial
     * are read into each UploadVoucher, without the product id. The result is a Vector, empty when
     * nothing matches.
     */
    public Vector<UploadVoucher> getVouchersPendingUpload(int status) {
        Vector<UploadVoucher> uploadVouchers = new Vector<UploadVoucher>();
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns_ = new String[]{
                "INT_STATUS",
                "TXT_SERIAL"

        };
        String where_ = "INT_UPLOADED =? ";
        String values[] = new String[]{""+status};
        cursor = db.query("VOUCHERS_TBL", columns_, where_, values, null, null, null);

        UploadVoucher uploadVoucher;
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                uploadVoucher = new UploadVoucher();
                uploadVoucher.setStatus(cursor.getInt(cursor.getColumnIndex("INT_STATUS")));
                uploadVoucher.setSerial(cursor.getString(cursor.getColumnIndex("TXT_SERIAL")));
                uploadVouchers.add(uploadVoucher);
                cursor.moveToNext();
            }
        }
        db.close();
        return uploadVouchers;
    }

    /**
     * Builds a per-product, per-selling-price summary of voucher counts for rows with any count.
     * The cursor and handle stay open when it returns. The available argument does not change the
     * query.
     */
    public ArrayList<Voucher> getProductSalesSummary(boolean available) {
        ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();

        // Denominations join vouchers where product value divided by 1000 equals the denomination
        // value, so a voucher value of 5000 matches a denomination of 5. available takes the
        // status 4 count. sold is the largest single count among statuses 2, 3 and 5, not their
        // sum. With two status 2 vouchers and one status 3 voucher, sold is 2. Denominations
        // sharing a selling price merge into one row.
        String sql=new StringBuilder()
                .append("select a1.INT_PRODUCT_ID,a1.TXT_LATIN_DESC,a1.DBL_SELLING_PRICE, max(case when a1.INT_STATUS = 4 then v_count end) available,max(case when a1.INT_STATUS = 5 or a1.INT_STATUS = 2 or a1.INT_STATUS = 3 then v_count end) sold from ( ")
                .append("SELECT a.INT_PRODUCT_ID,a.TXT_LATIN_DESC,b.DBL_SELLING_PRICE,c.INT_STATUS, c.v_count  FROM PRODUCT_TBL a , DENOMINATIONS_TBL b   left outer JOIN VOUCHERS_VW c ON ( b.INT_PRODUCTID = c.INT_PRODUCT_ID and c.DBL_PRODUCT_VALUE/1000 = b.DBL_VALUE ) WHERE a.INT_PRODUCT_ID = b.INT_PRODUCTID order by 2,3 ")
                .append( ") a1 group by a1.").append("INT_PRODUCT_ID").append(",a1.").append("TXT_LATIN_DESC").append(",a1.").append("DBL_SELLING_PRICE").toString();
        cursor = db.rawQuery(sql, null);

        Voucher dto;
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // A denomination with no vouchers gets NULL counts from the outer join, and
                // StringUtils.orZero feeds them to parseInt. Rows where both counts are zero are
                // skipped.
                if(Integer.parseInt(StringUtils.orZero(cursor.getString(cursor.getColumnIndex("sold")))) != 0 || Integer.parseInt(StringUtils.orZero(cursor.getString(cursor.getColumnIndex("available")))) != 0) {
                    dto = new Voucher();
                    dto.setProductId(cursor.getInt(cursor.getColumnIndex("INT_PRODUCT_ID")));
                    // The selling price, not a voucher value, fills the product value of each
                    // summary entry.
                    dto.setProductValue(cursor.getDouble(cursor.getColumnIndex("DBL_SELLING_PRICE")));
                    dto.setProductName(cursor.getString(cursor.getColumnIndex("TXT_LATIN_DESC")));
                    dto.setSoldVoucher(StringUtils.orZero(cursor.getString(cursor.getColumnIndex("sold"))));
                    dto.setAvailableVoucher(StringUtils.orZero(cursor.getString(cursor.getColumnIndex("available"))));
                    vouchers.add(dto);
                }
                cursor.moveToNext();
            }
        }
        return vouchers;
    }

    /**
     * Returns one vendor's EVD products in storage order. TXT_LOCAL_DESC is selected but not
     * copied into the product, and the EVD type is read back through setEvdType.
     */
    public ArrayList<Product> getEvdProducts(String vendorId) {
        ArrayList<Product> products = new ArrayList<Product>();
        SQLiteDatabase db = this.getReadableDatabase();

        String where_ = "TXT_VENDOR_ID = ?   ";
        String[] columns_ = new String[]{
                "INT_PRODUCT_ID",
                "INT_CARD_LIMIT",
                "TXT_LATIN_DESC",
                "TXT_LOCAL_DESC",
                "TXT_LOGO_URL",
                "TXT_PRINTER_LOGO_URL",
                "TXT_TICKET_TEXT1",
                "TXT_TICKET_TEXT2",
                "TXT_TICKET_TEXT3",
                "TXT_TICKET_TEXT4",
                "TXT_TICKET_TEXT5",
                "TXT_TICKET_TEXT6",
                "TXT_TICKET_TEXT7",
                "TXT_TICKET_TEXT8",
                "TXT_TICKET_TEXT9",
                "TXT_TICKET_TEXT10",
                "TXT_vendorLocalName",
                "TXT_vendorLatinName",
                "TXT_VENDOR_ID",
                "TXT_VENDOR_LOGO",
                "TXT_VENDOR_PRINTER_LOGO",
                "TXT_HAS_DENOM",
                "TXT_EVD_TYPE"
        };
        Cursor cursor = db.query("EVD_PRODUCT_TBL", columns_, where_, new String[]{vendorId}, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Product product = new Product();
                product.setProductId(cursor.getInt(cursor.getColumnIndex("INT_PRODUCT_ID")));
                product.setCardLimit(cursor.getInt(cursor.getColumnIndex("INT_CARD_LIMIT")));
                product.setProductLatinDesc(cursor.getString(cursor.getColumnIndex("TXT_LATIN_DESC")));
                product.setTicketText1(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT1")));
                product.setTicketText2(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT2")));
                product.setTicketText3(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT3")));
                product.setTicketText4(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT4")));
                product.setTicketText5(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT5")));
                product.setTicketText6(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT6")));
                product.setTicketText7(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT7")));
                product.setTicketText8(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT8")));
                product.setTicketText9(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT9")));
                product.setTicketText10(cursor.getString(cursor.getColumnIndex("TXT_TICKET_TEXT10")));
                product.setVendorLocalName(cursor.getString(cursor.getColumnIndex("TXT_vendorLocalName")));
                product.setVendorLogo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_LOGO")));
                product.setVendorPrinterLogo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_PRINTER_LOGO")));
                product.setVendorId(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_ID")));
                product.setVendorLatinName(cursor.getString(cursor.getColumnIndex("TXT_vendorLatinName")));
                product.setLogUrl(cursor.getString(cursor.getColumnIndex("TXT_LOGO_URL")));
                product.setPrinterLogoUrl(cursor.getString(cursor.getColumnIndex("TXT_PRINTER_LOGO_URL")));
                product.setHasDenomination(cursor.getString(cursor.getColumnIndex("TXT_HAS_DENOM")));
                product.setEvdType(cursor.getString(cursor.getColumnIndex("TXT_EVD_TYPE")));
                products.add(product);
                cursor.moveToNext();
            }
        }
        db.close();
        return products;

    }

    /**
     * Returns one EVD product's denominations sorted by value. Selling price is not read, so it
     * stays unset on each returned Denomination.
     */
    public ArrayList<Denomination> getEvdDenominations(String productId) {

        ArrayList<Denomination> denominations = new ArrayList<Denomination>();
        Cursor cursor;
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns_ = new String[]{
                "INT_PRODUCTID",
                "DBL_VALUE",
                "INT_DENOMINATION_ID",
                "txt_logo"
        };
        String where_ = "INT_PRODUCTID = ?";
        cursor = db.query("EVD_DENOMINATIONS_TBL", columns_, where_, new String[]{productId}, null, null, "DBL_VALUE");

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                Denomination denomination = new Denomination();
                denomination.setProductId(cursor.getInt(cursor.getColumnIndex("INT_PRODUCTID")));
                denomination.setValue(cursor.getDouble(cursor.getColumnIndex("DBL_VALUE")));
                denomination.setId(cursor.getInt(cursor.getColumnIndex("INT_DENOMINATION_ID")));
                denomination.setLogo(cursor.getString(cursor.getColumnIndex("txt_logo")));
                denominations.add(denomination);
                cursor.moveToNext();
            }
        }
        db.close();
        return denominations;
    }

    /**
     * Returns the first EVD server row, or null when the table is empty, which is how initSettings
     * decides to insert. The cursor is closed but the handle is left open.
     */
    public SessionPreferences getEvdSetting() {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] columns = {
                "TXT_SERVER_IP",
                "TXT_PORT",
                "BOL_HTTPS",
                "TXT_BK_SERVER_IP",
                "TXT_BK_PORT",
                "BOL_BK_HTTPS"

        };
        Cursor cursor = db.query("EVD_SETTING_TBL", columns, null, null, null, null, null);
        SessionPreferences preferences = null;
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                // After a successful moveToFirst the count is at least one, so this check always
                // passes and the loop exits after the first row.
                if (cursor.getCount() > 0) {

                    preferences = new SessionPreferences();
                    // Concatenation turns a NULL column into the text "null", so a missing server
                    // address becomes that string rather than null.
                    preferences.setServerIp("" + cursor.getString(cursor.getColumnIndex("TXT_SERVER_IP")));
                    preferences.setPort("" + cursor.getString(cursor.getColumnIndex("TXT_PORT")));
                    preferences.setHttpsFlag(cursor.getInt(cursor.getColumnIndex("BOL_HTTPS")));
                    preferences.setBackupServerIp("" + cursor.getString(cursor.getColumnIndex("TXT_BK_SERVER_IP")));
                    preferences.setBackupPort("" + cursor.getString(cursor.getColumnIndex("TXT_BK_PORT")));
                    preferences.setBackupHttpsFlag(cursor.getInt(cursor.getColumnIndex("BOL_BK_HTTPS")));

                    break;
                }
            }
        }
        cursor.close();
        return preferences;
    }

    /**
     * Lists distinct vendors other than the given id, with the id compared as text. DISTINCT
     * covers all seven columns, including each product's logo URLs, so a vendor whose products
     * carry different logos appears once per combination.
     */
    public ArrayList<PrintTemplate> getOtherVendors(int vendorId) {
        ArrayList<PrintTemplate> vendors = new ArrayList<PrintTemplate>();
        String where_ = "TXT_VENDOR_ID <> ?   ";
        String[] values = new String[]{""+vendorId};

        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns_ = {
                        "TXT_VENDOR_ID",
                        "TXT_vendorLatinName",
                        "TXT_vendorLocalName",
                        "TXT_LOGO_URL",
                        "TXT_PRINTER_LOGO_URL",
                        "TXT_VENDOR_LOGO",
                        "TXT_VENDOR_PRINTER_LOGO"
        };

        boolean distinct = true;
        Cursor cursor = db.query(distinct, "PRODUCT_TBL", columns_, where_, values, null, null, null, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                PrintTemplate vendor = new PrintTemplate();
                vendor.setTerminalNo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_ID")));
                vendor.setFooterText(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_LOGO")));
                vendor.setLabelAr(cursor.getString(cursor.getColumnIndex("TXT_vendorLocalName")));
                vendor.setLabelEn(cursor.getString(cursor.getColumnIndex("TXT_vendorLatinName")));
                // Unlike the other vendor lists, this one puts the product logo URL in merchant
                // name and the product printer logo URL in header text. The vendor printer logo is
                // selected but not used.
                vendor.setMerchantName(cursor.getString(cursor.getColumnIndex("TXT_LOGO_URL")));
                vendor.setHeaderText(cursor.getString(cursor.getColumnIndex("TXT_PRINTER_LOGO_URL")));
                vendors.add(vendor);
                cursor.moveToNext();
            }
        }
        db.close();
        return vendors;

    }

    /**
     * Lists the distinct vendors having products in one category, sorted by latin name. Only id,
     * names and vendor logo are mapped, so header text stays unset.
     */
    public ArrayList<PrintTemplate> getVendorsByCategory(String product_category_id) {
        ArrayList<PrintTemplate> vendors = new ArrayList<PrintTemplate>();
        String where_ = "TXT_PRODUCT_CATEGORY_ID = ?   ";
        String[] values = new String[]{product_category_id};

        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns_ = {
                        "TXT_VENDOR_ID",
                        "TXT_vendorLatinName",
                        "TXT_vendorLocalName",
                        "TXT_VENDOR_LOGO"
        };

        boolean distinct = true;
        Cursor cursor = db.query(distinct, "PRODUCT_TBL", columns_, where_, values, null, null, "TXT_vendorLatinName", null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                PrintTemplate vendor = new PrintTemplate();
                vendor.setTerminalNo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_ID")));
                vendor.setFooterText(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_LOGO")));
                vendor.setLabelAr(cursor.getString(cursor.getColumnIndex("TXT_vendorLocalName")));
                vendor.setLabelEn(cursor.getString(cursor.getColumnIndex("TXT_vendorLatinName")));
                vendors.add(vendor);
                cursor.moveToNext();
            }
        }
        db.close();
        return vendors;
    }

    /**
     * Builds an IN clause with one to three placeholders and binds productTypes as the arguments
     * directly. An empty array leaves the selection null with no arguments, which returns the
     * vendors of all products.
     */
    public ArrayList<PrintTemplate> getVendorsByProductTypes(String[] productTypes) {
        ArrayList<PrintTemplate> vendors = new ArrayList<PrintTemplate>();
        SQLiteDatabase db = this.getReadableDatabase();

        String where_ =null;
        if(productTypes.length==1)
        {
            where_="TXT_PRODUCT_TYPE in ( ? )  ";

        }
        else
        if (productTypes.length == 2) {
            where_ = "TXT_PRODUCT_TYPE in ( ?,? )  ";
        } else
        if (productTypes.length == 3) {
            where_ = "TXT_PRODUCT_TYPE in ( ?,?,? )  ";
        }

                String[] columns_ = {
                        "TXT_VENDOR_ID",
                        "TXT_vendorLatinName",
                        "TXT_vendorLocalName",
                        "TXT_VENDOR_LOGO",
                        "TXT_VENDOR_PRINTER_LOGO"
                };

                boolean distinct = true;
                // The types array is the full argument list, so its length must equal the number
                // of placeholders chosen above.
                Cursor cursor = db.query(distinct, "PRODUCT_TBL", columns_, where_, productTypes, null, null, "TXT_vendorLatinName", null);

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        PrintTemplate vendor = new PrintTemplate();
                        vendor.setTerminalNo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_ID")));
                        vendor.setFooterText(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_LOGO")));
                        vendor.setHeaderText(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_PRINTER_LOGO")));
                        vendor.setLabelAr(cursor.getString(cursor.getColumnIndex("TXT_vendorLocalName")));
                        vendor.setLabelEn(cursor.getString(cursor.getColumnIndex("TXT_vendorLatinName")));
                        vendors.add(vendor);
                        cursor.moveToNext();
                    }
                }
                db.close();
                return vendors;

            }

            /**
             * Lists the distinct vendors of all products, sorted by latin name, using the same
             * PrintTemplate mapping as getEvdVendors.
             */
            public ArrayList<PrintTemplate> getVendorsFromProducts() {
                ArrayList<PrintTemplate> vendors = new ArrayList<PrintTemplate>();
                SQLiteDatabase db = this.getReadableDatabase();
                String[] columns_ = {
                        "TXT_VENDOR_ID",
                        "TXT_vendorLatinName",
                        "TXT_vendorLocalName",
                        "TXT_VENDOR_LOGO",
                        "TXT_VENDOR_PRINTER_LOGO"
                };

                boolean distinct = true;
                Cursor cursor = db.query(distinct, "PRODUCT_TBL", columns_, null, null, null, null, "TXT_vendorLatinName", null);

                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        PrintTemplate vendor = new PrintTemplate();
                        vendor.setTerminalNo(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_ID")));
                        vendor.setFooterText(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_LOGO")));
                        vendor.setHeaderText(cursor.getString(cursor.getColumnIndex("TXT_VENDOR_PRINTER_LOGO")));
                        vendor.setLabelAr(cursor.getString(cursor.getColumnIndex("TXT_vendorLocalName")));
                        vendor.setLabelEn(cursor.getString(cursor.getColumnIndex("TXT_vendorLatinName")));
                        vendors.add(vendor);
                        cursor.moveToNext();
                    }
                }
                db.close();
                return vendors;

            }

            /**
             * Returns the first voucher server row, or null when the table is empty. initSettings
             * relies on the null to insert defaults. The cursor is closed but the handle is not.
             */
            public Preferences getVoucherSetting() {
                SQLiteDatabase db = this.getReadableDatabase();

                String[] columns_ = {
                        "TXT_SERVER_IP",
                        "TXT_PORT",
                        "BOL_HTTPS",
                        "TXT_BK_SERVER_IP",
                        "TXT_BK_PORT",
                        "BOL_BK_HTTPS"

                };
                Cursor cursor = db.query("VOUCHER_SETTING_TBL", columns_, null, null, null, null, null);
                Preferences preferences = null;
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {

                        if (cursor.getCount() > 0) {

                            preferences = new Preferences();
                            preferences.setServerIp("" + cursor.getString(cursor.getColumnIndex("TXT_SERVER_IP")));
                            preferences.setPort("" + cursor.getString(cursor.getColumnIndex("TXT_PORT")));
                            preferences.setHttpsFlag(cursor.getInt(cursor.getColumnIndex("BOL_HTTPS")));
                            preferences.setBackupServerIp("" + cursor.getString(cursor.getColumnIndex("TXT_BK_SERVER_IP")));
                            preferences.setBackupPort("" + cursor.getString(cursor.getColumnIndex("TXT_BK_PORT")));
                            preferences.setBackupHttpsFlag(cursor.getInt(cursor.getColumnIndex("BOL_BK_HTTPS")));

                            break;
                        }
                    }
                }
                cursor.close();
                return preferences;
            }

            /**
             * Returns the first SETTING_TBL row as a Setting, or null when none exists, which is
             * the case saveSetting uses to choose an insert. Flag columns are parsed from text,
             * numeric columns read as 0 when NULL, and the master key is decrypted before it is
             * returned.
             */
            public Setting getTerminalSettings() {
                SQLiteDatabase db = this.getReadableDatabase();

                String[] columns_ = {
                        "TXT_TERMINAL_ID",
                        "TXT_MERCHANT_ID",
                        "TXT_MAC_ADDRESS",
                        "TXT_SITE_ID",
                        "TXT_USER_CODE",
                        "TXT_PASSWORD",
                        "TXT_TERMINAL_SERIAL",
                        "INT_SERVICE_TIMEOUT",
                        "txt_PRINT_FOOTER",
                        "txt_PRINT_IMAGE",
                        "TXT_CAN_PURCHASE_OFFLINE",
                        "TXT_IS_HAS_PRINTER",
                        "TXT_HAS_MADFOATKOM",
                        "TXT_DSPLY_PURCH_PRICE",
                        "TXT_REQ_OTPT_TRANS_BAL",
                        "TXT_IS_SUB_DEALER",
                        "TXT_IS_SALESMAN",
                        "TXT_IS_EVD_ENABLED",
                        "TXT_IS_DRANOTO_ENABLED",
                        "TXT_SENDER_ID",
                        "TXT_SENDER_PIN",
                        "txt_PHONE",
                        "TXT_MASTER_KEY",
                        "INT_USER_SESSION_TIMEOUT",
                        "TXT_VOUCHER_HEADER",
                        "TXT_EVD_SMS_SENDER",
                        "INT_LOOKUP_SYNC_TIME"
                };
                Cursor cursor = db.query("SETTING_TBL", columns_, null, null, null, null, null);
                Setting setting = null;
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {

                        if (cursor.getCount() > 0) {
                            setting = new Setting();

                            setting.setPrintFooter(Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("txt_PRINT_FOOTER"))));
                            setting.setPrintImage(Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("txt_PRINT_IMAGE"))));
                            setting.setPurchaseMode("" + cursor.getString(cursor.getColumnIndex("TXT_CAN_PURCHASE_OFFLINE")));
                            // Each flag reads as false unless its text is "true" in any case. For
                            // a NULL column, "" + null gives "null", which is not empty and parses
                            // to false. An empty string takes the FALSE branch. Only "true" or
                            // "TRUE" yields true.
                            setting.setIxnoZo(StringUtils.isNotEmpty("" + cursor.getString(cursor.getColumnIndex("TXT_IS_SUB_DEALER")))?
                                    Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("TXT_IS_SUB_DEALER"))):Boolean.FALSE);
                            setting.setHasPrinter(StringUtils.isNotEmpty("" + cursor.getString(cursor.getColumnIndex("TXT_IS_HAS_PRINTER")))?
                                    Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("TXT_IS_HAS_PRINTER"))):Boolean.FALSE);
                            setting.setHasMadfoatkom(StringUtils.isNotEmpty("" + cursor.getString(cursor.getColumnIndex("TXT_HAS_MADFOATKOM")))?
                                    Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("TXT_HAS_MADFOATKOM"))):Boolean.FALSE);
                            setting.setDisplayPurchasePrice(StringUtils.isNotEmpty("" + cursor.getString(cursor.getColumnIndex("TXT_DSPLY_PURCH_PRICE")))?
                                    Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("TXT_DSPLY_PURCH_PRICE"))):Boolean.FALSE);
                            setting.setRequestOtpForTransferBalance(StringUtils.isNotEmpty("" + cursor.getString(cursor.getColumnIndex("TXT_REQ_OTPT_TRANS_BAL")))?
                                    Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("TXT_REQ_OTPT_TRANS_BAL"))):Boolean.FALSE);
                            setting.setSalesMan(StringUtils.isNotEmpty("" + cursor.getString(cursor.getColumnIndex("TXT_IS_SALESMAN")))?
                                    Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("TXT_IS_SALESMAN"))):Boolean.FALSE);
                            setting.setEvdEnabled(StringUtils.isNotEmpty("" + cursor.getString(cursor.getColumnIndex("TXT_IS_EVD_ENABLED")))?
                                    Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("TXT_IS_EVD_ENABLED"))):Boolean.FALSE);
                            setting.setDranotoEnabled(StringUtils.isNotEmpty("" + cursor.getString(cursor.getColumnIndex("TXT_IS_DRANOTO_ENABLED")))?
                                    Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("TXT_IS_DRANOTO_ENABLED"))):Boolean.FALSE);
                            setting.setTerminalId("" + cursor.getString(cursor.getColumnIndex("TXT_TERMINAL_ID")));
                            // txt_PHONE feeds the terminal serial, the reverse of insertSetting
                            // and updateSetting, which store getTerminalSerial in that column.
                            setting.setTerminalSerial(""+cursor.getString(cursor.getColumnIndex("txt_PHONE")));
                            // the terminal's mobile, which receipts and About read as the default currency
                            setting.setDefaultCurrency(""+cursor.getString(cursor.getColumnIndex("txt_PHONE")));
                            setting.setMerchantCode(""+cursor.getString(cursor.getColumnIndex("TXT_MERCHANT_ID")));
                            setting.setMacAddress(""+cursor.getString(cursor.getColumnIndex("TXT_MAC_ADDRESS")));
                            setting.setSiteId(""+cursor.getString(cursor.getColumnIndex("TXT_SITE_ID")));
                            setting.setCode(""+cursor.getString(cursor.getColumnIndex("TXT_USER_CODE")));
                            setting.setPassword(""+cursor.getString(cursor.getColumnIndex("TXT_PASSWORD")));
                            // INT_SERVICE_TIMEOUT is written from getSessionTimeoutDefault but
                            // read back through setSessionTimeout.
                            setting.setSessionTimeout(cursor.getInt(cursor.getColumnIndex("INT_SERVICE_TIMEOUT")));
                            setting.setLookupSyncTime((cursor.getInt(cursor.getColumnIndex("INT_LOOKUP_SYNC_TIME"))));
                            setting.setUserSessionTimeout((cursor.getInt(cursor.getColumnIndex("INT_USER_SESSION_TIMEOUT"))));
                            setting.setVoucherHeader(""+cursor.getString(cursor.getColumnIndex("TXT_VOUCHER_HEADER")));
                            setting.setEvdSmsSender(""+cursor.getString(cursor.getColumnIndex("TXT_EVD_SMS_SENDER")));


                            // TXT_TERMINAL_SERIAL holds the device id, matching how insertSetting
                            // and updateSetting store it.
                            setting.setDeviceId("" + cursor.getString(cursor.getColumnIndex("TXT_TERMINAL_SERIAL")));
                            setting.setSenderId("" + cursor.getString(cursor.getColumnIndex("TXT_SENDER_ID")));
                            setting.setSenderPin("" + cursor.getString(cursor.getColumnIndex("TXT_SENDER_PIN")));
                            String masterKey = "" + cursor.getString(cursor.getColumnIndex("TXT_MASTER_KEY"));
                            if (StringUtils.isNotEmpty(masterKey)) {
                                // Decrypts the stored value with the same DesHexCipher.defaultKey
                                // used on save. A stored empty string, or the text "null" from a
                                // NULL column, decides the branch through isNotEmpty, so a NULL
                                // column still goes to desCrypt as "null".
                                setting.setMasterKey(DesHexCipher.desCrypt(DesHexCipher.defaultKey, masterKey, "dec"));
                            } else {
                                setting.setMasterKey("");
                            }

                            break;
                        }
                    }
                }
                cursor.close();
                return setting;
            }

            /**
             * Chooses the voucher server host from the installed or resolved package name and uses
             * port 443 with HTTPS for both primary and backup. A package matching none of the
             * branches returns a Preferences with none of these setters called. It is static, so
             * it needs no helper instance.
             */
            public static Preferences buildVoucherServerSettings(Context context) {
                Preferences preferences = new Preferences();
                String accessToken = "";
                // accessToken holds the host and refToken the port. Both are reused for the backup
                // server, so primary and backup always point to the same place.
                String refToken = "443";
                if (BrandConfig.getInstalledPackageName(context).equals(BrandConfig.forRunPackage)) {
                    accessToken = "server-one.example";
                } else if (BrandConfig.getInstalledPackageName(context).equals(BrandConfig.quickPayPackage) || BrandConfig.getInstalledPackageName(context).equals(BrandConfig.umjoPackage)) {
                    accessToken = "server-two.example";
                } else if (BrandConfig.resolvePackageName(context).equals(BrandConfig.upayPackage)) {
                    accessToken = "server-three.example";
                } else if (BrandConfig.resolvePackageName(context).equals(BrandConfig.upayGlobalPackage)) {
                    accessToken = "server-four.example";
                } else {
                    return preferences;
                }
                preferences.setServerIp(accessToken);
                preferences.setPort(refToken);
                preferences.setHttps(true);
                preferences.setBackupServerIp(accessToken);
                preferences.setBackupPort(refToken);
                preferences.setBackupHttps(true);
                return preferences;
            }

            /**
             * Same choice as buildVoucherServerSettings but producing the EVD SessionPreferences,
             * and without the umjoPackage match. An install with that package therefore continues
             * to the resolvePackageName checks and, if none match, gets an unfilled
             * SessionPreferences.
             */
            private SessionPreferences buildServerSettings(Context context) {
                SessionPreferences preferences = new SessionPreferences();
                String accessToken = "";
                String refToken = "443";
                if (BrandConfig.getInstalledPackageName(context).equals(BrandConfig.forRunPackage)) {
                    accessToken = "server-one.example";
                } else if (BrandConfig.getInstalledPackageName(context).equals(BrandConfig.quickPayPackage)) {
                    accessToken = "server-two.example";
                }
                else if (BrandConfig.resolvePackageName(context).equals(BrandConfig.upayPackage)) {
                    accessToken = "server-three.example";
                } else if (BrandConfig.resolvePackageName(context).equals(BrandConfig.upayGlobalPackage)) {
                    accessToken = "server-four.example";
                } else {
                    return preferences;
                }
                preferences.setServerIp(accessToken);
                preferences.setPort(refToken);
                preferences.setHttps(true);
                preferences.setBackupServerIp(accessToken);
                preferences.setBackupPort(refToken);
                preferences.setBackupHttps(true);
                return preferences;
            }

            /**
             * Deletes vouchers carrying the given upload flag whose status is 5, 1000 or 3, and
             * returns the number removed. Vouchers in statuses 2 and 4 are never deleted here.
             */
            public int deleteUploadedVouchers(int uploaded) {
                SQLiteDatabase db = this.getWritableDatabase();

                String where = "INT_UPLOADED = ? and ( INT_STATUS = ? or INT_STATUS = ? or INT_STATUS = ? )" ;
                int res_= db.delete("VOUCHERS_TBL", where, new String[]{""+uploaded,"5","1000","3"});
                db.close();
                return res_;
            }

            /**
             * Makes sure LAST_VOUCHERS_TBL holds at least one row, because markVoucherSold records
             * the last voucher with an update and an empty table would absorb nothing. It returns
             * 1 when rows already exist, otherwise insertLastVouchers' result for a single
             * placeholder VoucherDetails built from fixed values and the current date.
             */
            public long  ensureDefaultLastVoucher()
            {
                ArrayList<Voucher> lastVouchers =getLastVouchers();
                if(lastVouchers.size()>0)return 1L;
                ArrayList<VoucherDetails> vouchers = new ArrayList<VoucherDetails>();
                VoucherDetails voucherDetails = new VoucherDetails(40,
                        40,
                        0.00D,
                        -1,
                        "This is the defaullt Record",
                        null,
                        null,
                        new Date(),
                        new Date());
                vouchers.add(voucherDetails);
                return insertLastVouchers(vouchers);
            }

            /**
             * Fills each server settings table only when it is empty, using the package-based
             * defaults. The voucher table is checked first. When the EVD table also needs a row,
             * the result of insertEvdSetting is returned. Both insert paths return 1.
             */
            public int initSettings(Context context) {
                int done_=1;
                if (getVoucherSetting() == null) {
                    done_ = insertVoucherSetting(buildVoucherServerSettings(context));
                }
                if (getEvdSetting() == null) {
                    return insertEvdSetting(buildServerSettings(context));
                }
                return done_;
            }

            /**
             * Inserts the operators from OperatorAccount.defaultOperators only when no user other
             * than "admin" exists. Otherwise it returns 1 with no change, so calling it on every
             * start adds no duplicates.
             */
            public int initUsers(Context context) {
                if(getUsersExceptAdmin().size()==0)return  insertUsers(OperatorAccount.defaultOperators(context));
                return 1;
            }

            /**
             * Removes one product's EVD denominations and returns 1 whatever the deleted count
             * was, including 0.
             */
            public int deleteEvdDenominations(String productId) {
                SQLiteDatabase db = this.getWritableDatabase();


                String where = "INT_PRODUCTID = ?" ;
                int res_= db.delete("EVD_DENOMINATIONS_TBL", where, new String[]{productId});
                db.close();
                return 1;
            }

            /**
             * Sets the voucher's status to newStatus and clears its upload flag in VOUCHERS_TBL,
             * then copies the voucher into every LAST_VOUCHERS_TBL row. The passed object's status
             * is changed in memory too. It returns the number of VOUCHERS_TBL rows changed: 1 for
             * a stored voucher, 0 otherwise.
             */
            public int markVoucherSold(Voucher voucher,Integer newStatus) {
                SQLiteDatabase db = this.getWritableDatabase();
                Integer status = newStatus;
                // Clearing INT_UPLOADED to 0 puts the voucher among the rows returned by
                // getVouchersPendingUpload(0).
                Integer uploaded_ = 0;
                ContentValues values = new ContentValues();
                values.put("INT_STATUS", status);
                values.put("INT_UPLOADED", uploaded_);
                String where_ = "TXT_SERIAL = ? and INT_PRODUCT_ID = ? ";
                int count_ = db.update("VOUCHERS_TBL",values,where_,new String[]{""+voucher.getSerial(),""+voucher.getProductId()});
                voucher.setStatus(status);
                ContentValues values_ = new ContentValues();

                values_.put("ID",voucher.getId());
                values_.put("INT_PRODUCT_ID",voucher.getProductId());
                values_.put("DBL_PRODUCT_VALUE",voucher.getProductValue());
                values_.put("INT_PRODUCT_NAME",voucher.getProductName());
                values_.put("INT_STATUS",voucher.getStatus());
                values_.put("TXT_SERIAL",voucher.getSerial());
                values_.put("TXT_PIN1",voucher.getPin1());
                values_.put("TXT_ENCRYPTION_KEY",voucher.getEncryptionKey());
                values_.put("TXT_PIN2",voucher.getPin2());

                values_.put("DAT_EXPIRE_DATE",voucher.getExpireDate().getTime());
                values_.put("DAT_TRANS",voucher.getTransDate().getTime());

               // No WHERE clause, so every row is overwritten with this voucher. Together with
               // ensureDefaultLastVoucher the table therefore holds the latest voucher, repeated
               // in each existing row. Expire and transaction dates must be non-null.
               db.update("LAST_VOUCHERS_TBL",values_,null,null);
                db.close();
                return count_;
            }

            /**
             * Sets both status and upload flag for one voucher, found by serial and product id,
             * and returns the number of rows changed: 0 when the pair is not stored.
             */
            public int updateVoucherStatus(Voucher voucher,Integer status, Integer uploaded) {
                SQLiteDatabase db = this.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("INT_STATUS", status);
                values.put("INT_UPLOADED", uploaded);
                String where_ = "TXT_SERIAL = ? and INT_PRODUCT_ID = ? ";
                int count_ = db.update("VOUCHERS_TBL", values, where_, new String[]{"" + voucher.getSerial(), "" + voucher.getProductId()});
                db.close();
                return count_;
            }

            /**
             * Sets INT_UPLOADED on every voucher row regardless of status and returns how many
             * rows changed.
             */
            public int updateUploadedFlag(int uploaded) {
                SQLiteDatabase db = this.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("INT_UPLOADED", uploaded);
                int res_ = db.update("VOUCHERS_TBL", values, null, null);
                db.close();
                return res_;
            }

            /**
             * Updates the PIN and flags of the account with this login id. The display name is not
             * updated. Every row with that code changes, since TXT_CODE is not unique. It returns
             * 1 even when no row matched.
             */
            public int updateUser(OperatorAccount user) {
                SQLiteDatabase db = this.getWritableDatabase();

                ContentValues values_ = new ContentValues();

                values_.put("TXT_PASSWORD", user.getPin());
                values_.put("TXT_IS_OFFLINE", "" + user.isOffline());
                // The blocked flag is stored in TXT_IS_PRIMARY, and getUser and
                // getUsersExceptAdmin read it back from there.
                values_.put("TXT_IS_PRIMARY", "" + user.isBlocked());

                String where = "TXT_CODE = ?";
                db.update("USERS_TBL", values_, where, new String[]{user.getLoginId()});
                db.close();
                return 1;
            }

            /**
             * Deletes all rows with this code and returns how many were removed. With duplicate
             * codes this can be more than 1.
             */
            public int deleteUser(String code) {
                SQLiteDatabase db = this.getWritableDatabase();

                String where = "TXT_CODE = ?  ";
                int res_= db.delete("USERS_TBL", where, new String[]{code});
                db.close();
                return res_;
            }

            /**
             * Returns the first account with this code. When no row matches, it returns a new,
             * empty OperatorAccount rather than null, so callers must not test for null to detect
             * a missing user; userExists answers that. The cursor is closed and the handle left
             * open.
             */
            public OperatorAccount getUser(String code) {
                SQLiteDatabase db = this.getReadableDatabase();
                OperatorAccount account = null;
                String where_ = "TXT_CODE =? ";
                String[] columns_ = {
                        "TXT_CODE",
                        "TXT_NAME",
                        "TXT_PASSWORD",
                        "TXT_IS_OFFLINE",
                        "TXT_IS_PRIMARY"
                };
                String[] values = new String[]{code};

                Cursor cursor = db.query("USERS_TBL", columns_, where_, values, null, null, null);
                account = new OperatorAccount();
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        account = new OperatorAccount();
                        account.setLoginId(cursor.getString(cursor.getColumnIndex("TXT_CODE")));
                        account.setDisplayName(cursor.getString(cursor.getColumnIndex("TXT_NAME")));
                        account.setPin(cursor.getString(cursor.getColumnIndex("TXT_PASSWORD")));
                        // Missing or empty flag text counts as false, and only "true" in any case
                        // counts as true. The offline flag below follows the same rule.
                        if (StringUtils.isNotEmpty("" + cursor.getString(cursor.getColumnIndex("TXT_IS_PRIMARY")))) {
                            account.setBlocked(Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("TXT_IS_PRIMARY"))));
                        } else {
                            account.setBlocked(false);
                        }
                        if (StringUtils.isNotEmpty("" + cursor.getString(cursor.getColumnIndex("TXT_IS_OFFLINE")))) {
                            account.setOffline(Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("TXT_IS_OFFLINE"))));
                        } else {
                            account.setOffline(false);
                        }
                        break;

                    }
                }
                cursor.close();
                return account;
            }

            /**
             * Returns every account whose code is not "admin", in storage order. A row with a NULL
             * code is also left out, because NULL != 'admin' evaluates to NULL in SQL and fails
             * the filter.
             */
            public ArrayList<OperatorAccount> getUsersExceptAdmin() {
                SQLiteDatabase db = this.getReadableDatabase();

                String where_ = "TXT_CODE !=? ";
                String[] columns_ = {
                        "TXT_CODE",
                        "TXT_NAME",
                        "TXT_PASSWORD",
                        "TXT_IS_OFFLINE",
                        "TXT_IS_PRIMARY"
                };
                String[] values = new String[]{"admin"};
                Cursor cursor = db.query("USERS_TBL", columns_, where_, values, null, null, null);
                OperatorAccount account = null;
                ArrayList<OperatorAccount> accounts = new ArrayList<OperatorAccount>();
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        account = new OperatorAccount();
                        account.setLoginId(cursor.getString(cursor.getColumnIndex("TXT_CODE")));
                        account.setDisplayName(cursor.getString(cursor.getColumnIndex("TXT_NAME")));
                        account.setPin(cursor.getString(cursor.getColumnIndex("TXT_PASSWORD")));
                        if (StringUtils.isNotEmpty("" + cursor.getString(cursor.getColumnIndex("TXT_IS_PRIMARY")))) {
                            account.setBlocked(Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("TXT_IS_PRIMARY"))));
                        } else {
                            account.setBlocked(false);
                        }
                        if (StringUtils.isNotEmpty("" + cursor.getString(cursor.getColumnIndex("TXT_IS_OFFLINE")))) {
                            account.setOffline(Boolean.parseBoolean("" + cursor.getString(cursor.getColumnIndex("TXT_IS_OFFLINE"))));
                        } else {
                            account.setOffline(false);
                        }
                        accounts.add(account);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                return accounts;
            }

            /**
             * Reports whether at least one row has exactly this code. SQLite compares the text
             * case-sensitively by default, so "Admin" does not match "admin".
             */
            public boolean userExists(String username) {

                SQLiteDatabase db = this.getReadableDatabase();
                String where_ = "TXT_CODE =?  ";
                String[] columns = {
                        "TXT_CODE",
                        "TXT_NAME",
                        "TXT_PASSWORD",
                        "TXT_IS_OFFLINE",
                        "TXT_IS_PRIMARY"
                };
                String[] values = new String[]{username};
                Cursor cursor = db.query("USERS_TBL", columns, where_, values, null, null, null);
                if (cursor.moveToFirst()) {
                    if (!cursor.isAfterLast()) {
                        cursor.close();
                        return true;
                    }
                }
                cursor.close();
                return false;
            }

            /**
             * True when a row has exactly this code and this password, both compared as stored
             * text. A null argument makes the query throw.
             */
            public boolean checkCredentials(String code, String password) {

                SQLiteDatabase db = this.getReadableDatabase();
                String where_ = "TXT_CODE =? and  TXT_PASSWORD =?";
                String[] columns_ = {
                        "TXT_CODE",
                        "TXT_NAME",
                        "TXT_PASSWORD",
                        "TXT_IS_OFFLINE",
                        "TXT_IS_PRIMARY"
                };
                String[] values = new String[]{code,password};
                Cursor cursor = db.query("USERS_TBL", columns_, where_, values, null, null, null);
                if (cursor.moveToFirst()) {
                    if (!cursor.isAfterLast()) {
                        cursor.close();
                        return true;
                    }
                }
                cursor.close();
                return false;
            }

            /**
             * Appends an account without checking for an existing code, so calling it for a code
             * already present creates a duplicate. Flags are stored as "true" or "false" text. It
             * always returns 1.
             */
            public int insertUser(OperatorAccount user) {
                SQLiteDatabase db = this.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("TXT_CODE", user.getLoginId());
                values.put("TXT_NAME", user.getDisplayName());
                values.put("TXT_PASSWORD", user.getPin());
                values.put("TXT_IS_OFFLINE", ""+user.isOffline());
                values.put("TXT_IS_PRIMARY",  ""+user.isBlocked());


                // Inserting Row
                db.insert("USERS_TBL", null, values);

                db.close(); // Closing database connection
                return 1;
            }
            /**
             * Inserts each account on one handle without a transaction, closes it once, and always
             * returns 1. initUsers calls it with the default operators.
             */
            public int insertUsers(ArrayList<OperatorAccount> users) {
                SQLiteDatabase db = this.getWritableDatabase();

                for (OperatorAccount user:users) {
                    ContentValues values = new ContentValues();
                    values.put("TXT_CODE", user.getLoginId());
                    values.put("TXT_NAME", user.getDisplayName());
                    values.put("TXT_PASSWORD", user.getPin());
                    values.put("TXT_IS_OFFLINE", "" + user.isOffline());
                    values.put("TXT_IS_PRIMARY", "" + user.isBlocked());


                    // Inserting Row
                    db.insert("USERS_TBL", null, values);

                }
                db.close(); // Closing database connection
                return 1;
            }


            /**
             * Inserts the first settings row when none exists and otherwise updates every existing
             * row. Since onCreate seeds a row, the update path is the normal one.
             */
            public int saveSetting(Setting setting) {
                Setting exists_ = getTerminalSettings();
                if (exists_ == null) return insertSetting(setting);
                else return updateSetting(setting);
            }

            /**
             * The caller decides between insert and update. toInit true always appends a row;
             * false updates all rows and returns how many changed, 0 on an empty table.
             */
            public int saveVoucherSetting(Preferences preferences, boolean toInit) {
                if(toInit)return insertVoucherSetting(preferences);
                return updateVoucherSetting(preferences);
            }
            /**
             * Same choice as saveVoucherSetting, on EVD_SETTING_TBL.
             */
            public int saveEvdSetting(SessionPreferences preferences, boolean toInit) {
                if(toInit)return insertEvdSetting(preferences);
                return updateEvdSetting(preferences);
            }

            /**
             * Writes the same columns as insertSetting, including the regenerated password and the
             * encrypted master key, to every SETTING_TBL row.
             */
            private int updateSetting(Setting codeAndServer) {
                SQLiteDatabase db = this.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("TXT_TERMINAL_ID", codeAndServer.getTerminalId());
                values.put("TXT_TERMINAL_SERIAL", codeAndServer.getDeviceId());
                values.put("TXT_CAN_PURCHASE_OFFLINE", codeAndServer.getPurchaseMode());
                values.put("TXT_IS_SUB_DEALER", ""+codeAndServer.getIxnoZo());
                values.put("TXT_IS_SALESMAN", ""+codeAndServer.getSalesMan());
                values.put("TXT_IS_EVD_ENABLED", ""+codeAndServer.getEvdEnabled());
                values.put("TXT_IS_DRANOTO_ENABLED", ""+codeAndServer.getDranotoEnabled());
                values.put("TXT_MERCHANT_ID", codeAndServer.getMerchantCode());
                values.put("TXT_MAC_ADDRESS", codeAndServer.getMacAddress());
                values.put("TXT_SITE_ID", codeAndServer.getSiteId());
                values.put("txt_PHONE", (codeAndServer.getTerminalSerial()));
                values.put("TXT_USER_CODE", codeAndServer.getCode());
                // As in insertSetting, the stored password is always regenerated from the current
                // date, not taken from the passed Setting.
                values.put("TXT_PASSWORD", codeAndServer.createCodeFromDate(new Date()));
                values.put("INT_SERVICE_TIMEOUT", codeAndServer.getSessionTimeoutDefault());
                values.put("INT_USER_SESSION_TIMEOUT", codeAndServer.getUserSessionTimeout());
                values.put("INT_LOOKUP_SYNC_TIME", codeAndServer.getLookupSyncTime());
                values.put("TXT_VOUCHER_HEADER", codeAndServer.getVoucherHeader()+"");
                values.put("TXT_EVD_SMS_SENDER", codeAndServer.getEvdSmsSender()+"");
                values.put("txt_PRINT_FOOTER", ""+codeAndServer.getPrintFooter());
                values.put("txt_PRINT_IMAGE", ""+codeAndServer.getPrintImage());
                values.put("TXT_IS_HAS_PRINTER", ""+codeAndServer.getHasPrinter());
                values.put("TXT_HAS_MADFOATKOM", ""+codeAndServer.getHasMadfoatkom());
                values.put("TXT_DSPLY_PURCH_PRICE", ""+codeAndServer.getDisplayPurchasePrice());
                values.put("TXT_REQ_OTPT_TRANS_BAL", ""+codeAndServer.getRequestOtpForTransferBalance());
                values.put("TXT_SENDER_ID", ""+codeAndServer.getSenderId());
                values.put("TXT_SENDER_PIN", ""+codeAndServer.getSenderPin());
                values.put("TXT_MASTER_KEY",  StringUtils.isNotEmpty(codeAndServer.getMasterKey())?DesHexCipher.desCrypt(DesHexCipher.defaultKey, DesHexCipher.padToBlock(codeAndServer.getMasterKey()), "enc"):"");

                int id_ = db.update("SETTING_TBL", values, null, null);
                db.close();
                // update returns the number of changed rows, never negative, so this yields 1 when
                // any row changed and 0 when the table was empty.
                return id_>0?1:id_;

            }
            /**
             * Updates every voucher server row and returns the number changed. It returns 0 on an
             * empty table, where initSettings or saveVoucherSetting with toInit must insert first.
             */
            private int updateVoucherSetting(Preferences preferences) {
                SQLiteDatabase db = this.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("TXT_SERVER_IP", preferences.getServerIp());
                values.put("TXT_PORT", preferences.getPort());
                values.put("BOL_HTTPS", preferences.getHttpsFlag());
                values.put("TXT_BK_SERVER_IP", preferences.getBackupServerIp());
                values.put("TXT_BK_PORT", preferences.getBackupPort());
                values.put("BOL_BK_HTTPS", preferences.getBackupHttpsFlag());

                int id_ = db.update("VOUCHER_SETTING_TBL", values, null, null);
                db.close();
                return id_;

            }
            /**
             * Same as updateVoucherSetting for EVD_SETTING_TBL: all rows updated, 0 returned when
             * none exist.
             */
            private int updateEvdSetting(SessionPreferences preferences) {
                SQLiteDatabase db = this.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("TXT_SERVER_IP", preferences.getServerIp());
                values.put("TXT_PORT", preferences.getPort());
                values.put("BOL_HTTPS", preferences.getHttpsFlag());
                values.put("TXT_BK_SERVER_IP", preferences.getBackupServerIp());
                values.put("TXT_BK_PORT", preferences.getBackupPort());
                values.put("BOL_BK_HTTPS", preferences.getBackupHttpsFlag());

                int id_ = db.update("EVD_SETTING_TBL", values, null, null);
                db.close();
                return id_;

            }

            /**
             * Returns every LAST_VOUCHERS_TBL row as VoucherDetails objects typed as Voucher, with
             * the product name read from INT_PRODUCT_NAME. ensureDefaultLastVoucher uses the size
             * of this list to decide whether to seed a row.
             */
            public ArrayList<Voucher> getLastVouchers() {
                ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
                SQLiteDatabase db = this.getReadableDatabase();

                String[] columns_ = new String[]{"ID",
                        "INT_PRODUCT_ID",
                        "DBL_PRODUCT_VALUE",
                        "INT_PRODUCT_NAME",
                        "INT_STATUS",
                        "TXT_SERIAL",
                        "TXT_PIN1",
                        "TXT_ENCRYPTION_KEY",
                        "TXT_PIN2",
                        "DAT_EXPIRE_DATE",
                        "DAT_TRANS"
                };

                Cursor cursor = db.query("LAST_VOUCHERS_TBL", columns_, null, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            Voucher voucher = new VoucherDetails();
                            voucher.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                            voucher.setProductId(cursor.getInt(cursor.getColumnIndex("INT_PRODUCT_ID")));
                            voucher.setProductValue(cursor.getDouble(cursor.getColumnIndex("DBL_PRODUCT_VALUE")));
                            voucher.setProductName(cursor.getString(cursor.getColumnIndex("INT_PRODUCT_NAME")));
                            voucher.setStatus(cursor.getInt(cursor.getColumnIndex("INT_STATUS")));
                            voucher.setSerial(cursor.getString(cursor.getColumnIndex("TXT_SERIAL")));
                            voucher.setPin1(cursor.getString(cursor.getColumnIndex("TXT_PIN1")));
                            voucher.setEncryptionKey(cursor.getString(cursor.getColumnIndex("TXT_ENCRYPTION_KEY")));
                            voucher.setPin2(cursor.getString(cursor.getColumnIndex("TXT_PIN2")));

                            String milis_s = (cursor.getString(cursor.getColumnIndex("DAT_EXPIRE_DATE")));
                            // Dates come back from stored milliseconds. A NULL column reads as 0,
                            // which gives the epoch date.
                            Long milis_ = cursor.getLong(cursor.getColumnIndex("DAT_EXPIRE_DATE"));
                            voucher.setExpireDate(new Date(milis_));
                            milis_ = cursor.getLong(cursor.getColumnIndex("DAT_TRANS"));
                            voucher.setTransDate(new Date(milis_));
                            vouchers.add(voucher);
                            cursor.moveToNext();
                        }
                    }
                }
                db.close();
                return vouchers;

            }

        }
