/* Stand-in for ExoPlayer 2.x's DefaultTrackSelector; the stand-in player has one track only. */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
  public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
  }
}
