/*
 * String constants shared across the app: a preferences file name, keys for values stored under
 * it, and a server base address that ends in a slash.
 */
package com.dranoren.clearlife.helper;

public class Constants {
  public static final String DB_KEY = "db_key";

  public static final String PREFS = "PrefSession";
  public static final String BASE_URL = "https://fido-server.example/fido/";
  public static final String USER_NAME = "userName";
  public static final String USER_DISPLAY_NAME = "userDisplayName";
  public static final String IS_LOGIN = "isLogin";
  public static final String TOKEN = "token";
}
