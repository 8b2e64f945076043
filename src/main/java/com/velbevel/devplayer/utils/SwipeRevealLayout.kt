/*
 * Moves the main view with translationX between 0 (closed) and minus the first child's width
 * (open). A gesture starts in onInterceptTouchEvent, which records the down point and the starting
 * translation. Once a horizontal drag is recognised it takes over the events and stops the parent
 * from intercepting. onTouchEvent then follows the finger within those bounds, and on release or
 * cancel it settles open or closed. isOpened is set when the settle starts, not when its animation
 * ends.
 */
package com.velbevel.devplayer.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A row that slides sideways: the last child is the main view, the first child (aligned to the end)
 * is revealed behind it by dragging the main view towards the start. Releasing past half opens it,
 * otherwise it closes.
 */
class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startTranslation = 0f
    private var dragging = false

    var isOpened = false
        private set

    /**
     * The last child is drawn on top in a FrameLayout, which is why it is the part that slides.
     */
    private val mainView get() = if (childCount > 0) getChildAt(childCount - 1) else null
    /**
     * With one child the reveal width is 0, so open behaves like close and leaves isOpened false.
     */
    private val revealWidth get() = if (childCount > 1) getChildAt(0).width.toFloat() else 0f

    fun open(animation: Boolean) = settle(-revealWidth, animation)

    fun close(animation: Boolean) = settle(0f, animation)

    private fun settle(target: Float, animation: Boolean) {
        val main = mainView ?: return
        // The flag changes at once, even when the move is still animating.
        isOpened = target != 0f
        if (animation) main.animate().translationX(target).setDuration(200).start() else main.translationX = target
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x; downY = ev.y
                // Starting from the current translation lets a drag continue from the open
                // position instead of jumping back to 0.
                startTranslation = mainView?.translationX ?: 0f
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                // The drag must pass the touch slop and be more horizontal than vertical. A mostly
                // vertical move is left to a scrolling parent.
                if (!dragging && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        // Returning true sends the rest of the gesture to onTouchEvent and a cancel to the child
        // that had it.
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val main = mainView ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            // Claiming the down keeps later moves coming when no child consumed it.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                // With a reveal width of 200 and an open row at -200, dragging 50 to the right
                // gives -150. The value is clamped so the row never passes 0 or -200.
                main.translationX = (startTranslation + event.x - downX).coerceIn(-revealWidth, 0f)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // Half the reveal width decides. At width 200, a release at -120 opens the row and
                // one at -80 closes it.
                if (main.translationX < -revealWidth / 2) open(true) else close(true)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
