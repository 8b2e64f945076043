/*
 * Seeks by time in a stream that has no index, narrowing a byte range until the target is found or
 * the range is small enough. startSearch must run first to create the BinarySearchState. search
 * then loops: it peeks forward to the next estimated position, asks the SeekSource to inspect
 * bytes there, and shrinks the state's bounds according to the result type. When a search ends,
 * finishSearch clears the state, releases the source and calls the onSearchFinished hook.
 * resolvePosition then either reports that the input is already in place or stores a new position
 * in the PositionHolder.
 */
package app.extractor;

import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;
import java.util.Objects;

public abstract class BinarySearchSeeker {
    /**
     * Null outside a search. search requires startSearch to have set it, and isSearching reports
     * whether it is set.
     */
    public BinarySearchSeeker.BinarySearchState searchState;
    public final BinarySearchSeeker.SeekSource source;
    /**
     * The search stops once the two bounds read at the top of the loop are at most this many
     * apart.
     */
    public final int minRangeBytes;
    public final BinarySearchSeeker.IndexSeekMap seekMap;

    /**
     * Builds the seek map shared by startSearch and getSeekPoints. No search state exists until
     * startSearch is called.
     */
    public BinarySearchSeeker(BinarySearchSeeker.TimeMapper mapper, BinarySearchSeeker.SeekSource source,
            long durationUs, long dataStart, long dataEnd, long ceilingTimeUs, long firstBlockPosition, long firstBlockSize,
            int minSearchRangeBytes) {
        this.source = source;
        this.minRangeBytes = minSearchRangeBytes;
        this.seekMap = new BinarySearchSeeker.IndexSeekMap(mapper, durationUs, dataStart, dataEnd, ceilingTimeUs,
                firstBlockPosition, firstBlockSize);
    }

    /**
     * Returns 0 when the input already sits at the chosen position, and 1 when positionHolder was
     * filled with a new one. These are the codes resolvePosition gives.
     */
    public int search(ExtractorInput input, PositionHolder positionHolder, BinarySearchSeeker.BufferState bufferState) {
        SeekSource seekSource = this.source;
        Objects.requireNonNull(seekSource);
        while (true) {
            BinarySearchState state = this.searchState;
            Objects.requireNonNull(state);
            // Each pass treats upperPosition and upperTimeUs as the two range ends and
            // nextPosition as the place to probe.
            long currentLowerBound = state.upperPosition;
            long currentUpperBound = state.upperTimeUs;
            long midpoint = state.nextPosition;

            // Example: with ends 1000 and 1500 and a minRangeBytes of 600, the gap of 500 ends the
            // search at 1000 without probing.
            if (currentUpperBound - currentLowerBound <= (long) this.minRangeBytes) {
                this.finishSearch(false, currentLowerBound);
                return this.resolvePosition(input, currentLowerBound, positionHolder);
            }

            // A probe more than 262144 bytes ahead, or behind the input, cannot be reached by
            // peeking. The caller is asked to move the input there and call search again, and the
            // search state is kept for that call.
            if (!this.skipToPosition(input, midpoint)) {
                return this.resolvePosition(input, midpoint, positionHolder);
            }

            // Resetting the peek position makes the source's reads start from the beginning of the
            // buffered data.
            input.bufferPosition = 0;
            BinarySearchSeeker.SeekResult result = seekSource.readAt(input, state.seekPosition, bufferState);

            int resultType = result.type;
            // Type -3 means nothing usable was found at the probe, so the search ends there
            // without a hit.
            if (resultType == -3) {
                this.finishSearch(false, midpoint);
                return this.resolvePosition(input, midpoint, positionHolder);
            } else if (resultType == -2) {
                long foundTime = result.timeUs;
                long foundPosition = result.position;
                state.lowerPosition = foundTime;
                state.upperPosition = foundPosition;
                state.nextPosition = BinarySearchSeeker.BinarySearchState.interpolatePosition(state.seekPosition, foundTime,
                        state.lowerTimeUs, foundPosition, state.upperTimeUs, state.upperBound);
            } else if (resultType != -1) {
                // Type 0 marks the exact spot. The search ends as a hit, and the input is moved
                // there when that position is close enough to peek to. Any other type throws.
                if (resultType != 0) {
                    throw new IllegalStateException("Invalid case");
                }
                this.finishSearch(true, result.position);
                this.skipToPosition(input, result.position);
                return this.resolvePosition(input, result.position, positionHolder);
            } else {
                long foundTime = result.timeUs;
                long foundPosition = result.position;
                state.lowerTimeUs = foundTime;
                state.upperTimeUs = foundPosition;
                state.nextPosition = BinarySearchSeeker.BinarySearchState.interpolatePosition(state.seekPosition, state.lowerPosition,
                        foundTime, state.upperPosition, foundPosition, state.upperBound);
            }
        }
    }

