/*
 * Stand-in for ExoPlayer 2.x's PlayerView: it shows no video, only the controller: the app's layout
 * named by controller_layout_id (else the app's exo_player_control_view), or else the views the
 * layout puts inside the player view. exo_play and exo_pause in it start and pause the player; a
 * tap on the view shows or hides the controller and tells the visibility listener, as the real view
 * does. With use_controller false there is no controller.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import uk.co.privazo.privazo.R;

public class PlayerView extends FrameLayout {
  private final boolean useController;
  private View controller;
  private Player player;
  private VisibilityListener visibilityListener;

  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    int layout = getResources().getIdentifier("exo_player_control_view", "layout", context.getPackageName());
    boolean use = true;
    if (attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PlayerView);
      layout = array.getResourceId(R.styleable.PlayerView_controller_layout_id, layout);
      use = array.getBoolean(R.styleable.PlayerView_use_controller, true);
      array.recycle();
    }
    useController = use;
    controller = use && layout != 0 ? LayoutInflater.from(context).inflate(layout, this, false) : null;
    if (controller != null) {
      addView(controller);
      bindPlayButtons();
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (useController && controller == null && getChildCount() > 0) {
      controller = getChildAt(getChildCount() - 1);
      bindPlayButtons();
    }
  }

  private void bindPlayButtons() {
    bindPlayButton(R.id.exo_play, true);
    bindPlayButton(R.id.exo_pause, false);
  }

  private void bindPlayButton(int id, boolean play) {
    View button = controller.findViewById(id);
    if (button != null) {
      button.setOnClickListener(v -> {
        if (player instanceof SimpleExoPlayer) {
          ((SimpleExoPlayer) player).setPlayWhenReady(play);
        }
      });
    }
  }

  public Player getPlayer() {
    return player;
  }

  public void setPlayer(Player player) {
    this.player = player;
  }

  public void setControllerVisibilityListener(VisibilityListener listener) {
    this.visibilityListener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (controller == null || event.getActionMasked() != MotionEvent.ACTION_UP) {
      return controller != null;
    }
    controller.setVisibility(controller.getVisibility() == VISIBLE ? GONE : VISIBLE);
    if (visibilityListener != null) {
      visibilityListener.onVisibilityChange(controller.getVisibility());
    }
    return performClick();
  }

  @Override
  public boolean performClick() {
    super.performClick();
    return true;
  }

  public interface VisibilityListener {
    void onVisibilityChange(int visibility);
  }
}
