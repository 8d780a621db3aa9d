/*
 * Returns the app's cache directory as a File, creating it and any missing parents first, or null
 * after logging an error when that creation fails.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class CacheDirs {

    public static File getAppCacheDir(Context c) {

        String dataDir = c.getCacheDir().getPath();

        File mediaStorageDir = new File(dataDir);

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e("", "Failed to create storage directory.");
                return null;
            }
        }

        // A new File built from the same path is returned, not the instance that was checked.
        return new File(mediaStorageDir.getPath());
    }
}
