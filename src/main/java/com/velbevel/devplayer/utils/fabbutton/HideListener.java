/*
 * Holds Behavior.hidden true from the start of a hide animation on the button. Both end and cancel
 * clear the flag, and the end callback also sets the view to GONE, which takes it out of the
 * layout.
 */
package com.velbevel.devplayer.utils.fabbutton;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Listener of the hide animation of FabButton.Behavior: marks the button hidden while the
 * animation runs and removes it from the layout once it has faded out.
 */
public class HideListener implements ViewPropertyAnimatorListener {

  public final FabButton.Behavior behavior;

  public HideListener(FabButton.Behavior behavior) {
    this.behavior = behavior;
  }

  @Override
  public void onAnimationStart(View view) {
    behavior.hidden = true;
  }

  @Override
  public void onAnimationEnd(View view) {
    behavior.hidden = false;
    view.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationCancel(View view) {
    behavior.hidden = false;
  }
}
