/*
 * Seek map for a stream with a fixed bitrate, converting between byte positions and times linearly
 * from dataStart. Seek positions are rounded down to whole blocks and clamped inside the data.
 * When the input length is -1, the map is not seekable and every seek returns the data start.
 */
package app.extractor;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekMap.SeekPoints;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Util;

public class ConstantBitrateSeekMap implements SeekMap {
    public final long inputLength;
    public final long dataStart;
    public final int blockSize;
    public final int bitrate;
    public final long dataSize;
    public final long durationUs;

    public ConstantBitrateSeekMap(long inputLength, long dataStart, int bitrate, int blockSize) {
        this.inputLength = inputLength;
        this.dataStart = dataStart;
        // A block size of -1 is treated as 1, so seek positions can then fall on any byte.
        this.blockSize = blockSize == -1 ? 1 : blockSize;
        this.bitrate = bitrate;
        if (inputLength == -1L) {
            this.dataSize = -1L;
            this.durationUs = -9223372036854775807L;
        } else {
            this.dataSize = inputLength - dataStart;
            this.durationUs = bytesToDurationUs(inputLength, dataStart, bitrate);
        }

    }

    public static long bytesToDurationUs(long position, long dataStart, int bitrate) {
        // Example: 16000 bytes past dataStart at a bitrate of 128000 give 16000*8*1000000/128000 =
        // 1000000 microseconds. Positions before dataStart count as 0 bytes.
        return Math.max(0L, position - dataStart) * 8L * 1000000L / (long) bitrate;
    }

    public long getTimeUs(long position) {
        return bytesToDurationUs(position, this.dataStart, this.bitrate);
    }

    @Override
    public boolean isSeekable() {
        return this.dataSize != -1L;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        if (this.dataSize == -1L) {
            return new SeekPoints(new SeekPoint(0L, this.dataStart));
        } else {
            long bytePosition = (long) this.bitrate * timeUs / 8000000L;
            // Rounds down to a whole block. Example: at bitrate 128000 and 1000000 microseconds
            // the byte position is 16000, and with blockSize 1024 it becomes 15360.
            long dataOffset = bytePosition / (long) this.blockSize * (long) this.blockSize;
            // Clamping keeps room for one full block before the data end, and never goes below the
            // data start.
            dataOffset = Util.constrainValue(dataOffset, 0L, this.dataSize - (long) this.blockSize);
            long seekPosition = this.dataStart + dataOffset;
            long seekTimeUs = this.getTimeUs(seekPosition);
            SeekPoint seekPoint = new SeekPoint(seekTimeUs, seekPosition);
            // A second point one block later is added only when the rounded time falls before the
            // target and that block starts before the input end.
            return seekTimeUs >= timeUs
                    || (long) this.blockSize + seekPosition >= this.inputLength
                            ? new SeekPoints(seekPoint)
                            : new SeekPoints(seekPoint, new SeekPoint(this.getTimeUs(seekPosition + (long) this.blockSize), seekPosition + (long) this.blockSize));
        }
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }
}
