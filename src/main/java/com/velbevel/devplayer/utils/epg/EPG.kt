/*
 * Draws the guide in content coordinates. scrollX and scrollY move the canvas, so the channel
 * column, the time bar, the now line and the button are drawn at the scroll offset to stay fixed
 * on screen. x maps linearly to time from timeLowerBound, so redrawEpg must run after setEPGData:
 * it sets the time bounds and the scroll limits that scrollTo enforces, and until then both limits
 * are 0. Drags scroll directly, while flings and animated jumps run on the Scroller, which
 * computeScroll advances on each frame. Taps are turned back from view coordinates to channel rows
 * and times.
 */
package com.velbevel.devplayer.utils.epg

import adapters.EpgAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcelable
import android.text.TextUtils
import android.text.TextPaint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.Scroller
import app.util.getEpgTimeShiftMillis
import com.velbevel.devplayer.utils.epg.domain.EPGState
import epgmodels.EpgEntry
import listeners.EPGClickListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Programme guide grid: one row per channel (number and name in a fixed left column), programmes
 * laid out along a time axis (time bar on top), a line at the current time and a "now" button.
 * Drag or fling scrolls; taps go to the EPGClickListener.
 */
class EPG @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val channelWidth = (160 * density).toInt()
    private val rowHeight = (64 * density).toInt()
    private val timeBarHeight = (32 * density).toInt()
    private val nowButtonSize = (48 * density).toInt()
    /**
     * Four dp per minute: at density 2 this is 7500 ms per pixel, so half an hour spans 240 px.
     * The fraction is truncated to a whole millisecond.
     */
    private val millisPerPixel = (60_000 / (4 * density)).toLong()

    /** The left edge of the programme area (the channel column's width). */
    val horizontalOffset: Int = channelWidth
    /** Gap kept between cells and before the first programme. */
    val horizontalMargin: Int = (4 * density).toInt()
    /** The user's EPG time shift, added to the clock for the "now" line. */
    var timeShiftMilliSeconds: Long = getEpgTimeShiftMillis()

    private var epgData: EpgAdapter? = null
    private var clickListener: EPGClickListener? = null
    private var selected: EpgEntry? = null
    /**
     * Time of content x channelWidth + horizontalMargin, and the latest time covered; both are set
     * by redrawEpg.
     */
    private var timeLowerBound = 0L
    private var timeUpperBound = 0L
    /**
     * Scroll limits enforced by scrollTo; they stay 0 until redrawEpg runs.
     */
    private var maxScrollX = 0
    private var maxScrollY = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 14 * density }
    private val rect = Rect()
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val scroller = Scroller(context)
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // A touch stops any fling, and returning true keeps the detector receiving the
            // gesture.
            if (!scroller.isFinished) scroller.forceFinished(true)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // The distances are positive when the finger moves left or up, so adding them moves
            // the content with the finger; scrollTo clamps the result.
            scrollTo(scrollX + dx.toInt(), scrollY + dy.toInt())
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean {
            // The velocities are negated because scroll offsets grow opposite to the finger's
            // motion; the bounds match the clamp in scrollTo.
            scroller.fling(scrollX, scrollY, -vx.toInt(), -vy.toInt(), 0, maxScrollX, 0, maxScrollY)
            postInvalidateOnAnimation()
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onTap(e.x.toInt(), e.y.toInt())
            return true
        }
    })

    init {
        setBackgroundColor(Color.parseColor("#1E2A38"))
    }

    fun setEPGClickListener(listener: EPGClickListener?) {
        clickListener = listener
    }

    fun setEPGData(data: EpgAdapter?) {
        epgData = data
    }

    /**
     * Recomputes the time range and scroll limits for the current data and redraws. A given entry
     * becomes the selected one and is scrolled into view.
     */
    fun redrawEpg(entry: EpgEntry?, withAnimation: Boolean, parentView: RelativeLayout) {
        val data = epgData
        val now = System.currentTimeMillis() + timeShiftMilliSeconds
        // The range covers at least one hour back and three ahead of the shifted clock, and is
        // widened by any event with a positive start or end.
        var lower = now - 60 * 60_000L
        var upper = now + 3 * 60 * 60_000L
        if (data != null) {
            for (c in 0 until data.getChannelCount()) for (event in data.getEvents(c)) {
                if (event.start > 0) lower = min(lower, event.start)
                if (event.end > 0) upper = max(upper, event.end)
            }
        }
        timeLowerBound = lower
        timeUpperBound = upper
        // Before layout the view's own size is 0, so the parent's size is used.
        val viewWidth = if (width > 0) width else parentView.width
        val viewHeight = if (height > 0) height else parentView.height
        // Example at density 2 with four hours in range: 1920 + 320 + 4 + 4 - 1080 wide = 1168 px
        // of horizontal scroll.
        maxScrollX = max(0, getXFromTime(upper) + horizontalMargin - viewWidth)
        maxScrollY = max(0, timeBarHeight + (data?.getChannelCount() ?: 0) * rowHeight - viewHeight)
        if (entry != null) {
            selected = entry
            // This scroll puts the entry's start at the left edge of the programme area, just
            // after the margin.
            val x = getXFromTime(entry.start) - horizontalOffset - horizontalMargin
            if (withAnimation) {
                // Only x is animated, over 600 ms; computeScroll carries it forward.
                scroller.startScroll(scrollX, scrollY, x - scrollX, 0, 600)
                postInvalidateOnAnimation()
            } else {
                scrollTo(x, scrollY)
            }
        } else {
            // Scrolling to the current offset clamps it again to the new limits.
            scrollTo(scrollX, scrollY)
        }
        invalidate()
    }

    /** Stops scrolling and drops the data and listener, for a view that is being detached. */
    fun clearRendersForDetach() {
        // Stopping the scroller ends any animated scroll still in progress.
        scroller.forceFinished(true)
        epgData = null
        selected = null
        clickListener = null
    }

    /** The content x of a time (before scrolling). */
    fun getXFromTime(time: Long): Int =
        channelWidth + horizontalMargin + ((time - timeLowerBound) / millisPerPixel).toInt()

    /**
     * The inverse of getXFromTime for a content x, in steps of millisPerPixel.
     */
    private fun getTimeFromX(x: Int): Long = timeLowerBound + (x - channelWidth - horizontalMargin) * millisPerPixel

    override fun scrollTo(x: Int, y: Int) {
        // Every scroll path is clamped here, including gestures, flings and computeScroll.
        super.scrollTo(x.coerceIn(0, maxScrollX), y.coerceIn(0, maxScrollY))
    }

    override fun computeScroll() {
        // Called during drawing; each step asks for another frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidateOnAnimation()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size changes the scroll limits, so they are worked out again; this happens only
        // when the parent is a RelativeLayout.
        if (epgData != null && parent is RelativeLayout) redrawEpg(null, false, parent as RelativeLayout)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event) || super.onTouchEvent(event)

    override fun onSaveInstanceState(): Parcelable? {
        val state = EPGState(super.onSaveInstanceState())
        // Only the selected entry is saved; the data and the scroll position are not.
        state.data = selected
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is EPGState) {
            super.onRestoreInstanceState(state.superState)
            selected = state.data
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = epgData ?: return
        val left = scrollX
        val top = scrollY
        // The visible rows ignore the time bar's offset, so the range can include one row past the
        // bottom, which is drawn off-screen. With no channels last is -1 and the loops do nothing.
        val first = max(0, (top) / rowHeight)
        val last = min(data.getChannelCount() - 1, (top + height) / rowHeight)
        val now = System.currentTimeMillis() + timeShiftMilliSeconds

        // programmes
        canvas.save()
        // Because the canvas is scrolled, the clip is offset by scroll so programmes never paint
        // over the fixed column or bar.
        canvas.clipRect(left + channelWidth, top + timeBarHeight, left + width, top + height)
        for (c in first..last) {
            val rowTop = timeBarHeight + c * rowHeight
            for (event in data.getEvents(c)) {
                val x1 = getXFromTime(event.start)
                val x2 = getXFromTime(event.end)
                // Programmes wholly outside the visible span are skipped.
                if (x2 < left + channelWidth || x1 > left + width) continue
                paint.color = when {
                    // The selected entry is matched by identity, not by equality.
                    event === selected -> Color.parseColor("#FF8F00")
                    event.isCurrent(now) -> Color.parseColor("#3D5A80")
                    else -> Color.parseColor("#2B3A4D")
                }
                // The left edge is inset by the margin, while the right edge stops at the end
                // time, so the next cell's inset leaves the gap.
                rect.set(x1 + horizontalMargin, rowTop + horizontalMargin, x2, rowTop + rowHeight - horizontalMargin)
                canvas.drawRect(rect, paint)
                drawText(canvas, event.title, rect)
            }
        }
        canvas.restore()

        // channel column
        for (c in first..last) {
            val rowTop = timeBarHeight + c * rowHeight
            paint.color = Color.parseColor("#263445")
            rect.set(left, rowTop + horizontalMargin, left + channelWidth - horizontalMargin, rowTop + rowHeight - horizontalMargin)
            canvas.drawRect(rect, paint)
            val channel = data.getChannel(c)
            // The channel number is prefixed only when it is positive.
            drawText(canvas, (if (channel.number > 0) "${channel.number} " else "") + channel.name, rect)
        }

        // time bar
        paint.color = Color.parseColor("#15202B")
        canvas.drawRect(left.toFloat(), top.toFloat(), (left + width).toFloat(), (top + timeBarHeight).toFloat(), paint)
        // The first label rounds down to a multiple of 30 minutes of epoch time. For example, a
        // left edge of 12:47 gives 12:30.
        var slot = (getTimeFromX(left + channelWidth) / (30 * 60_000L)) * 30 * 60_000L
        while (getXFromTime(slot) < left + width) {
            val x = getXFromTime(slot)
            // Labels starting under the channel column are skipped so they do not overlap it.
            if (x >= left + channelWidth) {
                // Each label box is one slot wide: 240 px at density 2.
                rect.set(x, top, x + (30 * 60_000L / millisPerPixel).toInt(), top + timeBarHeight)
                drawText(canvas, timeFormat.format(Date(slot)), rect)
            }
            slot += 30 * 60_000L
        }

        // current time line
        val nowX = getXFromTime(now)
        // The line is drawn only inside the programme area.
        if (nowX >= left + channelWidth && nowX <= left + width) {
            paint.color = Color.parseColor("#E53935")
            canvas.drawRect(nowX.toFloat(), top.toFloat(), (nowX + 2 * density), (top + height).toFloat(), paint)
        }

        // "now" button
        paint.color = Color.parseColor("#FFB300")
        // The centre is nowButtonSize in from the right and bottom edges; onTap uses the same
        // point in view coordinates.
        val cx = left + width - nowButtonSize
        val cy = top + height - nowButtonSize
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), nowButtonSize / 2f, paint)
    }

    private fun drawText(canvas: Canvas, text: String, bounds: Rect) {
        val pad = (6 * density).toInt()
        val available = (bounds.width() - 2 * pad).toFloat()
        // A cell narrower than the padding gets no text.
        if (available <= 0) return
        val shown = TextUtils.ellipsize(text, textPaint, available, TextUtils.TruncateAt.END).toString()
        // This baseline centres the glyphs vertically in the cell.
        val baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(shown, (bounds.left + pad).toFloat(), baseline, textPaint)
    }

    private fun onTap(viewX: Int, viewY: Int) {
        val listener = clickListener ?: return
        val data = epgData ?: return
        // Tap coordinates are view coordinates, so the button's centre here carries no scroll
        // offset.
        val dx = viewX - (width - nowButtonSize)
        val dy = viewY - (height - nowButtonSize)
        if (dx * dx + dy * dy <= (nowButtonSize / 2) * (nowButtonSize / 2)) {
            listener.onScrollToNow()
            return
        }
        // Taps on the time bar are ignored.
        if (viewY < timeBarHeight) return
        // The scroll offset is added to turn the view y into a content row.
        val channel = (viewY + scrollY - timeBarHeight) / rowHeight
        if (channel < 0 || channel >= data.getChannelCount()) return
        // The channel column stays fixed, so it is tested in view coordinates.
        if (viewX < channelWidth) {
            listener.onChannelClicked(channel, data.getChannel(channel))
            return
        }
        val time = getTimeFromX(viewX + scrollX)
        val events = data.getEvents(channel)
        // The start is inclusive and the end exclusive, so a boundary tap picks the later
        // programme; a tap in a gap selects nothing.
        val program = events.indexOfFirst { time >= it.start && time < it.end }
        if (program >= 0) {
            selected = events[program]
            invalidate()
            listener.onProgramClicked(channel, program, events[program])
        }
    }
}
