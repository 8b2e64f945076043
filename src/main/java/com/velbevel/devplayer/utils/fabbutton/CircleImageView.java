/*
 * Paints a filled disc under the ImageView's own drawable, so the icon set on this view lands in
 * its centre. The disc's radius is half the smaller side, less the ringWidthRatio share, which
 * leaves an outer band empty. setColor, setShowShadow and setRingWidthRatio change the paint or
 * the ratio, then invalidate so the next onDraw uses them. This class never reads the public
 * drawables, crossfader and showEndBitmap fields.
 */
package com.velbevel.devplayer.utils.fabbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The filled circle of FabButton with its icon in the middle; the outer ring (ringWidthRatio of
 * the radius) is left free for the ProgressRingView drawn around it.
 */
public class CircleImageView extends ImageView {

  /** Implemented by the button that holds this circle and its progress ring. */
  public interface FabViewListener {
  }

  /** Start and end layers of the icon cross-fade. */
  public Drawable[] drawables = new Drawable[2];
  public TransitionDrawable crossfader;
  public boolean showEndBitmap;

  private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float ringWidthRatio = 0.14f;
  private FabViewListener fabViewListener;

  public CircleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    circlePaint.setStyle(Paint.Style.FILL);
    circlePaint.setColor(Color.BLACK);
    // CENTER_INSIDE shrinks an icon larger than the view to fit and leaves a smaller one at its
    // own size.
    setScaleType(ScaleType.CENTER_INSIDE);
  }

  public void setFabViewListener(FabViewListener listener) {
    this.fabViewListener = listener;
  }

  public void setColor(int color) {
    circlePaint.setColor(color);
    invalidate();
  }

  public void setShowShadow(boolean showShadow) {
    if (showShadow) {
      // The shadow is drawn in a software layer, and the view stays on that layer after the shadow
      // is turned off.
      setLayerType(LAYER_TYPE_SOFTWARE, circlePaint);
      circlePaint.setShadowLayer(4f, 0f, 2f, 0x66000000);
    } else {
      circlePaint.clearShadowLayer();
    }
    invalidate();
  }

  public void setShowEndBitmap(boolean showEndBitmap) {
    this.showEndBitmap = showEndBitmap;
  }

  public void setRingWidthRatio(float ringWidthRatio) {
    this.ringWidthRatio = ringWidthRatio;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float radius = Math.min(getWidth(), getHeight()) / 2f;
    // For a 100 x 80 view: radius 40, so the disc radius is 40 x 0.86 = 34.4, centred at (50, 40).
    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * (1 - ringWidthRatio), circlePaint);
    // Runs after the disc is drawn, so the icon is painted on top of it.
    super.onDraw(canvas);
  }
}
