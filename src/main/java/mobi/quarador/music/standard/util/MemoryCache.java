/*
 * Keeps decoded bitmaps in memory, keyed by path, and drops the least recently used ones once
 * their bytes pass an eighth of the maximum heap.
 */
package mobi.quarador.music.standard.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Decoded bitmaps by file path, within an eighth of the heap. */
public final class MemoryCache {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Counts bytes, so that each entry is weighed against the byte cap; for example, a
            // 100x100 ARGB_8888 bitmap weighs 40,000.
            return bitmap.getByteCount();
        }
    };

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
