/*
 * Implements HolderHost.Callback by keeping only the given NetworkUtils reference.
 */
package app.media;

public final class HolderCallback implements HolderHost.Callback {
    public final NetworkUtils holder;

    public HolderCallback(NetworkUtils networkUtils, HolderHost holderHost) {
        this.holder = networkUtils;
    }
}
