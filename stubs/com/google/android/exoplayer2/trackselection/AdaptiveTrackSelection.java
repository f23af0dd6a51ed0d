/* Stand-in for ExoPlayer 2.x's AdaptiveTrackSelection; the stand-in player has one track only. */
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {
  private AdaptiveTrackSelection() {
  }

  public static final class Factory {
  }
}
