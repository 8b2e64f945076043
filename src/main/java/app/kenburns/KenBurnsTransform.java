/*
 * Describes one Ken Burns movement between two rectangles of equal aspect ratio, with a duration
 * and an interpolator. The differences in width, height and centre from start to end are
 * precomputed at construction.
 */
package app.kenburns;

import android.graphics.RectF;
import android.view.animation.Interpolator;

import app.math.MathHelper;

public class KenBurnsTransform {
    public final RectF scratchRect = new RectF();
    public RectF startRect;
    public RectF endRect;
    public long durationMs;
    public Interpolator interpolator;
    public float widthDelta;
    public float heightDelta;
    public float centerXDelta;
    public float centerYDelta;

    public KenBurnsTransform(RectF startRect, RectF endRect, long duration, Interpolator interpolator) {
        if (!MathHelper.haveSameAspectRatio(startRect, endRect)) {
            throw new AspectRatioException();
        }
        this.startRect = startRect;
        this.endRect = endRect;
        this.durationMs = duration;
        this.interpolator = interpolator;
        // Each delta is end minus start. Example: a start 100 wide and an end 150 wide give
        // widthDelta 50.
        this.widthDelta = endRect.width() - startRect.width();
        this.heightDelta = endRect.height() - startRect.height();
        this.centerXDelta = endRect.centerX() - startRect.centerX();
        this.centerYDelta = endRect.centerY() - startRect.centerY();
    }
}
