/*
 * The player reads through readAt with absolute positions. The size is taken once at construction,
 * so getSize does not reflect later growth of the file.
 */
package widget;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/** A local file read through random access, handed to the player instead of a path. */
public class FileMediaDataSource implements IMediaDataSource {
    private RandomAccessFile file;
    private final long size;

    public FileMediaDataSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.size = this.file.length();
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Seeking only when the position differs avoids a system call on sequential reads.
        if (file.getFilePointer() != position) file.seek(position);
        if (size == 0) return 0;
        // read returns -1 at end of file and may return fewer bytes than asked for.
        return file.read(buffer, offset, size);
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public void close() throws IOException {
        file.close();
        file = null;
    }
}
