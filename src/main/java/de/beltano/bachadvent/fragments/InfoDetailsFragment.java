/*
 * Shows one of several fixed info pages inside a single layout by making the section for the
 * chosen info id visible, and for the three map pages fills a Google Maps child fragment with
 * markers. setup, or onCreate after recreation, stores the application, the activity and infoId,
 * and onCreateView keeps the inflated layout in the view field. onResume reads infoId to pick the
 * section and, for map pages, requests the map asynchronously with this fragment as callback.
 * onMapReady then branches on the same infoId to choose the markers and camera position, so setup
 * must run before the fragment resumes.
 */
package de.beltano.bachadvent.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.beltano.bachadvent.BachAdventActivity;
import de.beltano.bachadvent.BachAdventApplication;
import de.beltano.bachadvent.Constants;
import de.beltano.bachadvent.R;
import de.beltano.bachadvent.data.Stage;

import java.util.ArrayList;

/**
 * Both callback interfaces are implemented by the fragment itself, so the map requests from
 * onResume and the marker listener set in onMapReady all report back to this instance.
 */
public class InfoDetailsFragment extends Fragment implements OnMapReadyCallback,GoogleMap.OnMarkerClickListener{

    private static String TAG = InfoDetailsFragment.class.getSimpleName();

    private BachAdventActivity activity;
    private BachAdventApplication app;
    /**
     * Selects the page in onResume and the marker set in onMapReady; it stays 0 until setup runs,
     * and it is the only value written to the saved state.
     */
    private int infoId=0;
    /**
     * Kept from onCreateView because onResume looks up the page sections in this layout after the
     * view exists.
     */
    View view;


    /**
     *
     * @param _app BachAdventApplication
     * @param act BachAdventActivity
     * @param info_id id of the info page to show
     */
    public void setup(BachAdventApplication _app,
                      BachAdventActivity act,int info_id) {
        // Call this before the fragment is shown. An instance the system recreates on its own
        // gets these values back in onCreate.
        app = _app;
        activity= act;
        infoId=info_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android recreates a fragment, for example on rotation, without calling setup, so it
        // takes the activity it is attached to and the values saved below.
        if (savedInstanceState != null) {
            // The casts require the hosting activity to be a BachAdventActivity and its
            // application a BachAdventApplication, otherwise they throw ClassCastException.
            setup((BachAdventApplication) getActivity().getApplication(), (BachAdventActivity) getActivity(),
                    savedInstanceState.getInt("infoId"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads the id back under this same key, so the two keys must stay equal.
        outState.putInt("infoId", infoId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_info_details, container, false);

        return view;

    }

    @Override
    public void onResume(){
        // Runs on every resume, not only once: the section is set visible again and the map pages
        // request the map again, which is why onMapReady clears it first. Only the section
        // matching infoId is changed; the other sections keep whatever visibility the layout gives
        // them, and an id that matches no case shows no section and requests no map.
        super.onResume();
        //Infoseite
        switch(infoId){
            case Constants.INFO_TYPE_INTERACTIVE_MAP: {
                (view.findViewById(R.id.info_interactive_map)).setVisibility(View.VISIBLE);
                // The map is a child fragment declared in the layout, so it is found through the
                // child fragment manager; getMapAsync calls onMapReady once the map is available,
                // which can be after onResume has returned.
                SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.interactiveMapFragment);
                mapFragment.getMapAsync(this);
                break;
            }
            case Constants.INFO_TYPE_FOTO: {
                (view.findViewById(R.id.info_foto)).setVisibility(View.VISIBLE);
                break;
            }
            case Constants.INFO_TYPE_CUP: {
                (view.findViewById(R.id.info_cup)).setVisibility(View.VISIBLE);
                break;
            }
            case Constants.INFO_TYPE_PROGRAM: {
                (view.findViewById(R.id.info_program)).setVisibility(View.VISIBLE);
                break;
            }
            case Constants.INFO_TYPE_PARKING: {
                (view.findViewById(R.id.info_parking)).setVisibility(View.VISIBLE);
                // Parking and WC pages have their own map fragments, but all three map pages share
                // the single onMapReady callback, which tells them apart only by infoId.
                SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.parkingMapFragment);

                mapFragment.getMapAsync(this);
                break;
            }
            case Constants.INFO_TYPE_WC: {
                (view.findViewById(R.id.info_wc)).setVisibility(View.VISIBLE);
                SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.wcMapFragment);
                mapFragment.getMapAsync(this);
                break;
            }
            case Constants.INFO_TYPE_SPONSOR: {
                (view.findViewById(R.id.info_sponsor)).setVisibility(View.VISIBLE);
                break;
            }
            case Constants.INFO_TYPE_THANKS: {
                (view.findViewById(R.id.info_thanks)).setVisibility(View.VISIBLE);
                break;
            }
            case Constants.INFO_TYPE_ORGANIZATION: {
                (view.findViewById(R.id.info_organization)).setVisibility(View.VISIBLE);
                break;
            }
            case Constants.INFO_TYPE_IMPRESSUM: {
                (view.findViewById(R.id.info_impressum)).setVisibility(View.VISIBLE);
                break;
            }
            case Constants.INFO_TYPE_EVENT_2020: {
                (view.findViewById(R.id.info_event_2020)).setVisibility(View.VISIBLE);
                break;
            }
            default:break;
        }


    }

