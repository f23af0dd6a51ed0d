/*
 * Stand-in helper (not part of any SDK): the account that the sign-in stand-ins (Facebook, Google,
 * Apple through Firebase) hand back. It comes from a JVM system property, privazo.signin.PROVIDER,
 * holding "id|email|name" (email and name may be left out). With no property, that sign-in is
 * cancelled the way the SDK reports a user who backs out.
 */
package uk.co.privazo.stubs;

public final class LocalAccount {
  public final String id;
  public final String email;
  public final String name;

  private LocalAccount(String id, String email, String name) {
    this.id = id;
    this.email = email;
    this.name = name;
  }

  /** The account set for provider ("facebook", "google" or "apple"), or null when none is set. */
  public static LocalAccount of(String provider) {
    String value = System.getProperty("privazo.signin." + provider);
    if (value == null || value.trim().isEmpty()) {
      return null;
    }
    String[] parts = value.split("\\|", -1);
    return new LocalAccount(parts[0].trim(), part(parts, 1), part(parts, 2));
  }

  private static String part(String[] parts, int index) {
    return parts.length > index && !parts[index].trim().isEmpty() ? parts[index].trim() : null;
  }
}
