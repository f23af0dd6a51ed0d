/* Stand-in for ExoPlayer 2.x's constants (the content types the player tells apart). */
package com.google.android.exoplayer2;

public final class C {
  public static final int TYPE_DASH = 0;
  public static final int TYPE_SS = 1;
  public static final int TYPE_HLS = 2;
  public static final int TYPE_OTHER = 3;

  public static final long TIME_UNSET = Long.MIN_VALUE + 1;

  /** One of the TYPE_ constants. */
  public @interface ContentType {
  }

  private C() {
  }
}