    /**
     * Builds the markers for whichever map page infoId names; any other id leaves the map empty
     * after clearing. Each branch ends with animateCamera, which moves the view smoothly to the
     * centre and zoom instead of jumping there.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // onResume asks again on every return, so the markers of the last call go first.
        googleMap.clear();
        // Parking page: six markers with the parking icon and the camera at zoom 14, two levels
        // below the other maps' zoom 16; each level doubles the scale, so this view spans about
        // four times the width and height.
        if(infoId==Constants.INFO_TYPE_PARKING) {
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.82917282413352, 10.948886199475055)).title("Parkplatz am Plaueschen Kreisel").icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83701565802004, 10.946615564031958)).title("Parkplatz Alter Friedhof").icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83386990578877, 10.953535890737953)).title("Parkplatz am Wollmarkt").icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.8340323, 10.943523199999959)).title("Parkplatz Johannisgasse").icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.835618640969365, 10.944110155105593)).title("Parkplatz Klausstraße").icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.833880623909884, 10.939325094223022)).title("Parkplatz Schönbrunnstraße").icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_icon)));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.8353614, 10.947518), 14));
        }else if(infoId==Constants.INFO_TYPE_WC){
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83301044144021, 10.944598673016344)).title("Steinernes Haus").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.832846690390795, 10.944010178573649)).title("Joh.-Seb.-Bach-Schule").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83245367080416, 10.944203297622721)).title("Waisenhaus").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.833549600223655, 10.942567222228945)).title("Münzkeller").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83232082279118, 10.945751726458752)).title("Evang. Gemeindehaus").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.834944903231445, 10.950366860852)).title("Neues Palais").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.8335742333561, 10.946931322753926)).title("WC Marktstraße (öffentlich)").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83345072477032, 10.945903028311136)).title("Cafe Marlitt (Gaststätte)").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83439030904083, 10.945966000663702)).title("Tanyas (Gaststätte)").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83390472016031, 10.945886935056592)).title("Am Rathaus (ToiToi)").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.834243, 10.9461604), 16));
        }else if(infoId==Constants.INFO_TYPE_INTERACTIVE_MAP) {
            // Only the interactive map registers the marker click listener. It combines the WC
            // page's ten toilet markers plus one more, the first four of the parking page's six
            // markers, and one marker per stage.
            googleMap.setOnMarkerClickListener(this);

            //WC
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83234792777367, 10.944593012164319)).title("Wilder Hirsch").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83301044144021, 10.944598673016344)).title("Steinernes Haus").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.832846690390795, 10.944010178573649)).title("Joh.-Seb.-Bach-Schule").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83245367080416, 10.944203297622721)).title("Waisenhaus").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.833549600223655, 10.942567222228945)).title("Münzkeller").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83232082279118, 10.945751726458752)).title("Evang. Gemeindehaus").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.834944903231445, 10.950366860852)).title("Neues Palais").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.8335742333561, 10.946931322753926)).title("WC Marktstraße (öffentlich)").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83345072477032, 10.945903028311136)).title("Cafe Marlitt (Gaststätte)").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83439030904083, 10.945966000663702)).title("Tanyas (Gaststätte)").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83390472016031, 10.945886935056592)).title("Am Rathaus (ToiToi)").icon(BitmapDescriptorFactory.fromResource(R.drawable.wc_icon)));

            //Parken
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.82917282413352, 10.948886199475055)).title("Parkplatz am Plaueschen Kreisel").icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83701565802004, 10.946615564031958)).title("Parkplatz Alter Friedhof").icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.83386990578877, 10.953535890737953)).title("Parkplatz am Wollmarkt").icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_icon)));
            googleMap.addMarker(new MarkerOptions().position(new LatLng(50.8340323, 10.943523199999959)).title("Parkplatz Johannisgasse").icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_icon)));

            //Stations
            if(app!=null) {
                ArrayList<Stage> stages = app.getStagesList();
                for (int i = 0; i < stages.size(); i++) {
                    Stage item = stages.get(i);
                    googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(item.lon), Double.parseDouble(item.lat))).title(item.title).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon)));
                }
            }
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.834243, 10.9461604), 16));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the Maps library run its default marker behaviour, which centres
        // the camera on the marker and opens its info window with the title.
        return false;
    }
}
