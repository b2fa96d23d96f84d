package app.billing;

import android.content.Context;

import voucher.db.VoucherDbHelper;

/**
 * Settings held in one static instance and filled from the voucher database.
 */
public class Preferences {
  protected String userPhone;
  protected String userName;
  protected String accessToken;
  protected String refreshToken;
  protected boolean loggedIn;
  protected boolean biometricEnabled;
  protected int loggedInFlag;
  protected int biometricFlag;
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

  public int getBiometricFlag() {
    // The int is recomputed from the boolean on every read, so the boolean decides the result. A
    // value other than 0 or 1 passed to setBiometricFlag lasts only until the next get.
    biometricFlag = biometricEnabled ? 1 : 0;
    return biometricFlag;
  }

  public String getUserPhone() {
    return userPhone;
  }

  public String getUserName() {
    return userName;
  }

  public int getLoggedInFlag() {
    // Same rule as getBiometricFlag: loggedIn decides whether 0 or 1 is returned.
    loggedInFlag = loggedIn ? 1 : 0;
    return loggedInFlag;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public boolean getBiometricEnabled() {
    return biometricEnabled;
  }

  public boolean getLoggedIn() {
    return loggedIn;
  }

  public void setBiometricFlag(int biometricFlag) {
    this.biometricFlag = biometricFlag;
    biometricEnabled = biometricFlag == 1;
  }

  public void setBiometricEnabled(boolean biometricEnabled) {
    this.biometricEnabled = biometricEnabled;
  }

  public void setUserPhone(String userPhone) {
    this.userPhone = userPhone;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setLoggedInFlag(int loggedInFlag) {
    this.loggedInFlag = loggedInFlag;
    loggedIn = loggedInFlag == 1;
  }

  public void setLoggedIn(boolean loggedIn) {
    this.loggedIn = loggedIn;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }
}
