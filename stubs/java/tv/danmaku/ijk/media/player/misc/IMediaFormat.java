// Stand-in for IJKPlayer (tv.danmaku.ijk.media:ijkplayer-java): not the real library; only what this app calls.
package tv.danmaku.ijk.media.player.misc;

public interface IMediaFormat {
    String getString(String name);
}
