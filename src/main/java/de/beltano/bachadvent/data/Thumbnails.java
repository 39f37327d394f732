package de.beltano.bachadvent.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Finds the thumbnail of an artist or stage: bundled in the assets under thumbs/, or downloaded
 * before by ImageUpdateTask to images/thumbs/ in the external files folder.
 */
class Thumbnails {

    /** The bundled thumbnail, or null when the assets hold none. */
    static Drawable fromAssets(Context context, String imageName) {
        try (InputStream in = context.getAssets().open("thumbs/" + imageName)) {
            return Drawable.createFromStream(in, imageName);
        } catch (Exception e) {
            return null;
        }
    }

    /** The downloaded thumbnail, or null when there is none yet. */
    static Drawable fromExternalFiles(Context context, String imageName) {
        File extdir = context.getExternalFilesDir(null);
        if (extdir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File file = new File(extdir, "images" + File.separator + "thumbs" + File.separator + imageName);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return Drawable.createFromStream(in, imageName);
        } catch (Exception e) {
            return null;
        }
    }
}
