/*
 * On a long press, re-sends that long press to the holder's card view so the card's own long-click
 * handling runs.
 */
package app.ui;

import android.view.View;

public final class HolderLongClickListener implements View.OnLongClickListener {
    public final EpgPresenter.ChannelViewHolder holder;

    public HolderLongClickListener(EpgPresenter.ChannelViewHolder channelViewHolder) {
        this.holder = channelViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        EpgPresenter.ChannelViewHolder channelViewHolder = this.holder;
        channelViewHolder.getCard().performLongClick();
        // The event is reported as consumed whether or not the card handled it.
        return true;
    }
}
