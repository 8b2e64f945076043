/*
 * Callers create the builder, add headers and name/value rows in display order, then place layout
 * in a dialog. Each call appends to the end of the table.
 */
package widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/** Builds the two-column table of the media information dialog. */
public class MediaInfoDialogBuilder {
    public final Context context;
    public final TableLayout layout;

    public MediaInfoDialogBuilder(Context context) {
        this.context = context;
        this.layout = new TableLayout(context);
        // 16 dp converted to pixels: at density 2.0 the padding is 32 px, and the cast drops any
        // fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
    }

    public void addHeader(String title) {
        TextView header = new TextView(context);
        header.setText(title);
        // These paddings are raw pixels, not scaled by density.
        header.setPadding(0, 16, 0, 4);
        layout.addView(header, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addRow(int nameId, String value) {
        TableRow row = new TableRow(context);
        TextView name = new TextView(context);
        name.setText(nameId);
        name.setPadding(0, 0, 24, 0);
        TextView text = new TextView(context);
        // A null value shows as an empty cell, so the row still has two columns.
        text.setText(value == null ? "" : value);
        row.addView(name);
        row.addView(text);
        layout.addView(row);
    }
}
