// Stand-in for IJKPlayer (tv.danmaku.ijk.media:ijkplayer-java): not the real library; only what this app calls.
package tv.danmaku.ijk.media.player.misc;

import java.util.HashMap;
import java.util.Map;

/** Format of one stream as key/value text ("ijk-codec-long-name-ui", ...). */
public class IjkMediaFormat implements IMediaFormat {
    public final Map<String, String> values = new HashMap<>();

    @Override
    public String getString(String name) {
        return values.get(name);
    }
}
