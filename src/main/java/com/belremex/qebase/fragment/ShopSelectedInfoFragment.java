/*
 * Shows a card for the repair shop picked from an appraiser search. The card holds today's date in
 * the title, the shop's name, address and phone, and a non-interactive map with one tinted marker.
 * The shop arrives serialized in the fragment arguments and is read back in onCreateView, which
 * fills the views and binds clicks only when the shop is present. Tapping the address hands off to
 * Google Maps navigation, tapping the phone row asks for CALL_PHONE through the permissions helper
 * and then dials, and the deselect button reports to the PostEstimateActionListener. The embedded
 * MapView is driven by the fragment, which forwards onCreate, onResume, onPause and onDestroy to
 * it.
 */
package com.belremex.qebase.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.qebase.PostEstimateActionListener;
import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.sdk.android.common.callback.OnSuccess;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.common.helper.PhoneCallListener;
import com.belremex.sdk.android.common.permission.PermissionsHelper;
import com.belremex.sdk.android.common.view.RegularTextView;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShopSelectedInfoFragment extends LogSupportAppCompatFragment {

    /**
     * Suffix of the argument key. The full key is AppState.CLAIM_REF_ID followed by this, so
     * newInstance and onCreateView must build it the same way or the shop reads back as null.
     */
    public static  final String APPRAISER_SEARCH_RESULT_KEY = "appraiserSearchResult";
    private static  final String TAG = "ShopSelectedInfoFragmen";

    /**
     * Formats today's date for the card title as the full month name and a two-digit day in the
     * device's default locale, e.g. 5 March gives "March 05".
     */
    private SimpleDateFormat format = new SimpleDateFormat("MMMM dd");
    private MapView mMapView;
    private boolean showShopDetails;
    /**
     * Assigned only once the map is ready in initMap and null until then.
     */
    private GoogleMap googleMap;
    private Button deselectFacility ;

    /**
     * Receives the deselect event. It is set by the setter or taken from the host in onAttach.
     */
    private PostEstimateActionListener listener;

    private Appraiser appraiserSearchResult ;

    private PermissionsHelper permissionsHelper;

    private PhoneCallListener phoneListener;
    /**
     * Rebuilt from the shop's phone number each time a call is placed.
     */
    private Uri contactPhoneNumber;

    /**
     * Stores the shop as a Serializable argument so it survives the fragment being recreated. A
     * null shop is accepted and yields a card whose deselect button is disabled.
     */
    public static ShopSelectedInfoFragment newInstance(Appraiser appraiserSearchResult) {
        Bundle args = new Bundle();
        args.putSerializable( AppState.CLAIM_REF_ID + APPRAISER_SEARCH_RESULT_KEY, appraiserSearchResult);
        ShopSelectedInfoFragment fragment = new ShopSelectedInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setPostEstimateActionListener(PostEstimateActionListener listener){
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the listener replaces any listener set through
        // setPostEstimateActionListener before attach.
        if(context instanceof PostEstimateActionListener){
            listener = (PostEstimateActionListener) context;
        }
    }

    public ShopSelectedInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_selected_info, container, false);

        TextView titleTextView = (TextView) view.findViewById(R.id.shop_selected_title);
        mMapView = (MapView) view.findViewById(R.id.mapView);
        mMapView.setClickable(false);
        // The MapView needs its own onCreate with the saved state before any other map call, and
        // onResume so it starts drawing while the view is built.
        mMapView.onCreate(savedInstanceState);

        phoneListener = new PhoneCallListener(getActivity());

        mMapView.onResume();
        // Produces the date, a bar, then the card title string, e.g. "March 05 | " followed by the
        // text of shop_selected_card_title.
        titleTextView.setText(format.format(new Date()) + " | " + view.getContext().getString(R.string.shop_selected_card_title));

        permissionsHelper = new PermissionsHelper(getActivity());

        // Uses the same composed key as newInstance. A missing argument leaves the shop null and
        // skips all the binding below.
        appraiserSearchResult = (Appraiser) getArguments().getSerializable( AppState.CLAIM_REF_ID + APPRAISER_SEARCH_RESULT_KEY);

        TextView title = (TextView) view.findViewById(R.id.selected_shop_text);
        if(appraiserSearchResult != null){
            title.setText(appraiserSearchResult.getName() + " " + getString(R.string.shop_selected_card_desc));
        }

        deselectFacility = (Button) view.findViewById(R.id.deselect_rf);

        // Click handlers and the map are set up only in this branch, so with no shop the card
        // stays inert.
        if(appraiserSearchResult != null){
            log.d(TAG, "onCreateView: passed appraiser was not null");

            ( (TextView) view.findViewById(R.id.shop_title) ).setVisibility(View.GONE);
            ( (TextView) view.findViewById(R.id.shop_address) ).setText(
                appraiserSearchResult.getName() + "\n" +
                appraiserSearchResult.getAddress().getAddressLine() +"\n" +
                appraiserSearchResult.getAddress().getCity() + ", " + appraiserSearchResult.getAddress().getPostalCode()
            );

            RelativeLayout clickableNavigate = (RelativeLayout) view.findViewById(R.id.shop_address_container_clickable);
            clickableNavigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appraiserSearchResult != null) {
                        navigateToAppraiser();
                    }
                }
            });

            RegularTextView phoneNumber = (RegularTextView) view.findViewById(R.id.phone_number_textView);
            // With no number the whole phone row is hidden, so its click listener below cannot be
            // reached.
            if(appraiserSearchResult.getPhone().getNumber() == null){
                view.findViewById(R.id.phone_wrapper).setVisibility(View.GONE);
            }else{
                phoneNumber.setText(appraiserSearchResult.getPhone().getNumber()+ "");
            }
            // Map setup is asynchronous, and the marker and camera appear only once onMapReady
            // runs.
            initMap(appraiserSearchResult.getLatitude(), appraiserSearchResult.getLongitude());

            RelativeLayout phoneCallClickable = (RelativeLayout) view.findViewById(R.id.phone_wrapper);
            phoneCallClickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call is placed only from the success callback, after CALL_PHONE is
                    // granted. Grant results come back through onRequestPermissionsResult, which
                    // passes them to this same helper.
                    permissionsHelper.On(Manifest.permission.CALL_PHONE, new OnSuccess() {
                        @Override
                        public void success(boolean action) {
                            // Starts call monitoring before the dialer is launched.
                            phoneListener.monitorCall();
                            contactPhoneNumber = Uri.parse("tel:" + appraiserSearchResult.getPhone().getNumber());
                            Intent intent = new Intent(Intent.ACTION_CALL, contactPhoneNumber);
                            startActivity(intent);
                        }
                    });

                }
            });

            deselectFacility.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.d(TAG, "onClick() called with: v = [" + v + "]");
                    // Needs a listener from onAttach or the setter by the time of the click.
                    listener.onShopDeselected();
                }
            });
        }else{
            log.d(TAG,"onCreateView: passed appraiser was NULL");
            if (deselectFacility != null) {
                deselectFacility.setEnabled(false);
            }
        }

        return view;
    }

    /**
     * Initializes the Maps SDK, then asynchronously configures a map centred on the given
     * coordinates with one marker for the shop. A failure in MapsInitializer is printed and
     * ignored, and getMapAsync is still called.
     */
    private void initMap( final double lattitude, final double longitude ) {
        mMapView.onResume();

        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap mMap) {


                googleMap = mMap;

                // Gestures and the map toolbar are turned off so the map acts as a fixed picture
                // inside the card.
                googleMap.getUiSettings().setAllGesturesEnabled(false);

                googleMap.getUiSettings().setMapToolbarEnabled(false);

                googleMap.setMyLocationEnabled(false);

                if (appraiserSearchResult != null) {
                    LatLng appraiserLatLng = new LatLng(lattitude, longitude);
                    int im = R.drawable.selected_repairshop_in;
                    if (appraiserSearchResult.getNetworkType().equals("DRP")) {
                        im = R.drawable.repairshop_in;
                    }
                    // The snippet is the distance followed by " mi", e.g. 2.4 shows "2.4 mi". The
                    // icon is the repairshop_out drawable tinted to map_marker_color by
                    // changeBitmapColor.
                    googleMap.addMarker(new MarkerOptions().position(appraiserLatLng).title(appraiserSearchResult.getName())
                            .snippet(appraiserSearchResult.getDistanceFromAddress() + " mi")
                            .icon(BitmapDescriptorFactory.fromBitmap(changeBitmapColor(getActivity(), R.drawable.repairshop_out, ContextCompat.getColor(getActivity(), R.color.map_marker_color)))));

                    // Sets the zoom five levels out from the map's maximum, e.g. a maximum of 21
                    // gives zoom 16.
                    float newUnzoomableAmt = googleMap.getMaxZoomLevel() - 5;

                    CameraPosition cameraPosition = new CameraPosition.Builder().target(appraiserLatLng).zoom(newUnzoomableAmt).build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

            }
        });
    }

    /**
     * Loads the drawable as a mutable bitmap and redraws it onto itself through a SRC_IN colour
     * filter. That filter keeps each pixel's alpha but replaces its colour with newColor, so the
     * shape becomes one flat colour. inMutable is needed because a Canvas can only draw into a
     * mutable bitmap.
     */
    public static Bitmap changeBitmapColor(Context context, int sourceId, int newColor) {
        Bitmap resultBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable=true;
        resultBitmap = BitmapFactory.decodeResource(context.getResources(),sourceId,options);
        Paint p = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN);
        p.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(resultBitmap, 0, 0, p);
        return resultBitmap;
    }

    private void navigateToAppraiser(){
        if(this.appraiserSearchResult != null && this.appraiserSearchResult.getAddress() != null ){
            // Builds a navigation URI with the address string URL-encoded, e.g. spaces become %20.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(this.appraiserSearchResult.getAddress().getAddressString()));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Restricting the intent to the Google Maps package sends it straight to that app
            // instead of offering a chooser.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView does not follow the fragment's lifecycle on its own, so each step is
        // forwarded to it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before super, mirroring onResume, which resumes it after super.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The MapView belongs to the view hierarchy, so it is destroyed together with the view
        // rather than in onDestroy.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands grant results to the helper so the pending CALL_PHONE callback can run.
        permissionsHelper.handlePermissionResults(requestCode, permissions, grantResults);
    }
}