    public final boolean isSearching() {
        return this.searchState != null;
    }

    /**
     * The state is cleared before the hook runs, so onSearchFinished sees isSearching() return
     * false.
     */
    public final void finishSearch(boolean hitOnSeek, long fallbackPosition) {
        this.searchState = null;
        this.source.release();
        this.onSearchFinished(hitOnSeek, fallbackPosition);
    }

    /**
     * Empty hook for subclasses, called once per finished search with a flag saying whether it
     * ended on a hit.
     */
    public void onSearchFinished(boolean hitOnSeek, long fallbackPosition) {
    }

    public final int resolvePosition(ExtractorInput input, long targetPosition, PositionHolder positionHolder) {
        if (targetPosition == input.position) {
            return 0;
        } else {
            positionHolder.position = targetPosition;
            return 1;
        }
    }

    /**
     * A repeated call for the same target time keeps the running search instead of restarting it.
     */
    public final void startSearch(long timeUs) {
        BinarySearchSeeker.BinarySearchState state = this.searchState;
        if (state != null && state.targetTimeUs == timeUs) {
            return;
        }
        BinarySearchSeeker.IndexSeekMap map = this.seekMap;
        this.searchState = new BinarySearchSeeker.BinarySearchState(timeUs,
                map.mapper.timeToPosition(timeUs), map.dataStart, map.dataEnd, map.startTimeUs, map.endTimeUs,
                map.startPosition);
    }

    /**
     * Advances the input by peeking only when the target is 0 to 262144 bytes ahead. Otherwise the
     * input is left alone and false is returned.
     */
    public final boolean skipToPosition(ExtractorInput input, long targetPosition) {
        long offset = targetPosition - input.position;
        if (offset >= 0L && offset <= 262144L) {
            input.peekFully((int) offset);
            return true;
        }
        return false;
    }

    public interface SeekSource {
        SeekResult readAt(ExtractorInput input, long position, BufferState bufferState);

        void release();
    }

    /**
     * Always reports itself as seekable, and answers each seek request with one interpolated point
     * and no search.
     */
    public static class IndexSeekMap implements SeekMap {
        public final BinarySearchSeeker.TimeMapper mapper;
        public final long durationUs;
        public final long dataStart;
        public final long dataEnd;
        public final long startTimeUs;
        public final long endTimeUs;
        public final long startPosition;

        public IndexSeekMap(BinarySearchSeeker.TimeMapper mapper, long durationUs, long dataStart, long dataEnd, long startTimeUs,
                long endTimeUs, long startPosition) {
            this.mapper = mapper;
            this.durationUs = durationUs;
            this.dataStart = dataStart;
            this.dataEnd = dataEnd;
            this.startTimeUs = startTimeUs;
            this.endTimeUs = endTimeUs;
            this.startPosition = startPosition;
        }

        @Override
        public boolean isSeekable() {
            return true;
        }

