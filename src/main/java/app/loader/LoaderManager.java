package app.loader;

import androidx.lifecycle.d0_2;
import androidx.lifecycle.l_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderManager {
    /**
     * Creates a new LoaderManager for the given owner.
     */
    public static <T extends l_2 & d0_2> LoaderManager getInstance(T owner) {
        return new LoaderManagerImpl(owner, owner.x());
    }

    /**
     * Print the LoaderManager's state into the given stream.
     *
     * @param prefix Text to print at the front of each line.
     * @param fd     The raw file descriptor that the dump is being sent to.
     * @param writer A PrintWriter to which the dump is to be set.
     * @param args   Additional arguments to the dump request.
     */
    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
}
