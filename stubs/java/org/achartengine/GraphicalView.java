// Stand-in for achartengine: not the real library; only what this app calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/** A view that draws the dataset's series as lines scaled to its size, with axes and fills. */
public class GraphicalView extends View {
    public final XYMultipleSeriesDataset dataset;
    public final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Takes the dataset and renderer directly, whereas achartengine's GraphicalView is built from
     * a chart object.
     */
    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(renderer.getMarginsColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(renderer.getXAxisColor());
        canvas.drawLine(0, h - 1, w, h - 1, paint);
        paint.setColor(renderer.getYAxisColor());
        canvas.drawLine(0, 0, 0, h, paint);
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            int n = series.getItemCount();
            if (n == 0) continue;
            // Both axes always start at zero and ignore the renderer's axis ranges, unlike
            // achartengine's line chart.
            double maxX = 1, maxY = 0;
            for (int i = 0; i < n; i++) {
                maxX = Math.max(maxX, series.getX(i));
                maxY = Math.max(maxY, series.getY(i));
            }
            if (maxY <= 0) maxY = 1;
            Path line = new Path();
            for (int i = 0; i < n; i++) {
                float x = (float) (series.getX(i) / maxX * w), y = (float) (h - series.getY(i) / maxY * h);
                if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
            }
            XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
            for (XYSeriesRenderer.FillOutsideLine fill : r.getFillOutsideLine()) {
                Path area = new Path(line);
                area.lineTo((float) (series.getX(n - 1) / maxX * w), h);
                area.lineTo((float) (series.getX(0) / maxX * w), h);
                area.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fill.getColor());
                canvas.drawPath(area, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(r.getColor());
            paint.setStrokeWidth(r.getLineWidth());
            canvas.drawPath(line, paint);
        }
    }
}
