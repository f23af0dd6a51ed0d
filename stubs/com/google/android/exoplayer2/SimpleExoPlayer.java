/*
 * Stand-in for ExoPlayer 2.x's SimpleExoPlayer. It decodes nothing: it keeps what a player
 * reports. prepare() goes to buffering and then, on the main thread, to ready; while ready and
 * playWhenReady, the position runs with the clock (SystemClock.uptimeMillis) times the speed; the
 * listeners hear of state changes, speed changes and, on the main thread, of each seek. The media's
 * length is unknown, so playback never ends by itself.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final List<EventListener> listeners = new ArrayList<>();
  private MediaSource mediaSource;
  private boolean playWhenReady;
  private int playbackState = STATE_IDLE;
  private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
  private long positionMs;
  private long positionSinceMs;

  SimpleExoPlayer() {
  }

  public void addListener(EventListener listener) {
    listeners.add(listener);
  }

  public void removeListener(EventListener listener) {
    listeners.remove(listener);
  }

  public void prepare(MediaSource mediaSource) {
    this.mediaSource = mediaSource;
    setState(STATE_BUFFERING);
    handler.post(() -> {
      if (this.mediaSource == mediaSource && playbackState == STATE_BUFFERING) {
        setState(STATE_READY);
      }
    });
  }

  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) {
      return;
    }
    holdPosition();
    this.playWhenReady = playWhenReady;
    notifyState();
  }

  public int getPlaybackState() {
    return playbackState;
  }

  public long getCurrentPosition() {
    if (playWhenReady && playbackState == STATE_READY) {
      return positionMs + (long) ((SystemClock.uptimeMillis() - positionSinceMs) * playbackParameters.speed);
    }
    return positionMs;
  }

  public long getDuration() {
    return C.TIME_UNSET;
  }

  public void seekTo(long positionMs) {
    this.positionMs = Math.max(0, positionMs);
    this.positionSinceMs = SystemClock.uptimeMillis();
    handler.post(() -> {
      for (EventListener listener : new ArrayList<>(listeners)) {
        listener.onSeekProcessed();
      }
    });
  }

  public PlaybackParameters getPlaybackParameters() {
    return playbackParameters;
  }

  public void setPlaybackParameters(PlaybackParameters playbackParameters) {
    holdPosition();
    this.playbackParameters = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
    for (EventListener listener : new ArrayList<>(listeners)) {
      listener.onPlaybackParametersChanged(this.playbackParameters);
    }
  }

  public void stop() {
    holdPosition();
    mediaSource = null;
    setState(STATE_IDLE);
  }

  public void release() {
    holdPosition();
    mediaSource = null;
    playbackState = STATE_IDLE;
    listeners.clear();
    handler.removeCallbacksAndMessages(null);
  }

  /** Fixes the running position, so that later changes count from now. */
  private void holdPosition() {
    positionMs = getCurrentPosition();
    positionSinceMs = SystemClock.uptimeMillis();
  }

  private void setState(int state) {
    if (playbackState == state) {
      return;
    }
    holdPosition();
    playbackState = state;
    notifyState();
  }

  private void notifyState() {
    for (EventListener listener : new ArrayList<>(listeners)) {
      listener.onPlayerStateChanged(playWhenReady, playbackState);
    }
  }
}
