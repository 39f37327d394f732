/*
 * Downloads the thumbnail and full-size image of one artist or stage into app-specific external
 * storage, under images/thumbs and images/full. Each folder is created on demand, and a .nomedia
 * file is added when the folder is first made. After a thumbnail downloads, it is decoded into a
 * Drawable and stored on the Artist or Stage held in the application's map under the passed
 * object's id. The artist wins when both are given. Every failure is swallowed and doInBackground
 * returns null, so callers learn nothing about the outcome.
 */
package de.beltano.bachadvent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;

import de.beltano.bachadvent.data.Artist;
import de.beltano.bachadvent.data.Stage;
import de.beltano.bachadvent.utils.WebUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUpdateTask extends AsyncTask<String, Integer, String> {

    private static String TAG = ImageUpdateTask.class.getSimpleName();
    private Context context = null;
    private BachAdventApplication app = null;
    private Artist artist = null;
    private Stage stage = null;

    public ImageUpdateTask(Context context, BachAdventApplication app, Artist artist, Stage stage) {
        this.context = context;
        this.app = app;
        this.artist = artist;
        this.stage = stage;
    }

    @Override
    protected String doInBackground(String... params) {
        WebUtilities webUtilities = new WebUtilities();

        // getExternalFilesDir can return null, for example when no external storage is available;
        // the check below covers this together with the mount state.
        File primaryStorage = context.getExternalFilesDir(null);
        String state = Environment.getExternalStorageState();


        // Nothing is created or downloaded unless the app directory exists and storage is mounted
        // read-write.
        if (primaryStorage != null && state.equals(Environment.MEDIA_MOUNTED)) {

            // create images folder
            File imagesdir = new File(primaryStorage, "images");
            if (!imagesdir.exists()) {
                imagesdir.mkdir();
            }

            // create thumbs folder
            File thumbsdir = new File(primaryStorage, "images" + File.separator + "thumbs");
            // The .nomedia file is only written when this call creates the folder; a folder that
            // already exists without one is left as it is.
            if (!thumbsdir.exists()) {
                thumbsdir.mkdir();

                // create .nomedia file
                try {
                    File nomedia = new File(primaryStorage, "images" + File.separator + "thumbs" + File.separator + ".nomedia");
                    nomedia.createNewFile();
                } catch (Exception ignore) {

                }
            }

            // create full folder
            File fulldir = new File(primaryStorage, "images" + File.separator + "full");
            if (!fulldir.exists()) {
                fulldir.mkdir();

                // create .nomedia file
                try {
                    File nomedia = new File(primaryStorage, "images" + File.separator + "full" + File.separator + ".nomedia");
                    nomedia.createNewFile();
                } catch (Exception ignore) {

                }
            }

            // If both artist and stage are null, imageName stays empty and the target file path is
            // the thumbs folder itself. Its canonical path lacks the trailing separator that
            // isInsideFolder adds, so the check fails and no download happens.
            String imageName = "";
            if (artist != null) {
                imageName = artist.imageName;
            } else if (stage != null) {
                imageName = stage.imageName;
            }

            // Thumbs

            // download images
            try {
                String imageUrl = Constants.IMAGE_URL + "thumbs/" + imageName;
                String fileName = primaryStorage + File.separator + "images" + File.separator + "thumbs" +  File.separator + imageName;
                // The && short-circuits, so the download runs only when the resolved path lies
                // inside thumbsdir; a name such as "../x.png" resolves outside it and makes no
                // request.
                boolean imageLoaded = isInsideFolder(thumbsdir, new File(fileName)) && webUtilities.downloadImage(imageUrl, fileName);

                if (imageLoaded) {
                    File imageFile = new File(fileName);
                    // The stream reads the file just written by downloadImage, not the network
                    // response.
                    InputStream is = new FileInputStream(imageFile);

                    if (artist != null) {
                        // The drawable is set on the instance held in the app's map, not on the
                        // passed object; an id missing from the map gives null here, and the
                        // resulting exception is caught below.
                        Artist artistCheck = app.getArtistsMap().get(artist.id);
                        artistCheck.imageDrawable = Drawable.createFromStream(is, imageName);
                    } else if (stage != null) {
                        Stage stageCheck = app.getStagesMap().get(stage.id);
                        stageCheck.imageDrawable = Drawable.createFromStream(is, imageName);
                    }
                    is.close();
                }
            } catch (Exception ex) {
                // NOP;
            }

            // Full images

            // download images
            try {
                String imageUrl = Constants.IMAGE_URL + "full/" + imageName;
                String fileName = primaryStorage + File.separator + "images" + File.separator + "full" +  File.separator + imageName;
                // The full image is only stored on disk; the download result is ignored and
                // nothing is decoded.
                if (isInsideFolder(fulldir, new File(fileName))) {
                    webUtilities.downloadImage(imageUrl, fileName);
                }

            } catch (Exception ex) {
                // NOP;
            }
        }
        return null;
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links. Appending the separator stops a
     * sibling prefix from matching: "/d/thumbs2/a.png" does not start with "/d/thumbs/".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
}
