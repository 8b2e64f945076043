// Stand-in for achartengine: not the real library; only what this app calls.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/** The renderers of a chart's series plus its axis and margin colours. */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private int xAxisColor = 0xffcccccc;
    private int yAxisColor = 0xffcccccc;
    private int marginsColor;
    private int xLabels = 5;
    private int yLabels = 5;
    private boolean zoomEnabled = true;
    private boolean zoomButtonsVisible;
    private boolean panX = true;
    private boolean panY = true;

    public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }

    public int getSeriesRendererCount() { return renderers.size(); }

    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

    public void setXAxisColor(int color) { xAxisColor = color; }

    public int getXAxisColor() { return xAxisColor; }

    public void setYAxisColor(int color) { yAxisColor = color; }

    public int getYAxisColor() { return yAxisColor; }

    public void setMarginsColor(int color) { marginsColor = color; }

    public int getMarginsColor() { return marginsColor; }

    public void setXLabels(int count) { xLabels = count; }

    public void setYLabels(int count) { yLabels = count; }

    /**
     * Zoom, pan and label settings are only stored here; nothing in this stub reads them back.
     */
    public void setZoomEnabled(boolean enabled) { zoomEnabled = enabled; }

    public void setZoomButtonsVisible(boolean visible) { zoomButtonsVisible = visible; }

    public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
}
