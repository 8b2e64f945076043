// Stand-in for IJKPlayer (tv.danmaku.ijk.media:ijkplayer-java): not the real library; only what this app calls.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
