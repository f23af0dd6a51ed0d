/* Stand-in for ExoPlayer 2.x's DataSource; the stand-in player reads no data. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
  interface Factory {
  }
}
