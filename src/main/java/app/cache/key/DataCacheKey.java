/*
 * Combines a source key and a signature key into one Glide cache key, so equality, hashing and the
 * disk-cache digest all depend on both parts.
 */
package app.cache.key;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class DataCacheKey implements Key {
    public final Key sourceKey;
    public final Key signature;

    @Override
    public boolean equals(Object o) {
        return o instanceof DataCacheKey
                && this.sourceKey.equals(((DataCacheKey) o).sourceKey)
                && this.signature.equals(((DataCacheKey) o).signature);
    }

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public int hashCode() {
        int hash = this.sourceKey.hashCode();
        return hash * 31 + this.signature.hashCode();
    }

    @Override
    public String toString() {
        return "DataCacheKey{sourceKey=" + this.sourceKey + ", signature=" + this.signature + '}';
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The source is fed before the signature, so swapping these two calls changes every
        // disk-cache key.
        this.sourceKey.updateDiskCacheKey(messageDigest);
        this.signature.updateDiskCacheKey(messageDigest);
    }
}
