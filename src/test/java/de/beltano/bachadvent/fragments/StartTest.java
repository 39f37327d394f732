package de.beltano.bachadvent.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import de.beltano.bachadvent.AppTestBase;
import de.beltano.bachadvent.BachAdventActivity;
import de.beltano.bachadvent.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, as the README's start command runs it: it writes target/screenshot.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void startShowsHomeWithScaledBackgroundAndABannerThatOpensItsSponsor() throws Exception {
        BachAdventActivity activity = start();
        HomeFragment home = (HomeFragment) shown(activity);
        assertEquals("BachAdvent", title(activity));

        ImageView back = home.getView().findViewById(R.id.backImageView);
        float[] matrix = new float[9];
        back.getImageMatrix().getValues(matrix);
        float screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth / back.getDrawable().getIntrinsicWidth(), matrix[Matrix.MSCALE_X], 0.001f);

        ImageView sponsor = home.getView().findViewById(R.id.sponsorImageView);
        Bitmap shownBanner = ((BitmapDrawable) sponsor.getDrawable()).getBitmap();
        int banner = -1;
        for (int i = 0; i < home.bannerId.length; i++) {
            if (shownBanner.sameAs(BitmapFactory.decodeResource(activity.getResources(), home.bannerId[i]))) {
                banner = i;
            }
        }
        assertTrue("a sponsor banner is shown", banner >= 0);
        assertEquals(sponsor.getWidth(), shownBanner.getWidth() * sponsor.getHeight() / shownBanner.getHeight(), 1);

        sponsor.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(home.bannerUrl[banner], intent.getDataString());

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(new File("target", "screenshot.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
