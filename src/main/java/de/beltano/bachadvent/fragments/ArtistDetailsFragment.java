package de.beltano.bachadvent.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.beltano.bachadvent.BachAdventActivity;
import de.beltano.bachadvent.BachAdventApplication;
import de.beltano.bachadvent.R;
import de.beltano.bachadvent.data.Artist;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one artist: its picture, its text, and the button that stars or unstars it.
 */
public class ArtistDetailsFragment extends Fragment {

    private BachAdventActivity activity;
    private BachAdventApplication app;
    private int artistId = 0;

    /**
     * @param _app BachAdventApplication
     * @param act BachAdventActivity
     * @param id id of the artist to show
     */
    public void setup(BachAdventApplication _app,
                      BachAdventActivity act, int id) {
        app = _app;
        activity = act;
        artistId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android recreates a fragment, for example on rotation, without calling setup, so it
        // takes the activity it is attached to and the values saved below.
        if (savedInstanceState != null) {
            setup((BachAdventApplication) getActivity().getApplication(), (BachAdventActivity) getActivity(),
                    savedInstanceState.getInt("artistId"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("artistId", artistId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_details, container, false);

        if (app != null) {
            final Artist artist = app.getArtistsMap().get(artistId);
            if (artist != null) {
                if (activity.getSupportActionBar() != null)
                    activity.getSupportActionBar().setTitle(artist.name);

                // The picture is found as a stage's is: bundled assets under full/, then
                // images/full/ in the external files folder, then the no_image placeholder.
                Drawable picture = null;
                try (InputStream ims = activity.getAssets().open("full/" + artist.imageName)) {
                    picture = Drawable.createFromStream(ims, artist.imageName);
                } catch (IOException e) {
                    File extFilesDir = activity.getExternalFilesDir(null);
                    if (extFilesDir != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // null when the picture has not been downloaded
                        picture = Drawable.createFromPath(new File(extFilesDir, "images" + File.separator + "full" + File.separator + artist.imageName).getPath());
                    }
                }
                ((ImageView) view.findViewById(R.id.artistImageView))
                        .setImageDrawable(picture != null ? picture : getResources().getDrawable(R.drawable.no_image));

                ((TextView) view.findViewById(R.id.artistTextView)).setText(Html.fromHtml(artist.description).toString());

                final Button favoriteButton = view.findViewById(R.id.favoriteButton);
                favoriteButton.setText(app.getFavs().contains(artist.id) ? R.string.button_remove_favorite : R.string.button_add_favorite);
                favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (app.getFavs().contains(artist.id)) {
                            app.removeFavorite(artist.id);
                            favoriteButton.setText(R.string.button_add_favorite);
                        } else {
                            app.addFavorite(artist.id);
                            favoriteButton.setText(R.string.button_remove_favorite);
                        }
                    }
                });
            }
        }
        return view;
    }
}
