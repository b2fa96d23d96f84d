package app.billing;

import android.content.Context;

import voucher.db.VoucherDbHelper;

/**
 * Settings held in one static instance and filled from the voucher database.
 */
public class Preferences {
  protected String backupPort;
  protected String backupServerIp;
  protected String serverIp;
  protected String port;
  protected boolean https;
  protected boolean backupHttps;
  protected int httpsFlag;
  protected int backupHttpsFlag;
  private static Preferences instance;

  // Always reloads the cached instance from the database.
  public static Preferences loadFromDatabase(Context context) {
    // Replaces the cached instance even when one exists. A null result from the database is
    // swapped for an empty instance.
    instance = VoucherDbHelper.getInstance(context).getVoucherSetting();
    if (instance == null) {
      instance = new Preferences();
    }
    return instance;
  }

  /**
   * Loads from the database only while nothing is cached. If the database yields null, an empty
   * instance with null strings and false flags is cached instead, so this never returns null.
   */
  public static Preferences getInstance(Context context) {
    if (instance == null) {
      instance = VoucherDbHelper.getInstance(context).getVoucherSetting();
    }
    if (instance == null) {
      instance = new Preferences();
    }
    return instance;
  }

  public int getBackupHttpsFlag() {
    // The int is recomputed from the boolean on every read, so the boolean decides the result. A
    // value other than 0 or 1 passed to setBackupHttpsFlag lasts only until the next get.
    backupHttpsFlag = backupHttps ? 1 : 0;
    return backupHttpsFlag;
  }

  public String getBackupPort() {
    return backupPort;
  }

  public String getBackupServerIp() {
    return backupServerIp;
  }

  public int getHttpsFlag() {
    // Same rule as getBackupHttpsFlag: https decides whether 0 or 1 is returned.
    httpsFlag = https ? 1 : 0;
    return httpsFlag;
  }

  public String getPort() {
    return port;
  }

  public String getServerIp() {
    return serverIp;
  }

  public boolean getBackupHttps() {
    return backupHttps;
  }

  public boolean getHttps() {
    return https;
  }

  public void setBackupHttpsFlag(int backupHttpsFlag) {
    this.backupHttpsFlag = backupHttpsFlag;
    backupHttps = backupHttpsFlag == 1;
  }

  public void setBackupHttps(boolean backupHttps) {
    this.backupHttps = backupHttps;
  }

  public void setBackupPort(String backupPort) {
    this.backupPort = backupPort;
  }

  public void setBackupServerIp(String backupServerIp) {
    this.backupServerIp = backupServerIp;
  }

  public void setHttpsFlag(int httpsFlag) {
    this.httpsFlag = httpsFlag;
    https = httpsFlag == 1;
  }

  public void setHttps(boolean https) {
    this.https = https;
  }

  public void setPort(String port) {
    this.port = port;
  }

  public void setServerIp(String serverIp) {
    this.serverIp = serverIp;
  }
}
