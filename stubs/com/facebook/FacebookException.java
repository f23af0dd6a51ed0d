/* Stand-in for the Facebook SDK's FacebookException (see stubs/uk/co/privazo/stubs/LocalAccount). */
package com.facebook;

public class FacebookException extends RuntimeException {
  public FacebookException(String message) {
    super(message);
  }
}
