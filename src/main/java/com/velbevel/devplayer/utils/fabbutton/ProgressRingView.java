/*
 * Draws one round-capped stroked arc whose width is ringWidthRatio of half the smaller side, inset
 * so the whole stroke stays inside the view. In determinate mode the arc sweeps the clamped
 * progress share from the top. setIndeterminate switches to a fixed 90-degree arc whose start
 * angle a looping ValueAnimator turns; the other setters only store a value and redraw.
 */
package com.velbevel.devplayer.utils.fabbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The progress ring of FabButton: an arc of progress / maxProgress of the full circle, or a
 * quarter arc turning round once per animDuration while indeterminate.
 */
public class ProgressRingView extends View {

  private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF bounds = new RectF();
  private float progress;
  private float maxProgress = 100;
  private float ringWidthRatio = 0.14f;
  private boolean indeterminate;
  private boolean autostartanim = true;
  private int animDuration = 4000;
  /**
   * Canvas angles start at three o'clock and grow clockwise, so -90 is twelve o'clock.
   */
  private float startAngle = -90;
  private ValueAnimator spinAnimator;
  private CircleImageView.FabViewListener fabViewListener;

  public ProgressRingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeCap(Paint.Cap.ROUND);
    ringPaint.setColor(Color.BLACK);
  }

  public void setFabViewListener(CircleImageView.FabViewListener listener) {
    this.fabViewListener = listener;
  }

  public void setProgressColor(int color) {
    ringPaint.setColor(color);
    invalidate();
  }

  public void setProgress(float progress) {
    this.progress = progress;
    invalidate();
  }

  public void setMaxProgress(float maxProgress) {
    this.maxProgress = maxProgress;
    invalidate();
  }

  /**
   * This flag and animDuration are read only inside setIndeterminate, so both must be set before
   * that call; changing them later leaves a running spin as it is.
   */
  public void setAutostartanim(boolean autostartanim) {
    this.autostartanim = autostartanim;
  }

  public void setAnimDuration(int animDuration) {
    this.animDuration = animDuration;
  }

  public void setRingWidthRatio(float ringWidthRatio) {
    this.ringWidthRatio = ringWidthRatio;
    invalidate();
  }

  public void setIndeterminate(boolean indeterminate) {
    this.indeterminate = indeterminate;
    // Cancelling and resetting first means repeated calls never leave two animators writing
    // startAngle.
    if (spinAnimator != null) {
      spinAnimator.cancel();
      spinAnimator = null;
    }
    startAngle = -90;
    if (indeterminate && autostartanim) {
      // One full turn from -90 to 270 per animDuration, linear and endless, so the speed is even
      // with no pause at the wrap. Without autostartanim the quarter arc stays still at the top.
      spinAnimator = ValueAnimator.ofFloat(-90, 270);
      spinAnimator.setDuration(animDuration);
      spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
      spinAnimator.setInterpolator(new LinearInterpolator());
      spinAnimator.addUpdateListener(animation -> {
        startAngle = (float) animation.getAnimatedValue();
        invalidate();
      });
      spinAnimator.start();
    }
    invalidate();
  }

  @Override
  protected void onDetachedFromWindow() {
    if (spinAnimator != null) {
      spinAnimator.cancel();
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float size = Math.min(getWidth(), getHeight());
    float stroke = size / 2f * ringWidthRatio;
    ringPaint.setStrokeWidth(stroke);
    // For a 100 x 80 view: size 80 and stroke 40 x 0.14 = 5.6, so left is 10 + 2.8 = 12.8 and top
    // is 2.8; the rect is inset by half the stroke on every side.
    float left = (getWidth() - size) / 2f + stroke / 2f;
    float top = (getHeight() - size) / 2f + stroke / 2f;
    bounds.set(left, top, left + size - stroke, top + size - stroke);
    // Progress 30 of 100 sweeps 108 degrees. Progress above the maximum is clamped to a full 360,
    // and a maximum of 0 or less draws nothing.
    float sweep = indeterminate ? 90 : (maxProgress > 0 ? 360f * Math.min(progress, maxProgress) / maxProgress : 0);
    canvas.drawArc(bounds, startAngle, sweep, false, ringPaint);
  }
}
