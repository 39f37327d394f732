/*
 * Shows the details of one stage, chosen by locationId from the application's stage map: its
 * image, its title in the action bar, its opening, description and history texts, and a button
 * that opens its position in a maps app. setup, or onCreate after recreation, must supply app,
 * activity and the id before onCreateView, which builds everything in one pass; isAppInstalled
 * serves only the button's click handler. When app is null or no stage has that id, the layout is
 * returned as inflated.
 */
package de.beltano.bachadvent.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.beltano.bachadvent.BachAdventActivity;
import de.beltano.bachadvent.BachAdventApplication;
import de.beltano.bachadvent.R;
import de.beltano.bachadvent.data.Stage;
import de.beltano.bachadvent.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class LocationDetailsFragment extends Fragment {

    private static String TAG = LocationDetailsFragment.class.getSimpleName();

    private BachAdventActivity activity;
    private BachAdventApplication app;
    /**
     * Key into the stage map; saved in onSaveInstanceState, restored in onCreate, and 0 until
     * setup runs.
     */
    private int locationId=0;


    /**
     *
     * @param _app BachAdventApplication
     * @param act BachAdventActivity
     * @param id id of the location to show
     */
    public void setup(BachAdventApplication _app,
                      BachAdventActivity act,int id) {
        app = _app;
        activity= act;
        locationId=id;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android recreates a fragment, for example on rotation, without calling setup, so it
        // takes the activity it is attached to and the values saved below.
        if (savedInstanceState != null) {
            setup((BachAdventApplication) getActivity().getApplication(), (BachAdventActivity) getActivity(),
                    savedInstanceState.getInt("locationId"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("locationId", locationId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_details, container, false);

        if(app!=null) {
            SparseArray<Stage> stagesmap=app.getStagesMap();

            // SparseArray.get returns null for an unknown id, which the next check turns into an
            // unfilled view.
            final Stage currentStage=stagesmap.get(locationId);
            if(currentStage!=null){

                ImageView iv=view.findViewById(R.id.locationImageView);
                // Image lookup order: the bundled asset under "full/", then on IOException the
                // file of the same name under images/full in the app's external files directory,
                // then the no_image drawable. For example, if both the asset and the external file
                // are missing, the FileNotFoundException thrown inside the inner catch escapes to
                // the outer catch, which shows no_image; unavailable or unmounted external storage
                // goes straight to no_image.
                try {
                    if(currentStage.imageName!=null) {
                        try (InputStream ims = activity.getAssets().open("full/" + currentStage.imageName)) {
                            iv.setImageDrawable(Drawable.createFromStream(ims, currentStage.imageName));
                        }catch (IOException e){
                            //Filesystem
                            File extFilesDir=activity.getExternalFilesDir(null);
                            if(extFilesDir!=null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                                File dir=new File(extFilesDir,"images"+File.separator+ "full"+File.separator);
                                File imageFile=new File(dir,currentStage.imageName);
                                try (InputStream fileStream = new FileInputStream(imageFile)) {
                                    iv.setImageDrawable(Drawable.createFromStream(fileStream, currentStage.imageName));
                                }
                            }else {
                                iv.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
                            }

                        }
                    }else{
                        //Standard Icon Drawable
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
                    }
                }catch (Exception e){
                    //Standard Icon Drawable
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.no_image));

                }


                if(activity.getSupportActionBar() != null)
                    activity.getSupportActionBar().setTitle(currentStage.title );
                ((TextView)(view.findViewById(R.id.locationOpeningsTextView))).setText(Html.fromHtml(currentStage.opening).toString());
                ((TextView)(view.findViewById(R.id.locationTextView))).setText(Html.fromHtml(currentStage.description).toString());
                ((TextView)(view.findViewById(R.id.locationHistoryTextView))).setText(Html.fromHtml(currentStage.history).toString());

                Button mapsb=view.findViewById(R.id.mapsButton);
                mapsb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both coordinate strings must be non-empty; otherwise the click does
                        // nothing.
                        if (currentStage != null && StringUtils.isNotEmpty(currentStage.lon) && StringUtils.isNotEmpty(currentStage.lat) ) {
                            Intent mapIntent=null;
                            try {
                                // The title is URL-encoded and wrapped in %22, an encoded double
                                // quote, as a label in parentheses after the coordinates;
                                // URLEncoder.encode without a charset argument uses the platform
                                // default.
                                mapIntent=new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("https://maps.google.com/maps?q="+currentStage.lon+","+currentStage.lat+" (%22"+ URLEncoder.encode(currentStage.title)+"%22)&dirflg=w"));
                                // With the maps app installed the intent is pinned to its
                                // activity; otherwise any app that handles the https URL can take
                                // it. If no app accepts it, ActivityNotFoundException is swallowed
                                // and the click has no effect.
                                if (isAppInstalled("com.google.android.apps.maps")) {
                                    mapIntent.setClassName("com.google.android.apps.maps",
                                            "com.google.android.maps.MapsActivity");
                                }
                                startActivity(mapIntent);
                            }
                            catch(ActivityNotFoundException ex)
                            {
                                // no app available to show the map
                            }
                        }
                    }
                });
            }

        }

        return view;

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the assignment after it means the package exists.
     */
    private boolean isAppInstalled(String packageName) {

        PackageManager pm = activity.getApplicationContext().getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        return installed;
    }

}