        @Override
        public SeekMap.SeekPoints getSeekPoints(long timeUs) {
            long seekPosition = BinarySearchSeeker.BinarySearchState.interpolatePosition(this.mapper.timeToPosition(timeUs),
                    this.dataStart, this.dataEnd, this.startTimeUs, this.endTimeUs, this.startPosition);
            return new SeekMap.SeekPoints(new SeekPoint(timeUs, seekPosition));
        }

        @Override
        public long getDurationUs() {
            return this.durationUs;
        }
    }

    public interface TimeMapper {
        long timeToPosition(long timeUs);
    }

    /**
     * Holds the mutable bounds of one search, along with the target time that startSearch compares
     * to avoid restarting.
     */
    public static class BinarySearchState {
        public final long targetTimeUs;
        public final long seekPosition;
        public long lowerPosition;
        public long lowerTimeUs;
        public long upperPosition;
        public long upperTimeUs;
        public final long upperBound;
        public long nextPosition;

        public BinarySearchState(long targetTimeUs, long estimatedPosition, long dataStart, long dataEnd, long startTimeUs, long endTimeUs,
                long firstBlockPosition) {
            this.targetTimeUs = targetTimeUs;
            this.seekPosition = estimatedPosition;
            this.lowerPosition = dataStart;
            this.lowerTimeUs = dataEnd;
            this.upperPosition = startTimeUs;
            this.upperTimeUs = endTimeUs;
            this.upperBound = firstBlockPosition;
            this.nextPosition = interpolatePosition(estimatedPosition, dataStart, dataEnd, startTimeUs, endTimeUs, firstBlockPosition);
        }

        /**
         * Maps seekPosition linearly from dataStart..dataEnd onto startTimeUs..endTimeUs,
         * subtracts firstBlockPosition and a twentieth of the offset, then clamps the result to
         * startTimeUs..endTimeUs-1. Example: 500 in 0..1000 mapped onto 0..2000 with
         * firstBlockPosition 0 gives an offset of 1000, and 1000 - 50 = 950.
         */
        public static long interpolatePosition(long seekPosition, long dataStart, long dataEnd, long startTimeUs, long endTimeUs,
                long firstBlockPosition) {
            if (startTimeUs + 1L < endTimeUs && dataStart + 1L < dataEnd) {
                long estimatedOffset = (long) ((seekPosition - dataStart)
                        * ((float) (endTimeUs - startTimeUs) / (dataEnd - dataStart)));
                // Keep the estimate within the search range.
                return Util.constrainValue(estimatedOffset + startTimeUs - firstBlockPosition - estimatedOffset / 20L,
                        startTimeUs, endTimeUs - 1L);
            }
            // When either range spans one or less, there is nothing to divide, so the lower end is
            // returned.
            return startTimeUs;
        }
    }

    /**
     * Passed unchanged to SeekSource.readAt on every probe. Its position starts at 0.
     */
    public static final class BufferState {
        public long position = 0L;
        public ByteBuffer buffer;

        public BufferState(ByteBuffer buffer) {
            this.buffer = buffer;
        }
    }

    /**
     * Type -3 means no result, -2 and -1 each narrow one side of the range, and 0 marks the found
     * position. search throws on any other type.
     */
    public static final class SeekResult {
        public static final SeekResult NO_RESULT = new SeekResult(-3,
                -9223372036854775807L, -1L);
        public final int type;
        public final long timeUs;
        public final long position;

        public SeekResult(int type, long timeUs, long position) {
            this.type = type;
            this.timeUs = timeUs;
            this.position = position;
        }

        public static SeekResult foundPosition(long timeUs, long position) {
            return new SeekResult(-1, timeUs, position);
        }

        public static SeekResult finishedAt(long position) {
            return new SeekResult(0, -9223372036854775807L, position);
        }

        public static SeekResult seekAgain(long timeUs, long position) {
            return new SeekResult(-2, timeUs, position);
        }
    }

    /**
     * Returns the time unchanged, so the time itself serves as the position fed into
     * interpolation.
     */
    public static final class IdentityMapper implements TimeMapper {
        @Override
        public long timeToPosition(long timeUs) {
            return timeUs;
        }
    }
}
