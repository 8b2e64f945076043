/*
 * Seek map built from parallel per-chunk arrays of sizes, byte offsets, durations and start times
 * that share one index. The total duration is the last chunk's start time plus its duration. A
 * seek finds the chunk whose start time is at or below the target, and adds the following chunk as
 * a second point when the target falls inside the first.
 */
package app.extractor;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekMap.SeekPoints;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

public final class ChunkIndex implements SeekMap {
    public final int[] sizes;
    public final long[] offsets;
    public final long[] durationsUs;
    public final long[] timesUs;
    public final int length;
    public final long durationUs;

    public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
        // The length of sizes bounds every index, so the other three arrays must be at least that
        // long.
        this.length = sizes.length;
        if (this.length > 0) {
            int lastIndex = this.length - 1;
            this.durationUs = durationsUs[lastIndex] + timesUs[lastIndex];
        } else {
            this.durationUs = 0L;
        }

    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        // With both flags true, binarySearchFloor gives the last index whose time is at most
        // timeUs, or 0 when the target comes before the first chunk. With empty arrays, the reads
        // below throw.
        int chunkIndex = Util.binarySearchFloor(this.timesUs, timeUs, true, true);
        SeekPoint seekPoint = new SeekPoint(this.timesUs[chunkIndex], this.offsets[chunkIndex]);
        // Example: with times 0, 5000 and 10000 and a target of 7000, the index is 1. Since 5000 <
        // 7000, the points at 5000 and 10000 are both returned.
        if (this.timesUs[chunkIndex] < timeUs && chunkIndex != this.length - 1) {
            SeekPoint nextSeekPoint = new SeekPoint(this.timesUs[chunkIndex + 1],
                    this.offsets[chunkIndex + 1]);
            return new SeekPoints(seekPoint, nextSeekPoint);
        } else {
            return new SeekPoints(seekPoint);
        }
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public String toString() {
        return "ChunkIndex(length=" + this.length + ", sizes=" + Arrays.toString(this.sizes) + ", offsets="
                + Arrays.toString(this.offsets) + ", timeUs=" + Arrays.toString(this.timesUs) + ", durationsUs="
                + Arrays.toString(this.durationsUs) + ")";
    }
}
