// Stand-in for achartengine: not the real library; only what this app calls.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/** How one series is drawn: line colour and width, and the fills beside the line. */
public class XYSeriesRenderer {
    private int color = 0xff0000ff;
    private float lineWidth = 1f;
    private boolean displayChartValues;
    private boolean showLegendItem = true;
    private final List<FillOutsideLine> fills = new ArrayList<>();

    public void setColor(int color) { this.color = color; }

    public int getColor() { return color; }

    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }

    public float getLineWidth() { return lineWidth; }

    /**
     * These two flags are stored without getters, so nothing here reads them.
     */
    public void setDisplayChartValues(boolean display) { displayChartValues = display; }

    public void setShowLegendItem(boolean show) { showLegendItem = show; }

    public void addFillOutsideLine(FillOutsideLine fill) { fills.add(fill); }

    public FillOutsideLine[] getFillOutsideLine() { return fills.toArray(new FillOutsideLine[0]); }

    /** A fill of the area between the line and the chart bounds. */
    public static class FillOutsideLine {
        /**
         * Only BOUNDS_ALL exists here; achartengine also offers BOUNDS_BELOW, BOUNDS_ABOVE, BELOW
         * and ABOVE.
         */
        public enum Type { BOUNDS_ALL }

        private final Type type;
        private int color = 0x7d0000ff;

        public FillOutsideLine(Type type) { this.type = type; }

        public void setColor(int color) { this.color = color; }

        public int getColor() { return color; }
    }
}
