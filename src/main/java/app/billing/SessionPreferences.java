/*
 * Keeps one process-wide set of server connection settings (main and backup host, port and HTTPS
 * choice) loaded from the voucher database's EVD setting. getInstance loads it on first use and
 * reuses it afterwards, while loadFromDatabase replaces it every time. Both fall back to an empty
 * object, with null hosts and HTTPS off, when the database returns null. Each HTTPS choice is held
 * as both a boolean and an int flag kept in step by the accessors.
 */
package app.billing;

import android.content.Context;

import voucher.db.VoucherDbHelper;

public class SessionPreferences {
  protected String backupPort;
  protected String backupServerIp;
  protected String serverIp;
  protected String port;
  protected boolean https;
  protected boolean backupHttps;
  protected int httpsFlag;
  protected int backupHttpsFlag;
  /**
   * Shared by every caller in the process. loadFromDatabase reassigns this field, but references
   * already handed out are not redirected.
   */
  private static SessionPreferences instance;

  // Always reloads the cached instance from the database.
  public static SessionPreferences loadFromDatabase(Context context) {
    instance = VoucherDbHelper.getInstance(context).getEvdSetting();
    if (instance == null) {
      instance = new SessionPreferences();
    }
    return instance;
  }

  /**
   * The first check skips the database when a value is cached; the second covers a database result
   * of null, so the method never returns null.
   */
  public static SessionPreferences getInstance(Context context) {
    if (instance == null) {
      instance = VoucherDbHelper.getInstance(context).getEvdSetting();
    }
    if (instance == null) {
      instance = new SessionPreferences();
    }
    return instance;
  }

  public int getBackupHttpsFlag() {
    // Derived from the boolean on every read, so an int other than 0 or 1 given to
    // setBackupHttpsFlag holds only until the next get.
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
    // https alone decides whether 0 or 1 is returned.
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

  /**
   * Only exactly 1 turns backupHttps on; 0, 2 or -1 all leave it false.
   */
  public void setBackupHttpsFlag(int backupHttpsFlag) {
    this.backupHttpsFlag = backupHttpsFlag;
    backupHttps = backupHttpsFlag == 1;
  }

  /**
   * Changes only the boolean; the int flag catches up on the next getBackupHttpsFlag call.
   */
  public void setBackupHttps(boolean backupHttps) {
    this.backupHttps = backupHttps;
  }

  public void setBackupPort(String backupPort) {
    this.backupPort = backupPort;
  }

  public void setBackupServerIp(String backupServerIp) {
    this.backupServerIp = backupServerIp;
  }

  /**
   * As with the backup flag, only the value 1 sets https to true; for example, setHttpsFlag(2)
   * leaves https false.
   */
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
