/*
 * ViewPager calls transformPage for each attached page, where position is 0 when the page is
 * centred and ±1 when it is one full page away.
 */
package transformers

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

/**
 * Pages shrink and fade as they slide away from the centre (the ViewPager "zoom-out" transition).
 */
class ZoomOutPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        if (position < -1 || position > 1) {
            // Off-screen to either side.
            view.alpha = 0f
            return
        }
        // At position 0.5 the scale is max(0.85, 0.5) = 0.85; at position 0.1 it is 0.9.
        val scale = max(MIN_SCALE, 1 - abs(position))
        val vertMargin = view.height * (1 - scale) / 2
        val horzMargin = view.width * (1 - scale) / 2
        // The horizontal shift pulls the shrunken page back toward the centre, less half the
        // vertical margin.
        view.translationX = if (position < 0) horzMargin - vertMargin / 2 else -horzMargin + vertMargin / 2
        view.scaleX = scale
        view.scaleY = scale
        // Alpha maps scale 0.85..1 linearly onto 0.5..1: scale 0.9 gives 0.5 + (0.05 / 0.15) × 0.5
        // ≈ 0.67.
        view.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
