package de.beltano.bachadvent.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.beltano.bachadvent.utils.StringUtils;

/**
 * One row of stages.csv: id;title;address;imageName;lon;lat;opening;description;history. The
 * code passes lon as the latitude and lat as the longitude, so the data holds them that way. A
 * row that does not parse makes the constructor throw.
 */
public class Stage {
    public int id;
    public String title;
    public String address;
    public String imageName;
    public String lon;
    public String lat;
    public String opening;
    public String description;
    public String history;
    /** true when the thumbnail is bundled in the assets */
    public boolean imageInternal;
    public Drawable imageDrawable;

    public Stage(Context context, String line) {
        String[] parts = StringUtils.splitByWholeSeparatorPreserveAllTokens(line, ";");
        id = Integer.parseInt(parts[0].trim());
        title = parts[1];
        address = parts[2];
        imageName = parts[3];
        lon = parts[4];
        lat = parts[5];
        opening = parts[6];
        description = parts[7];
        history = parts[8];
        imageDrawable = Thumbnails.fromAssets(context, imageName);
        imageInternal = imageDrawable != null;
        if (!imageInternal) {
            imageDrawable = Thumbnails.fromExternalFiles(context, imageName);
        }
    }
}
