/*
 * Shows a Google Map with the user's position and numbered markers for the places passed in the
 * fragment arguments, and lists those places below it sorted by distance from the user.
 * onViewCreated reads the arguments and takes one snapshot of GPS state and location permission.
 * onResume requests the map and, when allowed, builds a GoogleApiClient and asks for location
 * updates. onMapReady, onConnected, the last-known-location callback and a successful settings
 * check all lead to initDynamicMarkers. initDynamicMarkers plots the places only once both
 * googleMap and currentLocation are set, and those two fields are the state every path shares.
 * Without permission on API 23 and above, a latitude and longitude stored in SessionStores stand
 * in for a live fix.
 */
package com.peltezo.ui.fragment;

import android.Manifest;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.adapter.MarkerListAdapter;
import com.peltezo.interfaces.IMapListClickListener;
import com.peltezo.models.MapModel;
import com.peltezo.support.RecyclerviewItemDecoration;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

public class MapFragment extends Fragment implements IMapListClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * Request code for the location-settings resolution dialog; onActivityResult matches on it and
     * restarts location updates when the user accepts.
     */
    private static final int REQUEST_CHECK_SETTINGS = 98;
    public static final int REQUEST_CODE_FOR_PERMISSIONS=99;
    Bundle arguments;
    MarkerListAdapter markerListAdapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Places to plot, read from the "map_details" argument; each item's lat, lang and id are
     * strings, and onBoardMarkers parses the coordinates as doubles.
     */
    ArrayList<MapModel> mapModels;
    RecyclerView markerRecyclerView;

    GoogleApiClient googleApiClient;
    /**
     * Read in onViewCreated and read again when the my-location button is tapped; it gates
     * location start in onResume on API 23+ and decides between tracking and turnOnGps in
     * onConnected.
     */
    boolean isGpsEnabled = false;
    boolean hasCheckedLocation = false;
    LocationManager gpsLocationManager;
    Context context;
    LocationManager locationManager;
    /**
     * Log tag, set to the runtime simple class name.
     */
    private String TAG = getClass().getSimpleName();
    private ProgressBar progressBar;
    private LinearLayout linearMap;

    /**
     * Latest known fix, set by onLocationChanged, by the last-known-location callback or by the
     * session fallback; while it is null, several methods treat that as the signal to start
     * location updates.
     */
    Location currentLocation;
    LatLng currentLatLng;
    /**
     * Stays false until the first red marker is drawn, so the zoom-in and ripple animation happen
     * once per fragment instance.
     */
    private boolean firstTimeZoom = false;
    /**
     * Red marker for the user's position; kept so the previous one can be removed before a new one
     * is added.
     */
    Marker currentLocationMarker;
    private Dialog mDialogGPS;
    /**
     * Repeating ripple animator created in OverLay and ended in onDestroy.
     */
    ValueAnimator animator;
    /**
     * Snapshot taken once in onViewCreated; onResume and checkLocationPermission use it, while
     * onConnected, startLocationUpdates and onMapReady check the permission again live.
     */
    int locationPermissionStatus;
    /**
     * Null until onMapReady; marker and camera work is skipped or deferred while it is null.
     */
    GoogleMap googleMap;
    /**
     * Origin for the distance sort in onBoardMarkers, also handed to the list adapter.
     */
    LatLng centerLatLng;
    /**
     * location request used for updates and settings checks
     */
    LocationRequest locationRequest;
    /**
     * nested map fragment
     */
    SupportMapFragment mapFragment;
    /**
     * The map is declared inside this fragment's own layout, so it is found through the child
     * fragment manager.
     */
    FragmentManager childFragmentManager;
    /**
     * set once a location update has been received
     */
    private volatile boolean hasLocationUpdate = false;

    Timer timer = new Timer();

    private boolean loading = true;

TextView labelTextView;
    /**
     * Screen name and program id from the arguments; fromScreen picks the label text, and both are
     * passed on to the list adapter.
     */
    String fromScreen;
