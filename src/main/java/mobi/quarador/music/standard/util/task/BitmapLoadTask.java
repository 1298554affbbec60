/*
 * Decodes an image file off the UI thread, caches the decoded bitmap in the shared MemoryCache
 * under the file's path, and shows the result in the ImageView given at construction.
 * doInBackground does the decode and the cache write, then onPostExecute runs on the UI thread and
 * wraps the bitmap in a drawable for the view.
 */
package mobi.quarador.music.standard.util.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

import mobi.quarador.music.standard.util.MemoryCache;

public class BitmapLoadTask extends AsyncTask<File, Void, Bitmap> {
    private static final String LOG_TAG = BitmapLoadTask.class.getSimpleName();
    private ImageView imageView;
    private MemoryCache cache;

    @Override
    protected Bitmap doInBackground(File... files) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution, with no downscaling.
        options.inSampleSize = 1;
        bitmap = BitmapFactory.decodeFile(files[0].getPath(), options);

        //check if bitmap is broken
        if (bitmap == null) {
            // A file that fails to decode is deleted from disk.
            File uploadedImageFile = new File(files[0].getPath());
            uploadedImageFile.delete();
        } else {
            // cache bitmap
            String key = files[0].getPath();
            StringBuilder builder = new StringBuilder();
            builder.append("key==");
            builder.append(key);
            builder.append(" ,value=");
            builder.append(bitmap);
            // An existing cache entry for the same path is kept; only a missing key is filled.
            if (cache.get(key) == null){
                cache.put(key,bitmap);
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        imageView.setImageDrawable(drawable);
    }

    public BitmapLoadTask(ImageView imageView, MemoryCache cache) {
        this.imageView = imageView;
        this.cache = cache;
    }
}
