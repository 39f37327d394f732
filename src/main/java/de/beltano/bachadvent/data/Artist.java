package de.beltano.bachadvent.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.beltano.bachadvent.utils.StringUtils;

/**
 * One row of artists.csv: id;name;genre;imageName;description. The genre is one of
 * Constants.ARTIST_GENRE_*. A row that does not parse makes the constructor throw.
 */
public class Artist {
    public int id;
    public String name;
    public int genre;
    public String imageName;
    public String description;
    /** true when the thumbnail is bundled in the assets */
    public boolean imageInternal;
    public Drawable imageDrawable;

    public Artist(Context context, String line) {
        String[] parts = StringUtils.splitByWholeSeparatorPreserveAllTokens(line, ";");
        id = Integer.parseInt(parts[0].trim());
        name = parts[1];
        genre = Integer.parseInt(parts[2].trim());
        imageName = parts[3];
        description = parts[4];
        imageDrawable = Thumbnails.fromAssets(context, imageName);
        imageInternal = imageDrawable != null;
        if (!imageInternal) {
            imageDrawable = Thumbnails.fromExternalFiles(context, imageName);
        }
    }
}
