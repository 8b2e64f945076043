// Stand-in for achartengine: not the real library; only what this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A titled series of (x, y) points. */
public class XYSeries {
    private String title;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) { this.title = title; }

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    /**
     * Points stay in insertion order here, and duplicate x values are kept; achartengine's
     * XYSeries keeps them sorted by x.
     */
    public synchronized void add(double x, double y) { points.add(new double[]{x, y}); }

    public synchronized int getItemCount() { return points.size(); }

    public synchronized double getX(int index) { return points.get(index)[0]; }

    public synchronized double getY(int index) { return points.get(index)[1]; }
}