String programId;
@SuppressLint("MissingPermission")
@Override
public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    context = this.getContext();

    arguments = getArguments();
    if (arguments != null) {
        // Unchecked cast; if the argument is missing, mapModels stays null and onBoardMarkers
        // plots nothing and builds an empty list.
        mapModels= (ArrayList<MapModel>) arguments.getSerializable("map_details");
        fromScreen=arguments.getString("from");
        programId=arguments.getString("programId");
    }
    progressBar = view.findViewById(R.id.progressBar);
    markerRecyclerView = view.findViewById(R.id.marker_rlist);
    labelTextView = view.findViewById(R.id.marker_lable_tview);
    // Matching is case-insensitive; any other value hides the label, and a null value leaves the
    // label as the layout defines it.
    if (fromScreen!=null) {
        if (fromScreen.equalsIgnoreCase("LIGHTING_DISCOUNT")) {
            labelTextView.setText("Participating Lighting Retailers Near You:");
        } else if (fromScreen.equalsIgnoreCase("HOME_ENERGY_UPGRADES")) {
            labelTextView.setText("Local Community Agencies Near You");

        } else {
            labelTextView.setVisibility(View.GONE);
        }
    }
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);


    // GPS provider state is read once here; only the my-location button handler refreshes it
    // later.
    gpsLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    isGpsEnabled = gpsLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    locationPermissionStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
