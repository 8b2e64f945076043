/*
 * Builds a circular button from an inflated layout holding a CircleImageView and a
 * ProgressRingView, and forwards colour, progress, enabled state and click listeners to one or
 * both of them. The constructor reads XML attributes, pushes them into both children, and sets the
 * icon, optionally as a two-layer cross-fade to a completion icon. Both children are given this
 * button as their FabViewListener. The nested Behavior, which CoordinatorLayout uses by default,
 * lifts the button above an overlapping Snackbar, and for an AppBarLayout dependency scales the
 * button out or back in around a height threshold.
 */
package com.velbevel.devplayer.utils.fabbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.player.classicoplu.R;

import java.util.List;

/**
 * Class which holds the form button.
 */
@CoordinatorLayout.DefaultBehavior(FabButton.Behavior.class)
public class FabButton extends FrameLayout implements CircleImageView.FabViewListener  {

  /**
   * Drawable resource for the completion icon. It defaults to ic_fab_complete when attributes are
   * given and stays 0 without them, in which case no icon is set anyway.
   */
  public int completeResId;
  /**
   * Handed to the ring as its auto-start flag. The XML default is true, but it stays false when
   * the button is built without attributes.
   */
  public boolean autostart;

  public CircleImageView circleImage;
  public ProgressRingView progressRing;
  /**
   * The same ratio is passed to both the image and the ring so they agree on ring width. It is
   * 0.14 unless fbb_progressWidthRatio overrides it.
   */
  public float ringWidthRatio = 0.14f;
  public boolean indeterminate;
  public boolean showEndBitmap;
  public boolean showStartBitmap;

