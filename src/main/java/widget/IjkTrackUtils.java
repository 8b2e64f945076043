/*
 * Static helpers that downcast an IMediaPlayer to IjkMediaPlayer when it is one. For any other
 * player, or for null, getTrackIndex gives -1 without asking the player.
 */
package widget;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** Track helpers over a player that may or may not be an IjkMediaPlayer. */
public final class IjkTrackUtils {
    private IjkTrackUtils() {
    }

    public static IjkMediaPlayer toIjkPlayer(IMediaPlayer mp) {
        return mp instanceof IjkMediaPlayer ? (IjkMediaPlayer) mp : null;
    }

    /** Index of the selected track of that type, or -1. */
    public static int getTrackIndex(IMediaPlayer mp, int trackType) {
        IjkMediaPlayer player = toIjkPlayer(mp);
        return player == null ? -1 : player.getSelectedTrack(trackType);
    }
}
