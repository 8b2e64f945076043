/*
 * Builds a line chart from a list of numeric samples and inserts it as the first child of a given
 * LinearLayout. kind chooses the path: 0 handles the upload-rate list, and any other value handles
 * the ping-rate list. Both paths copy the list, plot each value against its position (0, 1, 2, …)
 * as x, and wrap the single series in a dataset. That dataset is then rendered with the caller's
 * renderer through AChartEngine's ChartFactory. Because run() calls addView, it has to execute on
 * the UI thread, and each run adds another chart rather than replacing an earlier one.
 */
package app.callbacks;

import android.app.Activity;
import android.widget.LinearLayout;

import com.velbevel.devplayer.activities.SpeedTestActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class SpeedTestChartRunnable implements Runnable {

    /**
     * 0 selects the upload path and every other value selects the ping path.
     */
    public final int kind;
    /**
     * Elements must be Numbers, because run() casts each one. Any other element type throws
     * ClassCastException partway through building the series.
     */
    public final List rates;
    public final SpeedTestActivity activity;
    public final XYMultipleSeriesRenderer renderer;
    public final LinearLayout layout;

    public SpeedTestChartRunnable(List list, SpeedTestActivity activity, XYMultipleSeriesRenderer renderer, LinearLayout linearLayout, int kind) {
        this.kind = kind;
        this.rates = list;
        this.activity = activity;
        this.renderer = renderer;
        this.layout = linearLayout;
    }

    @Override
    public void run() {
        double position = 0.0;
        switch (kind) {
            case 0: {
                List uploadRateList = rates;
                Activity activity = this.activity;
                XYMultipleSeriesRenderer multiUploadRenderer = renderer;
                LinearLayout linearLayout = layout;

                int i = SpeedTestActivity.DEFAULT_INDEX;
                // Each check throws if its value is null, so a null list, activity or renderer
                // fails before any chart work starts.
                Intrinsics.checkNotNullParameter(uploadRateList, "$uploadRateList");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(multiUploadRenderer, "$multiUploadRenderer");
                Intrinsics.checkNotNullParameter(linearLayout, "$chartUpload");

                XYSeries series = new XYSeries("");
                series.setTitle("");
                int index = 0;
                // Iterates over a snapshot taken at this point, so samples added to the list
                // afterwards do not appear in this chart.
                for (Object rate : new ArrayList<>(uploadRateList)) {
                    double doubleValue = ((Number) rate).doubleValue();
                    Integer boxedIndex = index;
                    index++;
                    double xValue = 0.0;
                    if (boxedIndex != null) {
                        try {
                            xValue = boxedIndex.intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // x is the sample's position in the snapshot. The first rate plots at x = 0.0
                    // and the third at x = 2.0.
                    series.add(xValue, doubleValue);
                }

                XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
                dataset.addSeries(series);

                // The base context backs the new view. The caller's renderer supplies the axes,
                // colours and line style, so the chart looks the same as that renderer's settings.
                GraphicalView lineChartView = ChartFactory.getLineChartView(activity.getBaseContext(), dataset, multiUploadRenderer);
                Intrinsics.checkNotNullExpressionValue(lineChartView, "getLineChartView(baseCon\u2026set, multiUploadRenderer)");

                // Index 0 places the chart before any children already in the layout, so repeated
                // runs stack new charts on top.
                linearLayout.addView(lineChartView, 0);
                break;
            }
            default: {
                List pingRateList = rates;
                Activity activity = this.activity;
                XYMultipleSeriesRenderer multiPingRenderer = renderer;
                LinearLayout linearLayout = layout;

                int i = SpeedTestActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(pingRateList, "$pingRateList");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(multiPingRenderer, "$multiPingRenderer");

                XYSeries series = new XYSeries("");
                series.setTitle("");

                // Uses the same snapshot approach as the upload path, so later samples are ignored
                // here too.
                Iterator iterator = new ArrayList<>(pingRateList).iterator();
                while (iterator.hasNext()) {
                    Object rate = iterator.next();
                    double doubleValue = ((Number) rate).doubleValue();
                    series.add(position, doubleValue);
                    // position starts at 0.0 and is declared once before the switch. Samples [12,
                    // 15, 9] give the points (0,12), (1,15) and (2,9).
                    position += 1.0;
                }

                XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
                dataset.addSeries(series);

                GraphicalView lineChartView = ChartFactory.getLineChartView(
                        activity.getBaseContext(),
                        dataset,
                        multiPingRenderer
                );
                Intrinsics.checkNotNullExpressionValue(lineChartView, "getLineChartView(\n      \u2026                        )");

                // Like the upload path, this inserts at the top of the layout and leaves any
                // earlier chart in place.
                linearLayout.addView(lineChartView, 0);
                break;
            }
        }
    }
}
