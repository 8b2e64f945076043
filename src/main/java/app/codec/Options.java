/*
 * Holds option values keyed by Option in an array map and acts as a Key. Equality and hash come
 * from the map, and updateDigest feeds each entry's key bytes and value through that option's
 * updater.
 */
package app.codec;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.collection.CustomArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    public final ArrayMap<Option<?>, Object> values = new CustomArrayMap<>();

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        for (int i = 0; i < this.values.size(); ++i) {
            Option<?> option = this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            Option.CacheKeyUpdater cacheKeyUpdater = option.updater;
            // Key bytes are encoded from the key string once, on the first digest, and cached on
            // the Option for later calls.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            cacheKeyUpdater.update(option.keyBytes, value, messageDigest);
        }
    }

    public <T> T get(Option<T> option) {
        // containsKey separates an explicitly stored null, which is returned as is, from an absent
        // option, which yields its defaultValue.
        return this.values.containsKey(option) ? (T) this.values.getOrDefault(option, null) : option.defaultValue;
    }

    public void putAll(Options options) {
        // Entries from the other Options overwrite any existing values stored under the same
        // Option.
        this.values.putAll((SimpleArrayMap<Option<?>, Object>) options.values);
    }

    @Override
    public boolean equals(Object thatObject) {
        if (thatObject instanceof Options) {
            Options that = (Options) thatObject;
            return this.values.equals(that.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
