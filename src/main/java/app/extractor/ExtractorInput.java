/*
 * Wraps a DataReader with a growable peek buffer, so bytes can be examined ahead of the read
 * position and then consumed. position counts bytes committed from the stream. bufferPosition
 * marks how far into peekBuffer the current peek has gone, and bufferLength is how many bytes the
 * buffer holds. Reads take bytes from the buffer first and only then from the reader, and
 * skipFully drops consumed bytes from the front of the buffer.
 */
package app.extractor;

import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.Util;

import java.io.EOFException;
import java.util.Arrays;

public final class ExtractorInput {
    public final DataReader input;
    public final long streamLength;
    public long position;
    public byte[] peekBuffer;
    public int bufferPosition;
    public int bufferLength;
    public final byte[] scratch;

    public ExtractorInput(DataReader input, long position, long length) {
        this.input = input;
        this.position = position;
        this.streamLength = length;
        // The peek buffer starts at 65536 bytes. peekFully reads into scratch the bytes it does
        // not keep.
        this.peekBuffer = new byte[65536];
        this.scratch = new byte[4096];
    }

    public boolean ensureBuffered(int readLength, boolean allowEndOfInput) {
        int requiredLength = this.bufferPosition + readLength;
        // Growth example: with a 65536-byte buffer and 70000 bytes required, doubling gives
        // 131072, which is below the lower limit of 70000+65536. The new length is therefore
        // 135536. The upper limit of required plus 524288 caps growth for large requests.
        if (requiredLength > this.peekBuffer.length) {
            int newLength = Util.constrainValue(this.peekBuffer.length * 2, requiredLength + 65536,
                    requiredLength + 524288);
            this.peekBuffer = Arrays.copyOf(this.peekBuffer, newLength);
        }

        int bufferedBytes = this.bufferLength - this.bufferPosition;
        // Loops because the reader may return fewer bytes than asked. A -1 means end of input was
        // allowed and reached, and the peek position is left unchanged.
        while (bufferedBytes < readLength) {
            bufferedBytes = this.readFromInput(this.peekBuffer, this.bufferPosition, readLength, bufferedBytes, allowEndOfInput);
            if (bufferedBytes == -1) {
                return false;
            }

            this.bufferLength = this.bufferPosition + bufferedBytes;
        }

        // bufferPosition advances only after all requested bytes are present, so readFully can
        // copy the readLength bytes just behind it.
        this.bufferPosition += readLength;
        return true;
    }

    public final void commitBytes(int bytesRead) {
        if (bytesRead != -1) {
            this.position += (long) bytesRead;
        }
    }

    /**
     * Stream position plus the bytes peeked so far.
     */
    public long getPosition() {
        return this.position + (long) this.bufferPosition;
    }

    public boolean readFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) {
        if (!this.ensureBuffered(length, allowEndOfInput)) {
            return false;
        } else {
            System.arraycopy(this.peekBuffer, this.bufferPosition - length, buffer, offset, length);
            return true;
        }
    }

    public int read(byte[] buffer, int offset, int length) {
        int bytesRead = 0;
        // Buffered bytes are served first, and the reader is used only when none were buffered, so
        // one call never mixes both sources.
        if (this.bufferLength != 0) {
            bytesRead = Math.min(this.bufferLength, length);
            System.arraycopy(this.peekBuffer, 0, buffer, offset, bytesRead);
            this.skipFully(bytesRead);
        }

        if (bytesRead == 0) {
            bytesRead = this.readFromInput(buffer, offset, length, 0, true);
        }

        this.commitBytes(bytesRead);
        return bytesRead;
    }

    /**
     * Returns the running total of bytes read. It returns -1 only when nothing was read and end of
     * input is allowed. An end of input after partial data throws EOFException. Thread
     * interruption is checked before each read and surfaces as InterruptedException.
     */
    public final int readFromInput(byte[] buffer, int offset, int length, int bytesRead, boolean allowEndOfInput) {
        try {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            } else {
                int bytesInBuffer = this.input.read(buffer, offset + bytesRead, length - bytesRead);
                if (bytesInBuffer == -1) {
                    if (bytesRead == 0 && allowEndOfInput) {
                        return -1;
                    } else {
                        throw new EOFException();
                    }
                } else {
                    return bytesRead + bytesInBuffer;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions such as EOFException and InterruptedException
            // propagate without being wrapped or declared.
            throw rethrow(thrown);
        }
    }

    public boolean readFullyAllowEof(byte[] buffer, int offset, int length, boolean allowEndOfInput) {
        int bytesRead = 0;
        if (this.bufferLength != 0) {
            bytesRead = Math.min(this.bufferLength, length);
            System.arraycopy(this.peekBuffer, 0, buffer, offset, bytesRead);
            this.skipFully(bytesRead);
        }

        // Keeps reading until the request is filled or the reader reports an allowed end of input
        // with -1.
        while (bytesRead < length && bytesRead != -1) {
            bytesRead = this.readFromInput(buffer, offset, length, bytesRead, allowEndOfInput);
        }

        this.commitBytes(bytesRead);
        return bytesRead != -1;
    }

    public void peekFully(int length) {
        int bytesSkipped = Math.min(this.bufferLength, length);
        this.skipFully(bytesSkipped);

        while (bytesSkipped < length && bytesSkipped != -1) {
            int peekLength = Math.min(length, bytesSkipped + this.scratch.length);
            bytesSkipped = this.readFromInput(this.scratch, -bytesSkipped, peekLength, bytesSkipped, false);
        }

        this.commitBytes(bytesSkipped);
    }

    /**
     * Drops the first bytesSkipped buffered bytes and resets the peek position. When more than
     * 524288 bytes of the array would sit unused, the remaining bytes move into a new array of
     * 65536 plus the remaining length.
     */
    public final void skipFully(int bytesSkipped) {
        this.bufferLength -= bytesSkipped;
        this.bufferPosition = 0;
        byte[] newPeekBuffer = this.peekBuffer;
        if (this.bufferLength < this.peekBuffer.length - 524288) {
            newPeekBuffer = new byte[65536 + this.bufferLength];
        }

        System.arraycopy(this.peekBuffer, bytesSkipped, newPeekBuffer, 0, this.bufferLength);
        this.peekBuffer = newPeekBuffer;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