  /**
   * Constructor.
   * @param context Context.
   * @param attrs Attributes set.
   */
  public FabButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    // These defaults are used when attrs is null. Note that max is 0 here but 100 when read from
    // XML.
    int color = Color.BLACK;
    int progressColor = Color.BLACK;
    float max =  0;
    float progress = 0;
    int duration =  4000;
    int iconResId = -1;
    // Because this view is passed as root, the layout's children are attached to this FrameLayout
    // and v is this view itself.
    View v = inflate(context, R.layout.widget_fab_button, this);
    // Lets the children draw beyond their own bounds inside this view.
    setClipChildren(false);
    this.circleImage = (CircleImageView) v.findViewById(R.id.fabbutton_circle);
    this.progressRing = (ProgressRingView) v.findViewById(R.id.fabbutton_ring);
    circleImage.setFabViewListener(this);
    progressRing.setFabViewListener(this);
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabButton);
      color = a.getColor(R.styleable.FabButton_android_color, Color.BLACK);
      progressColor =  a.getColor(R.styleable.FabButton_fbb_progressColor, Color.BLACK);
      progress =  a.getFloat(R.styleable.FabButton_android_progress, 0);
      max =  a.getFloat(R.styleable.FabButton_android_max, 100);
      indeterminate = a.getBoolean(R.styleable.FabButton_android_indeterminate, false);
      autostart = a.getBoolean(R.styleable.FabButton_fbb_autoStart, true);
      duration =  a.getInteger(R.styleable.FabButton_android_indeterminateDuration, 4000);
      iconResId = a.getResourceId(R.styleable.FabButton_android_src, -1);
      ringWidthRatio = (float) a.getFloat(R.styleable.FabButton_fbb_progressWidthRatio, ringWidthRatio);
      completeResId = a.getResourceId(R.styleable.FabButton_fbb_endBitmap, R.drawable.ic_fab_complete);
      showEndBitmap = a.getBoolean(R.styleable.FabButton_fbb_showEndBitmap, false);
      showStartBitmap = a.getBoolean(R.styleable.FabButton_fbb_showStartBitmap, false);
      // The shadow setting is applied straight away and defaults to shown.
      circleImage.setShowShadow(a.getBoolean(R.styleable.FabButton_fbb_showShadow, true));
      a.recycle();
    }
    // These values are applied whether they came from XML or from the defaults above.
    circleImage.setColor(color);
    circleImage.setShowEndBitmap(showEndBitmap);
    circleImage.setRingWidthRatio(ringWidthRatio);
    progressRing.setProgressColor(progressColor);
    progressRing.setProgress(progress);
    progressRing.setMaxProgress(max);
    progressRing.setAutostartanim(autostart);
    progressRing.setAnimDuration(duration);
    progressRing.setRingWidthRatio(ringWidthRatio);
    progressRing.setIndeterminate(indeterminate);

    // An icon is set only when android:src was given; otherwise no image is set here.
    if (iconResId != -1) {
      Bitmap icon = BitmapFactory.decodeResource(circleImage.getResources(), iconResId);
      // This checks the flag held by the image view, not this class's showEndBitmap field.
      if (circleImage.showEndBitmap) {
        // Cross-fade from the icon to the completion icon.
        Bitmap completeIcon = BitmapFactory.decodeResource(circleImage.getResources(), completeResId);
        BitmapDrawable iconDrawable = new BitmapDrawable(circleImage.getResources(), icon);
        BitmapDrawable completeDrawable = new BitmapDrawable(circleImage.getResources(), completeIcon);
        // Fills the image's existing drawable array in place, with index 0 as the start icon and
        // index 1 as the end icon, then wraps that same array in a TransitionDrawable.
        Drawable[] drawables = circleImage.drawables;
        drawables[0] = iconDrawable;
        drawables[1] = completeDrawable;
        circleImage.crossfader = new TransitionDrawable(circleImage.drawables);
        // With cross-fade enabled, the start icon fades out while the end icon fades in, instead
        // of the end icon simply drawing over it.
        circleImage.crossfader.setCrossFadeEnabled(true);
        circleImage.setImageDrawable(circleImage.crossfader);
      } else {
        circleImage.setImageBitmap(icon);
      }
    }
  }

  /**
   * Sets the form button color.
   * @param color Color in the int form ARGB.
   */
  public void setColor(int color) {
    circleImage.setColor(color);
  }

  /**
   * Sets form button enabled.
   * @param enabled Si true, el botón se activa. Si false, el botón se desactiva.
   */
  @Override
  public void setEnabled(boolean enabled) {
    // The enabled state is mirrored on both children, since each is also set up as its own click
    // target.
    super.setEnabled(enabled);
    circleImage.setEnabled(enabled);
    progressRing.setEnabled(enabled);
  }

  /**
   * Establece el progreso del botón a indeterminado.
   * @param indeterminate Indica si el progreso es indefinido (true) o deseterminado (false).
   */
  public void setIndeterminate(boolean indeterminate) {
    this.indeterminate = indeterminate;
    progressRing.setIndeterminate(indeterminate);
  }

  /**
   * Sets a click listener that will be invoked when the button is clicked.
   * @param listener OnClickListener The callback that will be run.
   */
  @Override
  public void setOnClickListener(View.OnClickListener listener) {
    // The same listener goes on the container and on both children, so a click reaches it
    // whichever of the three receives the touch.
    super.setOnClickListener(listener);
    progressRing.setOnClickListener(listener);
    circleImage.setOnClickListener(listener);
  }

  /**
   * Establece el progreso del botón.
   * @param progress Progreso del boton.
   */
  public void setProgress(float progress) {
    progressRing.setProgress(progress);
  }

  /**
   * Sets the form button progress color
   * @param color Color in the int form as ARGB
   */
  public void setProgressColor(int color) {
    progressRing.setProgressColor(color);
  }

  /**
   * Sets the button shadow
   * @param isVisible If true shadow is shown
   */
  public void setShadow(boolean isVisible) {
    circleImage.setShowShadow(isVisible);
  }

  /**
   * Shows or hides the progress ring around the button.
   * @param show If true the ring is shown
   */
  public void showProgress(boolean show) {
    // INVISIBLE rather than GONE keeps the ring's space in the layout.
    progressRing.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
  }



  public static class Behavior extends CoordinatorLayout.Behavior<FabButton> {

    /**
     * A hide animation starts only while this is false. The HideListener created with this
     * behavior is handed a reference to it.
     */
    public boolean hidden;
    /**
     * Last translation applied for Snackbars; a new value equal to it causes no change.
     */
    public float translationY;
    /**
     * Reused rectangle for the app bar bounds, created lazily on first use.
     */
    public Rect tmpRect;

    /**
     * Behavior for the floating action button.
     */
    public Behavior() {
      super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FabButton child, View dependency) {
      // Only Snackbar layouts are declared as dependencies.
      if (dependency instanceof Snackbar.SnackbarLayout) {
        return true;
      }
      return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FabButton child, View dependency) {
      if (dependency instanceof Snackbar.SnackbarLayout) {
        // Starts at 0 and can only decrease, because min keeps the most negative offset, which is
        // the highest lift.
        float translationYValue = 0;
        List<View> dependencies = parent.getDependencies(child);
        for (int i = 0, z = dependencies.size(); i < z; i++) {
          View view = dependencies.get(i);
          if (!(view instanceof Snackbar.SnackbarLayout)) {
            continue;
          }

          // A Snackbar counts only if both views are visible and they overlap.
          boolean isTranslationYValueSet = child.getVisibility() == VISIBLE && view.getVisibility() == VISIBLE;

          if (isTranslationYValueSet) {
            isTranslationYValueSet = parent.doViewsOverlap(child, view);
          }
          if (isTranslationYValueSet) {
            // Example: a 48 px Snackbar at translationY 0 gives 0 - 48 = -48, lifting the button
            // by 48. While the Snackbar slides in at translationY 20, it gives -28 instead.
            translationYValue = Math.min(translationYValue, view.getTranslationY() - view.getHeight());
          }
        }
        if (translationYValue != translationY) {
          ViewCompat.animate(child).cancel();
          // A jump of exactly the Snackbar's height, such as 0 to -48 when it appears, is
          // animated. Smaller steps follow its slide directly.
          if (Math.abs(translationYValue - translationY) == dependency.getHeight()) {
            ViewPropertyAnimatorCompat listener = ViewCompat.animate(child);
            listener.translationY(translationYValue);
            listener.setInterpolator(new FastOutSlowInInterpolator());
            listener.setListener(null);
          } else {
            child.setTranslationY(translationYValue);
          }
          // Stored so that the next call compares against the value just applied.
          translationY = translationYValue;
        }
      } else if (dependency instanceof AppBarLayout) {
        AppBarLayout appBarLayout = (AppBarLayout) dependency;
        if (tmpRect == null) {
          tmpRect = new Rect();
        }
        Rect rect = tmpRect;
        // Map the app bar's bounds into the parent's coordinates.
        rect.set(0, 0, dependency.getWidth(), dependency.getHeight());
        // The rect now holds the app bar's bounds in CoordinatorLayout coordinates, so its bottom
        // is the bar's lower edge.
        parent.offsetDescendantRectToMyCoords(dependency, rect);
        // Hide threshold: twice the minimum height of the app bar, or else of its last child.
        int minHeight = ViewCompat.getMinimumHeight(appBarLayout);
        int threshold;
        // Example: a bar with minimum height 0 whose last child has minimum height 56 gives a
        // threshold of 112. A bar with no children gives 0.
        if (minHeight == 0) {
          int childCount = appBarLayout.getChildCount();
          if (childCount < 1) {
            threshold = 0;
          } else {
            minHeight = ViewCompat.getMinimumHeight(appBarLayout.getChildAt(childCount - 1));
            threshold = minHeight * 2;
          }
        } else {
          threshold = minHeight * 2;
        }
        // Once the bar's bottom edge reaches the threshold or moves above it, the button is scaled
        // and faded out; otherwise it is shown again.
        if (rect.bottom <= threshold) {
          // Skipped while the hidden flag is set or when the button is already not visible.
          if (!hidden && child.getVisibility() == VISIBLE) {
            ViewPropertyAnimatorCompat anim = ViewCompat.animate(child);
            anim.scaleX(0f);
            anim.scaleY(0f);
            anim.alpha(0f);
            anim.setInterpolator(new FastOutSlowInInterpolator());
            // Runs the animation on a hardware layer.
            anim.withLayer();
            HideListener hideListener = new HideListener(this);
            anim.setListener(hideListener);
            anim.start();
          }
        } else {
          // Visibility is set before the scale-up so the growth is seen. A button that is already
          // visible is left alone.
          if (child.getVisibility() != VISIBLE) {
            child.setVisibility(View.VISIBLE);
            ViewPropertyAnimatorCompat anim = ViewCompat.animate(child);
            anim.scaleX(1f);
            anim.scaleY(1f);
            anim.alpha(1);
            anim.setInterpolator(new FastOutSlowInInterpolator());
            anim.withLayer();
            anim.setListener(null);
            anim.start();
          }
        }
      }
      // False tells CoordinatorLayout this behavior did not change the child's size or position;
      // only translation, scale and alpha are touched.
      return false;
    }
  }
}
