/*
 * Shows the start screen: a background image scaled to the screen width, and a banner picked at
 * random each time the fragment resumes. Tapping the banner hands its matching web address to an
 * ACTION_VIEW intent.
 */
package de.beltano.bachadvent.fragments;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.beltano.bachadvent.R;
import de.beltano.bachadvent.utils.ScaleImageView;

public class HomeFragment extends Fragment {

    /**
     * Parallel to bannerUrl: entry i opens bannerUrl[i], so both arrays need the same length and
     * order.
     */
    int bannerId[] = { R.drawable.banner_hoffm, R.drawable.banner_pu, R.drawable.banner_schwkk, R.drawable.banner_spk, R.drawable.banner_wa };
    String bannerUrl[] = {"https://www.sponsor-one.example", "https://www.sponsor-two.example", "https://www.sponsor-three.example", "https://www.sponsor-four.example/", "https://www.sponsor-five.example"};
    int currentBanner = 0;

    ScaleImageView sponsorImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container,
                false);

        // scale the background image to the screen width
        final ImageView backImageView = ((ImageView) rootView.findViewById(R.id.backImageView));
        Matrix matrix = backImageView.getImageMatrix();
        float imageWidth = backImageView.getDrawable().getIntrinsicWidth();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Ratio of screen width to image width, for example a 720 px wide image on a 1080 px
        // screen gives 1.5; it is applied to both axes to keep the aspect ratio.
        float scaleRatio = screenWidth / imageWidth;
        matrix.postScale(scaleRatio, scaleRatio);
        backImageView.setImageMatrix(matrix);


        sponsorImageView = (ScaleImageView) rootView.findViewById(R.id.sponsorImageView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Math.random() stays below 1, so the index runs from 0 to length minus 1; for example
        // 0.99 times 5 is 4.95, which becomes 4.
        currentBanner = (int) (Math.random() * bannerId.length);

        if( sponsorImageView != null ) {
            sponsorImageView.setImageResource(bannerId[currentBanner]);

            sponsorImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri;
                    // Reads currentBanner at tap time, which onResume set for the banner on
                    // screen.
                    uri = Uri.parse(bannerUrl[currentBanner]);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

        }

    }
}
