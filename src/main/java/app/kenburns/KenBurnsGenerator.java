/*
 * Holds the settings and randomness for generating Ken Burns crop rectangles: a time-seeded random
 * source, a 10000 ms transition length and an accelerate-decelerate interpolator. randomCrop picks
 * a rectangle inside a bounding rectangle, using the second rectangle's aspect ratio with a random
 * zoom and offset.
 */
package app.kenburns;

import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

import app.math.MathHelper;

public class KenBurnsGenerator implements RectGenerator {
    public KenBurnsTransform transform;
    public RectF imageRect;
    public final Random random;
    public long transitionDuration;
    public Interpolator interpolator;

    public KenBurnsGenerator() {
        AccelerateDecelerateInterpolator accelerateDecelerate = new AccelerateDecelerateInterpolator();
        this.random = new Random(System.currentTimeMillis());
        this.transitionDuration = 10000L;
        this.interpolator = accelerateDecelerate;
    }

    // Picks a random rectangle inside rectF with rectF2's aspect ratio, scaled to 75-100% of the largest fit.
    public final RectF randomCrop(RectF rectF, RectF rectF2) {
        RectF scaledRectangle;
        // A bounding rectangle wider than the target ratio is fitted by height, otherwise by
        // width, so the base rectangle fits inside the bounds. Example: bounds of 400x200 and a
        // 100x100 ratio give a 200x200 base.
        if (rectF.width() / rectF.height() > rectF2.width() / rectF2.height()) {
            float scale = rectF.height() / rectF2.height();
            float width = rectF2.width() * scale;
            float height = rectF.height();
            scaledRectangle = new RectF(0.0f, 0.0f, width, height);
        } else {
            float width = rectF.width();
            float scale = rectF.width() / rectF2.width();
            float height = rectF2.height() * scale;
            scaledRectangle = new RectF(0.0f, 0.0f, width, height);
        }
        // Zoom runs from 0.75 to 1.0. Example: a truncated value of 0.5 gives zoom 0.875, a
        // 175x175 crop, maxX 225 and maxY 25.
        float zoomLevel = MathHelper.truncate(this.random.nextFloat(), 2) * 0.25f + 0.75f;
        float newWidth = scaledRectangle.width() * zoomLevel;
        float newHeight = scaledRectangle.height() * zoomLevel;
        int maxX = (int) (rectF.width() - newWidth);
        int maxY = (int) (rectF.height() - newHeight);
        // nextInt needs a positive bound, so an axis with no spare room stays at offset 0.
        int xOffset = maxX > 0 ? this.random.nextInt(maxX) : 0;
        int yOffset = maxY > 0 ? this.random.nextInt(maxY) : 0;
        return new RectF((float) xOffset, (float) yOffset, newWidth + (float) xOffset, newHeight + (float) yOffset);
    }
}
