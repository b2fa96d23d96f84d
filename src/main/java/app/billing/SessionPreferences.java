package app.billing;

import android.content.Context;

import voucher.db.VoucherDbHelper;

/**
 * Separate static cache from Preferences, filled from getEvdSetting instead of the voucher
 * setting.
 */
public class SessionPreferences {
  protected String userPhone;
  protected String userName;
  protected String accessToken;
  protected String refreshToken;
  protected boolean loggedIn;
  protected boolean biometricEnabled;
  protected int loggedInFlag;
  protected int biometricFlag;
  private static SessionPreferences instance;

  // Always reloads the cached instance from the database.
  public static SessionPreferences loadFromDatabase(Context context) {
    // Replaces any cached instance. A null database result becomes an empty instance.
    instance = VoucherDbHelper.getInstance(context).getEvdSetting();
    if (instance == null) {
      instance = new SessionPreferences();
    }
    return instance;
  }

  /**
   * Hits the database only while nothing is cached, and never returns null. When the database has
   * nothing, flags start false and strings null.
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

  public int getBiometricFlag() {
    // Derived from the boolean on every read, so an int other than 0 or 1 given to
    // setBiometricFlag holds only until the next get.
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
    // loggedIn alone decides whether 0 or 1 is returned.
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
