/* Stand-in for ExoPlayer 2.x's DashMediaSource (DASH streams): holds the media's address for the player. */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.source.MediaSource;

public final class DashMediaSource implements MediaSource {
  private final Uri uri;

  private DashMediaSource(Uri uri) {
    this.uri = uri;
  }

  @Override
  public Uri getUri() {
    return uri;
  }

  public static final class Factory {
    public Factory(DataSource.Factory dataSourceFactory) {
    }

    public DashMediaSource createMediaSource(Uri uri) {
      return new DashMediaSource(uri);
    }
  }
}
