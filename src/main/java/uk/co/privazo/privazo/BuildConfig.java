package uk.co.privazo.privazo;

/**
 * What Gradle's Android plugin would generate for this build; the version is the one the app
 * compares with the server's and shows.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "3.8.7";
}
