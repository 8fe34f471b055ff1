/*
 * Lazily creates one shared LoginHandler on the first getInstance call; the private constructor
 * blocks any other instance.
 */
package com.obdavex.sandbox.platform.session;

public final class LoginHandler {
  private static LoginHandler instance;

  private LoginHandler() {
  }

  public static LoginHandler getInstance() {
    if (instance == null) {
      instance = new LoginHandler();
    }
    return instance;
  }
}
