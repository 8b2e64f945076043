/*
 * Hides the given aspect-ratio layout when run, using View.GONE (8) to remove it from layout; the
 * index only picks the branch for the streaming or the file player, and both branches do the same
 * thing.
 */
package app.player.callbacks;

import android.widget.LinearLayout;

import com.velbevel.devplayer.player.StreamPlayerActivity;
import com.velbevel.ndplayer.player.FilePlayerActivity;
import kotlin.jvm.internal.Intrinsics;

import java.net.CookieManager;

public final class HideLayoutTask implements Runnable {
    public final int index;
    public final LinearLayout layout;

    /**
     * The layout is checked for null only when the task runs, not here.
     */
    public HideLayoutTask(LinearLayout linearLayout, int i) {
        this.index = i;
        this.layout = linearLayout;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                LinearLayout linearLayout = this.layout;
                StreamPlayerActivity.Companion companion = StreamPlayerActivity.Companion;
                Intrinsics.checkNotNullParameter(linearLayout, "$llAspectRatio");
                linearLayout.setVisibility(8);
                return;
            default:
                LinearLayout linearLayout2 = this.layout;
                CookieManager cookieManager = FilePlayerActivity.cookieManager;
                Intrinsics.checkNotNullParameter(linearLayout2, "$llAspectRatio");
                linearLayout2.setVisibility(8);
                return;
        }
    }
}
