/*
 * Draws the view into an ARGB_8888 bitmap of the same size, writes it as a PNG into the public
 * pictures directory, and returns that file. The name is "pnr_" followed by the current time in
 * milliseconds. A null view returns null, a write failure returns null after a toast, and a
 * success toasts the saved path.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a view shows as a PNG in the pictures folder of the external storage.
 */
public class ScreenshotHelper {

    public static File saveView(Activity activity, View view) {
        if (view == null) return null;
        // Uses the view's laid-out size; a view not yet measured has a width or height of 0, and
        // createBitmap throws IllegalArgumentException for that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored; if the folder can't be made, opening the stream fails
        // and the IOException branch returns null.
        dir.mkdirs();
        File image = new File(dir, "pnr_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The quality value of 100 has no effect for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(activity, "Image not saved", Toast.LENGTH_SHORT).show();
            return null;
        }
        Toast.makeText(activity, "Saved to " + image.getPath(), Toast.LENGTH_SHORT).show();
        return image;
    }
}
