/*
 * Starts playback of one bound episode when its row is long-pressed, forwarding the captured
 * adapter, holder and episode to EpisodeAdapter2.playEpisode.
 */
package app.ui;

import android.view.View;

import com.velbevel.devplayer.models.EpisodeSeasonModel;

public final class EpisodeLongClickListener implements View.OnLongClickListener {
    public final EpisodeAdapter2 adapter;
    public final EpisodeAdapter2.EpisodeViewHolder holder;
    public final EpisodeSeasonModel model;

    public EpisodeLongClickListener(EpisodeAdapter2 episodeAdapter2, EpisodeAdapter2.EpisodeViewHolder episodeViewHolder, EpisodeSeasonModel episodeSeasonModel) {
        this.adapter = episodeAdapter2;
        this.holder = episodeViewHolder;
        this.model = episodeSeasonModel;
    }

    @Override
    public final boolean onLongClick(View view) {
        EpisodeAdapter2 episodeAdapter2 = this.adapter;
        EpisodeAdapter2.EpisodeViewHolder episodeViewHolder = this.holder;
        EpisodeSeasonModel episodeSeasonModel = this.model;
        episodeAdapter2.playEpisode(episodeViewHolder, episodeSeasonModel);
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // normal click to the view.
        return true;
    }
}
