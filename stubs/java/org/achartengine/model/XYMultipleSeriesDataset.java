// Stand-in for achartengine: not the real library; only what this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series a chart draws. */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries s) { series.add(s); }

    public int getSeriesCount() { return series.size(); }

    public XYSeries getSeriesAt(int index) { return series.get(index); }
}