// the map is a fragment nested inside this fragment

    childFragmentManager = getChildFragmentManager();
    // The lifecycle methods below forward destroy, low-memory and resume calls to this nested map
    // fragment.
    mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map);

    // On failure the Play Services error dialog is shown first, then this alert; setup carries on
    // either way.
    if(!isGooglePlayServicesAvailable()){
        Utils.showAlert(this.getContext(),"play services not available in your mobile");
    }

}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onViewCreated looks up progressBar, marker_rlist, marker_lable_tview and the map
        // fragment by id in this layout.
        return inflater.inflate(R.layout.fragment_maps, container, false);
    }

    /* :::::::::::::::::::::::::::::::: BEGIN ACTIVITY FUNCTIONS :::::::::::::::::::::::::::::::: */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions are printed rather than thrown, so ending the animator and disconnecting
            // the client below still run.
            mapFragment.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ending the repeating animator stops further updates to the overlay once the fragment is
        // going away.
        if (animator != null)
            animator.end();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapFragment.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting the map on every resume means onMapReady runs again and reapplies the map
        // settings and the my-location button listener.
        mapFragment.getMapAsync(this);
        mapFragment.onResume();
        // On API 23+ location work starts only when the snapshot shows the permission granted and
        // GPS on; otherwise onMapReady falls back to the stored session location. Below API 23 no
        // runtime permission applies, so it starts unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (locationPermissionStatus == PackageManager.PERMISSION_GRANTED && isGpsEnabled) {
                buildGoogleApiClient();
                startLocationUpdates();
            }
        } else {
            buildGoogleApiClient();
            startLocationUpdates();
        }

    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /* ::::::::::::::::::::::::::::::::: END ACTIVITY FUNCTIONS ::::::::::::::::::::::::::::::::: */

    /* :::::::::::::::::::::::::::::::: BEGIN APP FUNCTIONS :::::::::::::::::::::::::::::::::::::: */

    private boolean isGooglePlayServicesAvailable() {
        // Any status other than SUCCESS shows the library's error dialog with request code 0 and
        // returns false.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (status != ConnectionResult.SUCCESS) {
             GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 0).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Acts only on API 23+ without the permission: it builds a Location from the two session
     * strings, then draws the red marker and the places. If either stored value is null, nothing
     * is drawn; a non-numeric value makes parseDouble throw.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkLocationPermission() {
        // without the permission, fall back to the location stored in the session
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && locationPermissionStatus != PackageManager.PERMISSION_GRANTED) {
            currentLocation = new Location("userLcoation");

            if (SessionStores.getUserLatitude(getContext()) != null && SessionStores.getUserLongitude(getContext()) != null) {
                currentLocation.setLatitude(Double.parseDouble(SessionStores.getUserLatitude(getContext())));
                currentLocation.setLongitude(Double.parseDouble(SessionStores.getUserLongitude(getContext())));
                showCurrentLocationMarker(currentLocation);
                initDynamicMarkers(currentLocation);
            }

        }
    }

    /**
     * Renders the marker layout off screen into a bitmap. "animate" picks the circular shape used
     * for the ripple, and any other action picks the pin; an empty label hides the text view. For
     * example, onBoardMarkers passes ("3", "toLatLong") for the third-nearest place, giving a pin
     * labelled 3.
     */
    private Bitmap createStoreMarker(String markerLabel, String animateAction) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerLayout = inflater.inflate(R.layout.view_custom_marker, null);

        final ImageView profileImage = (ImageView) markerLayout.findViewById(R.id.profile_image);
        final TextView markerNumber = (TextView) markerLayout.findViewById(R.id.text_view);

        if (animateAction.equalsIgnoreCase("animate")) {
            profileImage.setImageResource(R.drawable.ic_circular_shape);
        } else {
            profileImage.setImageResource(R.drawable.ic_map_marker);
        }

        if ((!markerLabel.equals("")) & markerLabel != "null") {
            markerNumber.setText(markerLabel);
        } else {
            markerNumber.setVisibility(View.GONE);
        }
        // UNSPECIFIED lets the view take its natural size; layout then places it at the origin so
        // draw fills a bitmap of exactly that size.
        markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight());
        final Bitmap bitmap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        markerLayout.draw(canvas);
        return bitmap;

    }


    /**
     * Asks the settings API whether the device settings meet locationRequest; setAlwaysShow asks
     * for the resolution dialog to be shown. The callback plots places on SUCCESS when a location
     * is known, and on RESOLUTION_REQUIRED opens the system dialog whose answer returns through
     * onActivityResult. SETTINGS_CHANGE_UNAVAILABLE is only logged.
     */
    private void displayLocationSettingsRequest(Activity context) {
        // locationRequest is shared with startLocationUpdates; whichever runs first creates it,
        // with the same values in both places.
        if(locationRequest==null) {
            locationRequest = new LocationRequest();
            // Both intervals are in milliseconds.
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(3000);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes
                            .SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        if(currentLocation!=null) {
                            initDynamicMarkers(currentLocation);
                        }
                        break;

                    case LocationSettingsStatusCodes
                            .RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);

                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }

                        break;
                    case LocationSettingsStatusCodes
                            .SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }


    /*****************************************************/
    private void initRecyclerView(ArrayList<MapModel> mapModelsLocal,LatLng currentLocationLatLon) {
        // The adapter receives this fragment as its IMapListClickListener, so taps on a list item
        // arrive at onMapFocusItem.
        markerListAdapter = new MarkerListAdapter(getActivity(),this, mapModelsLocal, currentLocationLatLon,fromScreen,programId);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        markerRecyclerView.setLayoutManager(layoutManager);
        markerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // onBoardMarkers runs again on each resume; the spacing is added only once.
        if (markerRecyclerView.getItemDecorationCount() == 0)
            markerRecyclerView.addItemDecoration(new RecyclerviewItemDecoration(this.getContext(), LinearLayoutManager.VERTICAL, 25));
        markerRecyclerView.setAdapter(markerListAdapter);

    }

    /**
     * Posting with zero delay runs the overlay code on the calling thread's looper after the
     * current call returns, which is after the camera animation has started. The overlay starts
     * 1000 m wide and fully transparent, and OverLay then animates it.
     */
    private void rippleEffectMarker(final Marker locationMarker, final LatLng latLng) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        /**rippleEffectMarker mark**/
                        GroundOverlay circle = googleMap.addGroundOverlay(new GroundOverlayOptions()
                                .position(latLng, 1000)
                                .transparency(1)
                                .image(BitmapDescriptorFactory.fromBitmap(createStoreMarker("null", "animate"))));
                        OverLay(circle);


                    }
                }, 0);
    }

    /**
     * Does nothing until the map is ready. Each call replaces the red marker; only the first call
     * zooms to level 13 and starts the ripple.
     */
    private void showCurrentLocationMarker(Location currentLocation) {
        if (googleMap != null) {
            if (currentLocationMarker != null)
                currentLocationMarker.remove();
            currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            final MarkerOptions opts = new MarkerOptions();
            opts.position(currentLatLng);
            opts.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            currentLocationMarker = googleMap.addMarker(opts);

            if (!firstTimeZoom) {
                CameraPosition initialPosition =
                        new CameraPosition.Builder()
                                .target(new LatLng(currentLatLng.latitude, currentLatLng.longitude))
                                .zoom(13)
                                .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(initialPosition));
                rippleEffectMarker(currentLocationMarker, currentLatLng);
                    firstTimeZoom = true;

            }

        }
    }

    /*on gps */
    private void turnOnGps() {
        // Clearing removes all markers and overlays; they are drawn again once a settings check
        // succeeds and onBoardMarkers runs.
        if (googleMap != null)
            googleMap.clear();
        displayLocationSettingsRequest(getActivity());

    }

    /**************************
     * region overlay
     *
     * @param circle
     *****************************/
    public void OverLay(GroundOverlay circle) {
        // Grows the overlay width from 0 to 2000 m over 2 s, linearly, and repeats. Transparency
        // follows the animated fraction, so the ring fades as it widens: at 1 s it is 1000 m wide
        // and half transparent. With 99999 repeats of 2 s it runs about 55 hours unless onDestroy
        // ends it.
        int minRadius = 0;
        int maxRadius = 2000;
        animator = ValueAnimator.ofInt(minRadius, maxRadius);
        animator.setRepeatCount(99999);
        animator.setDuration(2000);
        animator.setEvaluator(new IntEvaluator());
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                int animated = (Integer) animation.getAnimatedValue();

                // setDimensions takes the width in metres; the height follows the image's aspect
                // ratio.
                circle.setDimensions(animated);
                circle.setTransparency(fraction);


            }
        });
        animator.start();


    }

    FusedLocationProviderClient fusedLocationClient;

    /**
     * gather last known Location
     *
     * @param ctx
     */
    public Location getLastKnownLocation(Context ctx) {
            // The lookup is asynchronous: the method returns currentLocation as it stands before
            // the task completes. The success callback later sets the field and calls
            // initDynamicMarkers. Without fine-location permission, no request is made and the
            // current value is returned.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);
            // request the most recent Location
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient.getLastLocation() .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            currentLocation = location;
                            initDynamicMarkers(location);
                        }
                    }
                })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.d(TAG, "Error trying to get last GPS location");
                                e.printStackTrace();
                            }
                        });
            }

        return currentLocation;
    }

    /**
     * Reads the currentLocation field rather than its parameter. If no fix exists yet it starts
     * updates, and it plots only when both the fix and the map are present, so whichever of the
     * two arrives last triggers the plotting.
     */
    public void initDynamicMarkers(Location location) {
        if (currentLocation == null) {
            startLocationUpdates();
        }
        if (currentLocation != null && googleMap != null) {
            onBoardMarkers(currentLocation);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i("onActivityResult()  ", Integer.toString(resultCode));
        // Only REQUEST_CHECK_SETTINGS with RESULT_OK is handled; a cancelled settings dialog
        // leaves location off.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                }
                break;
        }
    }

    @Override
    public void onMapFocusItem(LatLng latLng) {
        if(googleMap!=null)
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(latLng.latitude, latLng.longitude))
                    .zoom(16)
                    .build()));

    }

    /**
     * Measures the great-circle distance in metres from the location to each place, orders the
     * places through a TreeMap keyed by distance, and builds copies carrying that distance as
     * meter. It then adds pins numbered from the nearest, rebuilds the list and hides the spinner.
     * Example: place A at 800 m and B at 300 m give B pin 1 and A pin 2, and the list shows B then
     * A.
     */
    public void onBoardMarkers(Location location) {
        centerLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        HashMap<Double, String> idByDistance = new HashMap<Double, String>();
        if (mapModels != null) {
            for (int i = 0; i < mapModels.size(); i++) {
                Location locationB = new Location("LocationB");
                locationB.setLatitude(Double.parseDouble(mapModels.get(i).getLat()));
                locationB.setLongitude(Double.parseDouble(mapModels.get(i).getLang()));
                LatLng latLngB = new LatLng(Double.parseDouble(mapModels.get(i).getLat()), Double.parseDouble(mapModels.get(i).getLang()));
                Double distance = SphericalUtil.computeDistanceBetween(centerLatLng, latLngB);
                idByDistance.put(distance, mapModels.get(i).getId());
            }

        }
        // sorted by distance from the center
        Map<Double, String> sortedIdByDistance = new TreeMap<Double, String>(idByDistance);
        ArrayList<String> sortedIds = new ArrayList<>();
        for (Double key : sortedIdByDistance.keySet()) {
            sortedIds.add(idByDistance.get(key));
        }
        ArrayList<MapModel> sortedMapModels = new ArrayList<MapModel>();

        for (int j = 0; j < sortedIds.size(); j++) {
            // Ids are compared case-insensitively; new MapModel objects are filled field by field,
            // so the items in mapModels do not get the meter value.
            for (int k = 0; k < mapModels.size(); k++) {
                if ((sortedIds.get(j).equalsIgnoreCase(mapModels.get(k).getId()))) {
                    MapModel mapModelCopy = new MapModel();
                    mapModelCopy.setLat(mapModels.get(k).getLat());
                    mapModelCopy.setLang(mapModels.get(k).getLang());
                    mapModelCopy.setAddress(mapModels.get(k).getAddress());
                    mapModelCopy.setState(mapModels.get(k).getState());
                    mapModelCopy.setCity(mapModels.get(k).getCity());
                    mapModelCopy.setZipcode(mapModels.get(k).getZipcode());
                    mapModelCopy.setMarkerTitle(mapModels.get(k).getMarkerTitle());
                    mapModelCopy.setDiscount(mapModels.get(k).getDiscount());
                    mapModelCopy.setId(mapModels.get(k).getId());
                    // The distance is found again by id among the sorted entries and stored as the
                    // copy's meter value.
                    for (Map.Entry<Double, String> mapEntry : sortedIdByDistance.entrySet()) {
                        if ((mapEntry.getValue().equalsIgnoreCase(mapModels.get(k).getId()))) {

                            mapModelCopy.setMeter(mapEntry.getKey());
                        }
                    }
                    sortedMapModels.add(mapModelCopy);
                }
            }

        }

        // Labels run from 1 in sorted order, so pin 1 is the nearest place.
        for (int markerIndex = 0; markerIndex <sortedMapModels.size(); markerIndex++) {
            final LatLng latLng = new LatLng(Double.parseDouble(sortedMapModels.get(markerIndex).getLat()), Double.parseDouble(sortedMapModels.get(markerIndex).getLang()));
             googleMap.addMarker(new MarkerOptions().position(latLng)
                                .icon(BitmapDescriptorFactory.fromBitmap(createStoreMarker(String.valueOf(markerIndex+1), "toLatLong")))
                                .title(sortedMapModels.get(markerIndex).getMarkerTitle()));

                    }
        if (sortedMapModels != null) {
                initRecyclerView(sortedMapModels, centerLatLng);
            }

            // The spinner stays visible until the first successful plotting.
            progressBar.setVisibility(View.GONE);
        }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Runs once the client connects. With fine permission and GPS on, it makes sure updates
        // run and asks for the last known location. With GPS off it goes to turnOnGps and the
        // settings dialog, and without the permission it does nothing. Exceptions in the tracking
        // branch are printed.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (isGpsEnabled) {
                try {
                    if (!googleApiClient.isConnecting() ||
                            !googleApiClient.isConnected()) {
                        googleApiClient.connect();
                    }
                    if (currentLocation == null) {
                        startLocationUpdates();
                    }
                    // Use fused location provider to retrieve last known location infrequently.
                    currentLocation = getLastKnownLocation(context);
                    if (currentLocation != null)
                        initDynamicMarkers(currentLocation);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                turnOnGps();
            }
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Reuses the availability check, which shows the Play Services dialog, before showing the
        // alert.
        if (!isGooglePlayServicesAvailable()) {
            Utils.showAlert(context, "This device is not supported");
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        try {
            // Reconnects after a suspension; the connect outcome arrives again through onConnected
            // or onConnectionFailed.
            googleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * build Google Api Client Obj.
     */
    protected synchronized void buildGoogleApiClient() {
        // Builds the client at most once; connect is asynchronous and reports back through
        // onConnected or onConnectionFailed.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            googleApiClient.connect();
        }
    }

    /**
     * connects the google api client if needed and requests location updates
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void startLocationUpdates() {
        try {
            // requestLocationUpdates throws while the client is still connecting; the catch below
            // logs it, and onConnected requests again when no fix exists yet.
            if (googleApiClient == null)
                buildGoogleApiClient();
            if ((!googleApiClient.isConnected() && !googleApiClient.isConnecting()))
                googleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (locationRequest == null) {
            locationRequest = new LocationRequest();
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(3000);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        /**
         * check for permission
         */
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                // Also starts a last-known-location lookup, whose callback can plot the places
                // before the first update arrives.
                currentLocation=getLastKnownLocation(context);

            } catch (Exception e) {
                Log.e(this.TAG, "Lost location permission. Could not request updates. " + e);

            }

        }

    }

    /**
     * on location change
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {

        // Updates only the red marker; the store pins and the list are not re-sorted on later
        // fixes.
        currentLocation = location;
        hasLocationUpdate = true;
        showCurrentLocationMarker(currentLocation);


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // On API 23+ with both coarse and fine permission, it enables the my-location layer,
        // indoor and building views and zoom controls, then either starts updates or draws the
        // known position. Without the permissions it uses the session fallback. Below API 23 that
        // whole block is skipped.
        this.googleMap = googleMap;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                this.googleMap.setMyLocationEnabled(true);
                this.googleMap.setIndoorEnabled(true);
                this.googleMap.getCameraPosition();
                this.googleMap.setBuildingsEnabled(true);

                this.googleMap.getUiSettings().setZoomControlsEnabled(true);
                if (currentLocation == null) {
                    startLocationUpdates();
                }
                if (currentLocation != null) {
                    showCurrentLocationMarker(currentLocation);

                }

            } else {
                checkLocationPermission();

            }

        }
        // Re-reads GPS state on each tap: if GPS is off, it runs the settings flow; otherwise it
        // redraws the red marker without zooming again. Returning false lets the map's default
        // camera move to the user's location run.
        this.googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                isGpsEnabled = gpsLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!isGpsEnabled) {
                    turnOnGps();
                } else if (currentLocation != null) {
                    showCurrentLocationMarker(currentLocation);
                }

                return false;
            }
        });


    }

    /* :::::::::::::::::::::::::::::::: END APP FUNCTIONS :::::::::::::::::::::::::::::::::::::::: */


}
