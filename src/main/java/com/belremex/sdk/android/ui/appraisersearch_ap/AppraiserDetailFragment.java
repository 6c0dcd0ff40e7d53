/*
 * Shows one appraiser or repair shop from a search result and lets the user call it, get
 * directions, share its location, save it as a contact, and then either book an appointment or
 * pick it as the chosen shop. The Appraiser comes in through the arguments bundle: onCreate reads
 * it, onCreateView fills a layout chosen by the drive-in flag, and onSaveInstanceState writes it
 * back so a recreated fragment finds it again. Reviews and images are fetched through the search
 * handler, and the callbacks hop back to the UI thread before touching views. Shop photo and
 * certification entries are kept in static lists of ShopPhotosImageInterActivityCache, and their
 * indexes match the positions handed to the photo detail screen. The MapView gets every lifecycle
 * call forwarded from this fragment and is centered once the map is ready.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.ext.VisibleImageView;
import com.belremex.sdk.android.common.fragment.LogSupportAppCompatFragment;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.view.BoldTextButton;
import com.belremex.sdk.android.common.view.RegularTextView;
import com.belremex.sdk.android.domain.advancepackage.AppraiserTypeEnum;
import com.belremex.sdk.android.domain.advancepackage.MobileImage;
import com.belremex.sdk.android.domain.advancepackage.MobileShopRev;
import com.belremex.sdk.android.domain.advancepackage.MobileShopReviewRequest;
import com.belremex.sdk.android.domain.advancepackage.MobileShopReviews;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.ui.appraisersearch_ap.constant.SmartSearchResult;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.AppointmentSlotConverter;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.CarwiseReviewViewPopulator;
import com.belremex.sdk.android.ui.appraisersearch_ap.util.ShopPhotoVisibleImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *  This fragment handles the Appraiser details screen.
 */
public class AppraiserDetailFragment extends LogSupportAppCompatFragment implements OnMapReadyCallback {
    /**
     * Log tag for every message from this class except the contact-pick failure, which logs under
     * its own literal tag.
     */
    private static final String TAG = "AppraiserDetailFragment";
    /**
     * Request codes that onActivityResult tells apart; a result for any other code returns there
     * without being forwarded.
     */
    static final int PICK_CONTACT_REQUEST = 1;
    static final int BOOK_APPT_REQUEST = 2;

    /**
     * Argument keys. newInstance writes all three and onCreate reads them back, so the fragment
     * must be built with newInstance or be given an equivalent bundle.
     */
    public static final String HAS_APPT_BOOKING_KEY = "HAS_APPT_BOOKING_KEY";
    public static final String SELECTED_APPRAISER_KEY = "SELECTED_APPRAISER_KEY";
    public static final String IS_DRIVEIN_KEY = "IS_DRIVEIN_KEY";

    /**
     * The shown appraiser. It is read in onCreate, can be replaced through setAppraiserDetail, and
     * onSaveInstanceState writes it back into the arguments.
     */
    private Appraiser appraiserSearchResult;
    private boolean   hasAppointmentBooking;
    private boolean isDriveIn;
    /**
     * Null until onMapReady runs; moveTo is only called from there, after this is assigned.
     */
    private GoogleMap googleMap;
    private MapView mapView;
    /**
     * Both counts are set from list sizes when the photo and certification rows are built, and
     * stay zero when there is nothing to show.
     */
    private int numShopPhotos;
    private int numCertifications;

    public static AppraiserDetailFragment newInstance(Appraiser resultForRow, boolean hasAppointmentBooking,
                                                      boolean isDriveIn) {
        // The booleans are autoboxed to Boolean by putSerializable, so the plain getBoolean calls
        // in onCreate still read them back. The Appraiser has to be Serializable to go into the
        // bundle.
        AppraiserDetailFragment detailFragment = new AppraiserDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(AppraiserDetailFragment.HAS_APPT_BOOKING_KEY, hasAppointmentBooking);
        arguments.putSerializable(AppraiserDetailFragment.SELECTED_APPRAISER_KEY, resultForRow);
        arguments.putSerializable(AppraiserDetailFragment.IS_DRIVEIN_KEY, isDriveIn);
        detailFragment.setArguments(arguments);

        return detailFragment;
    }

    /**
     * Runs after onCreate, so isDriveIn and appraiserSearchResult already hold the argument values
     * when the layout is chosen and filled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the share item from onCreateOptionsMenu would not be added to the
        // toolbar.
        setHasOptionsMenu(true);

        View fragmentRootView = null;
        // A non-drive-in shop gets the larger layout with ratings, reviews, hours, photos and
        // certifications; the drive-in layout skips all of those steps below.
        if (!isDriveIn) {
            fragmentRootView = inflater.inflate(R.layout.fragment_carwise_appraiser_detail, container, false);
        } else {
            fragmentRootView = inflater.inflate(R.layout.fragment_appraiser_detail, container, false);
        }

        // buttons
        ImageButton callAppraiserButton = (ImageButton)fragmentRootView.findViewById(R.id.call_appraiser_button);
        ImageButton directionsButton = (ImageButton)fragmentRootView.findViewById(R.id.directions_button);

        // tapping the address navigates to the appraiser
        fragmentRootView.findViewById(R.id.address_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToAppraiser();
            }
        });
        // MapView needs onCreate with the same saved state before getMapAsync at the end of this
        // method. Turning off clicks together with the gesture settings in onMapReady keeps the
        // map as a static picture.
        mapView = (MapView) fragmentRootView.findViewById(R.id.mapView);
        mapView.setClickable(false);
        mapView.onCreate(savedInstanceState);

        fragmentRootView.findViewById(R.id.phone_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAppraiser();
            }
        });

        RegularTextView createContact = (RegularTextView)fragmentRootView.findViewById(R.id.create_contact_textView);
        createContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createContact();
            }
        });

        RegularTextView addToExistingContact = (RegularTextView)fragmentRootView.findViewById(R.id.existing_contact_textView);
        addToExistingContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToExistingContact();
            }
        });

        // When the appraiser is null only the buttons and the map are set up, and the text views
        // keep their layout defaults.
        if (appraiserSearchResult != null) {
            // name at top
            ((TextView)fragmentRootView.findViewById(R.id.shop_title)).setText(appraiserSearchResult.getName());

            // shop subtitle (in-network, out-of-network) is populated in its
            // respective IF below.

            // phone
            if (appraiserSearchResult.getPhone() != null && appraiserSearchResult.getPhone().getNumber() != null) {
                ((RegularTextView)fragmentRootView.findViewById(R.id.phone_number_textView)).setText(appraiserSearchResult.getPhone().getNumber());
            } else {
                // With no phone object or no number the whole phone block is hidden, so the phone
                // row's click handler is never reached with a missing number.
                fragmentRootView.findViewById(R.id.phone_outermost_container).setVisibility(View.GONE);
            }

            // address
            if (appraiserSearchResult.getAddress() != null) {
                ((RegularTextView)fragmentRootView.findViewById(R.id.address_line_1_textView)).setText(appraiserSearchResult.getAddress().getAddressLine());
                ((RegularTextView)fragmentRootView.findViewById(R.id.address_line_3_textView)).setText(appraiserSearchResult.getAddress().getCity() + ", " +
                                                                                         appraiserSearchResult.getAddress().getState() + ", " +
                                                                                         appraiserSearchResult.getAddress().getPostalCode());
            } else {
                // The address block is hidden as a whole when there is no address. Otherwise the
                // second line is city, state and postal code joined with ", ".
                fragmentRootView.findViewById(R.id.address_outermost_container).setVisibility(View.GONE);
            }

            // network type info - icon in upper left and subtitle
            if (appraiserSearchResult.getNetworkType() != null &&
                    getString(R.string.in_network_code).equalsIgnoreCase(appraiserSearchResult.getNetworkType())) {
                // The network type is matched against string resources ignoring case. Both known
                // codes show a tinted wrench icon plus a label in the subtitle.
                Drawable iconDrawable = getResources().getDrawable(R.drawable.repairshop_in);
                DrawableCompat.setTint(iconDrawable, ContextCompat.getColor(getContext(), R.color.map_marker_color));

                ImageView icon = fragmentRootView.findViewById(R.id.in_network_icon);
                icon.setImageDrawable(iconDrawable);

                RegularTextView inNetworkLabel = fragmentRootView.findViewById(R.id.shop_subtitle);
                inNetworkLabel.setText(R.string.in_network);
            } else if (getString(R.string.out_network_code).equalsIgnoreCase(appraiserSearchResult.getNetworkType())) {
                Drawable iconDrawable = getResources().getDrawable(R.drawable.repairshop_out);
                DrawableCompat.setTint(iconDrawable, ContextCompat.getColor(getContext(), R.color.map_marker_color));

                ImageView icon = fragmentRootView.findViewById(R.id.in_network_icon);
                icon.setImageDrawable(iconDrawable);

                RegularTextView outOfNetworkLabel = fragmentRootView.findViewById(R.id.shop_subtitle);
                outOfNetworkLabel.setText(R.string.out_of_network);
            } else {
                // INVISIBLE, not GONE, so the header keeps its size when no network label exists.
                fragmentRootView.findViewById(R.id.in_network_icon).setVisibility(View.INVISIBLE);
                fragmentRootView.findViewById(R.id.shop_subtitle).setVisibility(View.INVISIBLE);
            }

            // mutate gives this image view its own drawable state, so the white color filter does
            // not carry over to other users of the same drawable resource. It runs in all three
            // branches, on whatever drawable the icon now holds.
            Drawable wrenchIcon = ((ImageView)fragmentRootView.findViewById(R.id.in_network_icon)).getDrawable().mutate();
            wrenchIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

            // Ratings, reviews, hours, certifications and photos exist only in the non-drive-in
            // layout.
            if (!isDriveIn) {
                // carwise reviews and rating at top
                if (appraiserSearchResult.getCarwiseReviewCount() != null &&
                        appraiserSearchResult.getCarwiseReviewCount() > 3) {
                    // Reviews are fetched only above three; a count of 4 fetches and shows the
                    // rating row, while 3 or a null count hides the see-all link.
                    retrieveCarwiseReviews(fragmentRootView, inflater);

                    RatingBar ratingBar = (RatingBar)fragmentRootView.findViewById(R.id.ratingBar);

                    // below Lollipop, tint the rating bar stars explicitly
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    {
                        // Before API 21 the stars are tinted by hand here; any failure in that
                        // step is only logged and the rating still gets set below.
                        try {
                            Drawable stars = ratingBar.getProgressDrawable();
                            if (stars != null) {
                                DrawableCompat.setTint(stars, ContextCompat.getColor(getContext(), R.color.ratingBarGreen));
                            }
                        }catch(Exception e){
                            log.e(TAG, e.getMessage());
                            log.e(TAG, "onCreateView: ", e);
                        }
                    }

                    ratingBar.setRating(appraiserSearchResult.getCarwiseStarRating().floatValue());
                    ratingBar.setVisibility(View.VISIBLE);

                    RegularTextView overallRating = (RegularTextView)fragmentRootView.findViewById(R.id.title_overall_carwise_rating);
                    // The empty string concatenation turns the rating number into text, so a
                    // rating of 4.5 shows as "4.5".
                    overallRating.setText(appraiserSearchResult.getCarwiseStarRating() + "");
                    overallRating.setVisibility(View.VISIBLE);
                    RegularTextView carwiseReviewCount = (RegularTextView)fragmentRootView.findViewById(R.id.title_carwise_review_count);
                    // A count of 12 shows as "(12 reviews)".
                    carwiseReviewCount.setText("(" + appraiserSearchResult.getCarwiseReviewCount() + " reviews)");
                    carwiseReviewCount.setVisibility(View.VISIBLE);

                    // The rating row takes the place of the network subtitle, so the subtitle is
                    // hidden whenever ratings are shown.
                    fragmentRootView.findViewById(R.id.shop_subtitle).setVisibility(View.GONE);
                } else {
                    // With too few reviews the link to the full list is hidden, so the click
                    // handler set below it cannot be reached.
                    fragmentRootView.findViewById(R.id.see_all_carwise_textView).setVisibility(View.GONE);
                }

                // schedule hours label and schedule hours
                if (appraiserSearchResult.getBusinessHours() != null && appraiserSearchResult.getBusinessHours().size() > 0) {
                    // first retrieve the shop's schedule hours
                    ViewGroup container_hours = (ViewGroup)fragmentRootView.findViewById(R.id.schedule_hours_container);
                    // One row is added per non-null business hours entry, into the container
                    // inside the hours section.
                    populateShopSchedule(container_hours);
                } else {
                    fragmentRootView.findViewById(R.id.hours_layout_container).setVisibility(View.GONE);
                }

                // certifications
                if (appraiserSearchResult.getNetworkBadges() == null || appraiserSearchResult.getNetworkBadges().size() <= 0) {
                    // Both the label and the container are hidden here when there are no badges;
                    // setupCertificationsViews also hides the container in the same case.
                    fragmentRootView.findViewById(R.id.certifications_label).setVisibility(View.GONE);
                    fragmentRootView.findViewById(R.id.certification_container).setVisibility(View.GONE);
                }

                fragmentRootView.findViewById(R.id.see_all_carwise_textView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The review screen gets the shop code and the total review count as
                        // extras.
                        Intent carwiseIntent = new Intent(getActivity(), CarwiseReviewsActivity.class);
                        carwiseIntent.putExtra("INTENT_APPR_CODE", appraiserSearchResult.getCode());
                        carwiseIntent.putExtra("INTENT_NUM_CARWISE_REVIEWS", appraiserSearchResult.getCarwiseReviewCount());
                        startActivity(carwiseIntent);
                    }
                });

                // Both build lazy image rows that fetch their pictures only when scrolled into
                // view, and both replace the matching static list in
                // ShopPhotosImageInterActivityCache.
                setupShopPhotoViews(fragmentRootView);
                setupCertificationsViews(fragmentRootView);
            }
        }

        // Exactly one of the two bottom buttons is made visible: booking opens the scheduling
        // screen, otherwise the user confirms this shop as the selection.
        if (hasAppointmentBooking) {
            BoldTextButton scheduleAppointmentButton = (BoldTextButton)fragmentRootView.findViewById(R.id.schedule_appointment_button);
            scheduleAppointmentButton.setVisibility(View.VISIBLE);
            scheduleAppointmentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent apptBookingIntent = new Intent(getActivity(),
                                                          ScheduleAppointmentActivity.class);
                    // The booking screen gets the appraiser and an appraiser type picked from the
                    // drive-in flag: DRVI for drive-in and RF otherwise.
                    apptBookingIntent.putExtra("INTENT_SELECTED_APPRAISER", appraiserSearchResult);
                    // appraiser type depends on drive-in or repair facility
                    if(isDriveIn)
                    {
                        apptBookingIntent.putExtra("INTENT_APPRAISER_TYPE", AppraiserTypeEnum.DRVI);
                    }
                    else
                    {
                        apptBookingIntent.putExtra("INTENT_APPRAISER_TYPE", AppraiserTypeEnum.RF);
                    }
                    // Its result comes back to onActivityResult under BOOK_APPT_REQUEST, and a
                    // result code of 1001 there is passed on to the host activity.
                    startActivityForResult(apptBookingIntent, BOOK_APPT_REQUEST);
                }
            });
        } else {
            BoldTextButton selectShopButton = (BoldTextButton) fragmentRootView.findViewById(R.id.select_shop_button);
            selectShopButton.setVisibility(View.VISIBLE);
            selectShopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog message is formatted from a string resource with the shop name
                    // filled in.
                    String message = getString(R.string.select_rf_dialog_message, appraiserSearchResult.getName());
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle("Confirm Appointment")
                            .setMessage(message)
                            .setTitle(getString(R.string.select_rf_dialog_title))
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button acts; the negative one has an empty
                                    // handler, and the dialog just closes.
                                    selectShop();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create();

                    dialog.show();
                }
            });
        }

        // Requested last so onMapReady can only run after the fields used by it have been read; it
        // is delivered asynchronously on the main thread.
        mapView.getMapAsync(this);

        return fragmentRootView;
    }

    /**
     *  When a shop is selected for auto insurance (only non-appointment), this method
     *  returns the selected shop to the calling activity and finishes it.
     */
    private void selectShop() {
        log.d(TAG, "selectShop() called");

        // The host activity gets result code 1002 and the appraiser under
        // INTENT_RESULT_SELECTED_SHOP, and is then closed.
        Intent shopSelectedIntent = new Intent();
        shopSelectedIntent.putExtra("INTENT_RESULT_SELECTED_SHOP", appraiserSearchResult);
        getActivity().setResult(SmartSearchResult.RESULT_APPR_SELECTED, shopSelectedIntent);

        getActivity().finish();
    }

    /**
     * Runs after onCreateView, so the fallback below only affects later callbacks such as clicks,
     * sharing and the map. After recreation the appraiser comes back from the arguments, where
     * onSaveInstanceState stored it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            appraiserSearchResult = (Appraiser)getArguments().getSerializable(SELECTED_APPRAISER_KEY);
        } else if (appraiserSearchResult == null){
            // An empty Appraiser is created only when no appraiser arrived in the arguments, so
            // later code does not get a null object.
            appraiserSearchResult = new Appraiser();
        }
    }

    /**
     * All state comes from the arguments; getArguments must not be null here, so the fragment has
     * to be created with newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasAppointmentBooking = getArguments().getBoolean(HAS_APPT_BOOKING_KEY);
        isDriveIn = getArguments().getBoolean(IS_DRIVEIN_KEY);
        appraiserSearchResult = (Appraiser)getArguments().getSerializable(SELECTED_APPRAISER_KEY);
    }

    /**
     * The share item inflated here is handled by onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Only the share item is handled here; anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_item_share) {
            // sends map coordinates to share.
            actionShare();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Builds a plain text share with a maps query URL made from latitude and longitude, then a
     * blank line and the shop name; the subject is the shop name.
     */
    private void actionShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // setTypeAndNormalize lowercases the MIME type and drops its parameters, so the type set
        // is text/plain without the charset.
        shareIntent.setTypeAndNormalize("text/plain; charset=utf-8");

        String uriString = "";

        // Stored coordinates are used only when both are nonzero; if either one is 0, the address
        // string is geocoded instead, and without an address the shared text stays empty.
        if(appraiserSearchResult != null && appraiserSearchResult.getAddress() != null
                && appraiserSearchResult.getLatitude() != 0 && appraiserSearchResult.getLongitude() != 0) {
            uriString = "http://maps.google.com/?q="+appraiserSearchResult.getLatitude()+","+appraiserSearchResult.getLongitude()  +" \n\n " + this.appraiserSearchResult.getName();
        } else if (appraiserSearchResult.getAddress() != null) {
            // Geocoding asks for one match only. An IOException only prints a stack trace, and
            // with no match the shared text stays empty while the subject is still sent.
            Geocoder geocoder = new Geocoder(getContext());
            List<Address> searchResults = null;
            try {
                searchResults = geocoder.getFromLocationName(appraiserSearchResult.getAddress().getAddressString(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(searchResults != null && !searchResults.isEmpty())
            {
                uriString = "http://maps.google.com/?q="+searchResults.get(0).getLatitude()+","+searchResults.get(0).getLongitude()  +" \n\n " + this.appraiserSearchResult.getName();
            }
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, uriString);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, appraiserSearchResult.getName());

        startActivity(shareIntent);
    }

    /**
     * Besides the MapView state, the current appraiser is written back into the arguments bundle,
     * which the framework keeps with the fragment; onCreate and onActivityCreated read it from
     * there after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        getArguments().putSerializable(SELECTED_APPRAISER_KEY, appraiserSearchResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Calls the Appraiser's phone number.
     */
    public void callAppraiser() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + appraiserSearchResult.getPhone().getNumber()));
        startActivity(callIntent);
    }

    /**
     * Create a contact containing this Appraiser's name, number and address.
     */
    public void createContact() {
        // The name is always passed; phone and postal address are added only when present, and
        // postal uses the address's single string form.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

        if(appraiserSearchResult.getPhone() != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, appraiserSearchResult.getPhone().getNumber());
        }
        intent.putExtra(ContactsContract.Intents.Insert.NAME, appraiserSearchResult.getName());
        if (appraiserSearchResult.getAddress() != null) {
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, appraiserSearchResult.getAddress().getAddressString());
        }
        startActivity(intent);
    }

    /**
     * Send the user to the phone's Contacts app so that they can pick an existing contact to add this
     * Appraiser's information to.
     */
    public void addToExistingContact() {
        // ACTION_INSERT_OR_EDIT lets the user choose an existing contact to edit. Only the name
        // and a fixed company string are passed.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

        // This extra asks the contacts editor to close itself after saving, which returns the user
        // to this screen.
        intent.putExtra("finishActivityOnSaveCompleted", true);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, appraiserSearchResult.getName());
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, "AppraiserDetail");
        startActivity(intent);
    }

    /**
     * Lets the user pick a phone contact. The result comes back under PICK_CONTACT_REQUEST, and a
     * successful pick opens addToExistingContact.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT_REQUEST);
    }

    /**
     * Both known request codes end at the shared check at the bottom; unknown codes return early
     * and are never forwarded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A pick that was not RESULT_OK only logs, then still reaches the 1001 check below.
            case PICK_CONTACT_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    addToExistingContact();
                } else {
                    log.e("ApprDetFrag", "Failed to pick contact");
                }

                break;
            case BOOK_APPT_REQUEST: {
                // nothing explicit to do - we'll return success if the result indicates
                // success
                break;
            }
            default:
                return;
        }
        // Result code 1001 from either known request is passed to the host activity with the same
        // data, and the host is closed.
        if (resultCode == SmartSearchResult.RESULT_APPT_BOOKED) {
            getActivity().setResult(SmartSearchResult.RESULT_APPT_BOOKED, data);
            getActivity().finish();
        }
    }

    /**
     * The map is a satellite picture with all gestures and the map toolbar turned off, centered on
     * the appraiser.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        // shut off all view panning/zooming/interaction.
        googleMap.getUiSettings().setAllGesturesEnabled(false);

        // hide the map toolbar.
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // The map is moved only when an address exists, even if stored coordinates are available.
        if (appraiserSearchResult != null && appraiserSearchResult.getAddress() != null) {
            // Coordinates count as set unless both are exactly 0.0; if they are unset the address
            // is geocoded and the first match is used.
            if(latLongIsSet(appraiserSearchResult.getLatitude(), appraiserSearchResult.getLongitude())) {
                moveTo(new LatLng(appraiserSearchResult.getLatitude(), appraiserSearchResult.getLongitude()));
            } else {
                // A failed or empty geocode leaves the camera where the map starts, with no error
                // shown.
                Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                List<Address> searchResults = null;
                try {
                    searchResults = geocoder.getFromLocationName(appraiserSearchResult.getAddress().getAddressString(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(searchResults != null && !searchResults.isEmpty())
                {
                    moveTo(new LatLng(searchResults.get(0).getLatitude(), searchResults.get(0).getLongitude()));
                }
            }
        }
    }

    /**
     * Starts turn-by-turn navigation to the address string. Limiting the intent to the Maps app
     * package means no other app can handle it, and startActivity throws ActivityNotFoundException
     * if no matching app is installed.
     */
    public void navigateToAppraiser() {
        // A shop without an address has nothing to navigate to.
        if (appraiserSearchResult.getAddress() == null) return;
        // Create a Uri from an intent string. Use the result to create an Intent.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(appraiserSearchResult.getAddress().getAddressString()));

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Make the Intent explicit by setting the Google Maps package.
        mapIntent.setPackage("com.google.android.apps.maps");

        startActivity(mapIntent);
    }

    /**
     * These lifecycle calls are forwarded because a MapView inside a fragment must get them from
     * its host to create, resume, pause and free its map.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Gives back the same object the fragment works on, not a copy.
     */
    public Appraiser getAppraiserDetail() {
        return appraiserSearchResult;
    }

    /**
     * Replaces the appraiser field only; it reaches the arguments only at the next
     * onSaveInstanceState, and a later onCreate would overwrite it from the arguments again.
     */
    public void setAppraiserDetail(Appraiser searchResultForRow) {
        this.appraiserSearchResult = searchResultForRow;
    }

    /**
     * The zoom is five levels under the map's maximum, so a maximum of 21 gives 16, and the camera
     * moves there with animation.
     */
    private void moveTo(LatLng coords) {
        float userZoom = googleMap.getMaxZoomLevel() - 5;
        CameraPosition camPos = new CameraPosition.Builder().target(coords).zoom(userZoom).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
    }

    /**
     * Takes the REST DTO collection of reviews and creates the associated views.
     */
    private void createCarwiseReviewViews(List<MobileShopRev> mobileShopReviewsList, LayoutInflater layoutInflater,
                                          View fragmentRootView) {
        // Rows are added to the container and the outer review section is made visible by the
        // caller once this returns.
        ViewGroup reviewContainer = (ViewGroup) fragmentRootView.findViewById(R.id.carwise_reviews_container);

        if (mobileShopReviewsList != null && mobileShopReviewsList.size() > 0) {
            // The count is the smaller of the integer resource and the list size; with a limit of
            // 3 and 10 reviews returned, only the first 3 are shown.
            for (int j = 0; j < getResources().getInteger(R.integer.detail_num_carwise_reviews) &&
                    j < mobileShopReviewsList.size(); j++) {
                // Inflating against the container without attaching gives the row layout params
                // from the container, then addView attaches it before the populator fills it.
                ViewGroup newCarwiseReviewRoot = (ViewGroup)layoutInflater.inflate(R.layout.carwise_review_view,
                                                                         reviewContainer, false);
                reviewContainer.addView(newCarwiseReviewRoot);
                CarwiseReviewViewPopulator.populateCarwiseView(newCarwiseReviewRoot,
                                                               mobileShopReviewsList.get(j),
                                                               layoutInflater, getContext());
            }
        }
    }

    /**
     * Fills in the shop's schedule hours (the left and right pairs of Textviews for
     * each row, specifying the hours and day of week).
     */
    private void populateShopSchedule(ViewGroup container_hours) {
        // Each non-null day gets one inflated row holding the day label and either a fixed closed
        // text or an open to close time range.
        if (appraiserSearchResult != null && appraiserSearchResult.getBusinessHours() != null) {
            for (int k = 0; k < appraiserSearchResult.getBusinessHours().size(); k++) {
                if (appraiserSearchResult.getBusinessHours().get(k) != null) {
                    View rowScheduleHours = getLayoutInflater().inflate(R.layout.schedule_hours_view, container_hours, false);
                    ((TextView)rowScheduleHours.findViewById(R.id.day_label)).setText(appraiserSearchResult.getBusinessHours().get(k).getDayOfWeek());
                    // getIsOpen is unboxed here, so its value decides the branch: false shows
                    // CLOSED and true shows the converted hours.
                    if (!appraiserSearchResult.getBusinessHours().get(k).getIsOpen()) {
                        ((TextView)rowScheduleHours.findViewById(R.id.hours_view)).setText("CLOSED");
                    } else {
                        String openTimeText = "";
                        // Open and close times each go through
                        // AppointmentSlotConverter.minutesConverter and are joined with " - ".
                        openTimeText += AppointmentSlotConverter.getInstance(getContext()).minutesConverter(appraiserSearchResult.getBusinessHours().get(k).getOpenTime());
                        openTimeText += " - ";
                        String closeTimeText = AppointmentSlotConverter.getInstance(getContext()).minutesConverter(appraiserSearchResult.getBusinessHours().get(k).getCloseTime());
                        openTimeText += closeTimeText;
                        ((TextView)rowScheduleHours.findViewById(R.id.hours_view)).setText(openTimeText);
                    }
                    container_hours.addView(rowScheduleHours);
                }
            }
        }
    }

    /**
     * Builds up the shop photo views.
     */
    private void setupShopPhotoViews(View fragmentRootView) {
        // With at least one photo, one cache entry and one row are built per photo, in list order,
        // so list index, cache index and row position match.
        if (appraiserSearchResult != null && appraiserSearchResult.getShopPhotos() != null &&
                appraiserSearchResult.getShopPhotos().size() >= 1) {
            numShopPhotos = appraiserSearchResult.getShopPhotos().size();
            // Assigning a new list drops whatever entries an earlier detail screen left in the
            // static cache.
            ShopPhotosImageInterActivityCache.imageCache = new ArrayList<>(numShopPhotos);
            for (int n = 0; n < numShopPhotos; n++) {
                // Each entry starts with only the photo UUID; its image is fetched later, when its
                // row scrolls into view.
                ShopPhotoVisibleImageView firstShopPhotoVisibleImageView = new ShopPhotoVisibleImageView();
                firstShopPhotoVisibleImageView.setImageId(appraiserSearchResult.getShopPhotos().get(n).getPhotoUuid());
                // The same object goes into the cache and into the row setup, so bytes stored on
                // it during loading are the ones the cache returns.
                ShopPhotosImageInterActivityCache.imageCache.add(n, firstShopPhotoVisibleImageView);

                setupShopPhotoView(firstShopPhotoVisibleImageView, fragmentRootView, n);
            }
        } else {
            // no shop photos returned. hide the shop photos view.
            fragmentRootView.findViewById(R.id.shop_photos_outermost_container).setVisibility(View.GONE);
        }
    }

    /**
     * Builds up the Certifications/Credentials views.
     */
    private void setupCertificationsViews(View fragmentRootView) {
        // Mirrors the photo setup: one cache entry and one view per badge, keyed by the badge
        // image value and indexed by list position.
        if (appraiserSearchResult != null && appraiserSearchResult.getNetworkBadges() != null &&
                appraiserSearchResult.getNetworkBadges().size() >= 1) {
            numCertifications = appraiserSearchResult.getNetworkBadges().size();
            // Replaces the static certification list, so its indexes line up with this shop's
            // badges.
            ShopPhotosImageInterActivityCache.certificationImageCache = new ArrayList<>(numCertifications);
            for (int n = 0; n < numCertifications; n++) {
                ShopPhotoVisibleImageView firstShopPhotoVisibleImageView =
                        new ShopPhotoVisibleImageView();
                firstShopPhotoVisibleImageView.setImageId(appraiserSearchResult.getNetworkBadges().get(n).getBadgeImage());
                ShopPhotosImageInterActivityCache.certificationImageCache.add(n, firstShopPhotoVisibleImageView);

                setupCertificationView(firstShopPhotoVisibleImageView, fragmentRootView, n);
            }
        } else {
            // no photos returned. hide the Certification entries.
            fragmentRootView.findViewById(R.id.certification_container).setVisibility(View.GONE);
        }
    }

    /**
     * Configures a shop photo - creates the OnClick listener for when the
     * image is clicked, creates a viewport enter listener for when the view
     * is slid into view, and handles retrieving the shop photo.
     */
    private void setupShopPhotoView(final ShopPhotoVisibleImageView shopPhotoVisibleImageView, View fragmentRootView, final int position) {
        // Inflated against the root only to get layout params, then added to the photo strip at
        // the end of this method.
        RelativeLayout shopPhoto = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.shop_photo_view, (ViewGroup)fragmentRootView, false);
        // A tap opens the photo detail screen at this position, which is the same index as this
        // entry in the static photo cache.
        shopPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoDetailIntent = new Intent(getActivity(), ShopPhotosDetailActivity.class);
                photoDetailIntent.putExtra("INTENT_CUR_PHOTO", position);
                startActivity(photoDetailIntent);
            }
        });

        // The image loads lazily: nothing is fetched until the view enters the viewport, and once
        // it has loaded later entries do nothing.
        VisibleImageView shopPhotoView = (VisibleImageView)shopPhoto.findViewById(R.id.shop_photo_image_view);
        shopPhotoView.setViewPortVisibilityListener(new VisibleImageView.ViewPortVisibilityListener() {
            @Override
            public void onViewportEnter(VisibleImageView view) {
                if (!shopPhotoVisibleImageView.isImageSuccessfullyLoaded()) {
                    // With no bytes cached yet the image is downloaded; otherwise Glide draws the
                    // cached bytes straight away.
                    if (ShopPhotosImageInterActivityCache.imageCache.get(position).getRawImage() == null) {
                        retrieveShopPhoto(shopPhotoVisibleImageView, position, true);
                    } else {
                        try {
                            // The signature is built from the image id, so Glide's cache tells
                            // images apart by id rather than by the byte array alone.
                            Glide.with(AppraiserDetailFragment.this)
                                    .load(ShopPhotosImageInterActivityCache.imageCache.get(position).getRawImage())
                                    .apply(RequestOptions.signatureOf(new ObjectKey(shopPhotoVisibleImageView.getImageId())))
                                    .into(shopPhotoVisibleImageView.getVisibleImageView());
                            // Turns off the loading bar that was attached with setLoadingBar,
                            // since the image is already drawn.
                            shopPhotoVisibleImageView.stopLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onViewportExit(VisibleImageView view) {
                // nothing needs to be done here yet.
            }
        });
        // The entry keeps references to its image view and progress bar so retrieveShopPhoto can
        // update them from its callbacks.
        shopPhotoVisibleImageView.setVisibleImageView(shopPhotoView);

        ProgressBar loadingProgressBar = (ProgressBar)shopPhoto.findViewById(R.id.photo_loading_progress_bar);
        shopPhotoVisibleImageView.setLoadingBar(loadingProgressBar);

        ((LinearLayout)fragmentRootView.findViewById(R.id.shop_photos_container)).addView(shopPhoto);
    }

    /**
     * Retrieves a shop photo.
     */
    private void retrieveShopPhoto(final ShopPhotoVisibleImageView shopPhotoVisibleImageView,
                                   final int position, final boolean isShopPhoto) {
        // Fetches one image by its id, shows it, stores the raw bytes on the entry, and on failure
        // turns the image into a retry button. The position argument is the entry's
        // position and is passed on as the detail screen's photo index.
        final MobileImage mobileImage = new MobileImage();
        mobileImage.setUid(shopPhotoVisibleImageView.getImageId());

        // this will allow the user to click on the fail button to try to reload, while ignoring it
        // during the retrieval progress.
        shopPhotoVisibleImageView.startLoading();
        // setOnClickListener marks a view clickable even when the listener is null, so taps during
        // loading stop at the image and do nothing rather than reaching the row's listener.
        shopPhotoVisibleImageView.getVisibleImageView().setOnClickListener(null);

        try {
            log.i(TAG, "setupShopPhotoViews: retrieving image for id " + mobileImage.getUid());
            // The request is asynchronous; both callbacks move to the UI thread through
            // runOnUiThread before touching views, and stop once the fragment has left its
            // activity.
            SDKConfigurator.getSmartAppraiserSearchHandler().getImage(
                    mobileImage, new OnHandlerCompletion<byte[], RESTErrorResponse>(){
                        @Override
                        public void onSuccess(final byte[] mobileImage) {
                            // The try only covers the size log, so a null byte array fails that
                            // log line, which is caught, and the code goes on to the UI step.
                            try {
                                log.i(TAG, "onSuccess: image received. size is " +
                                        mobileImage.length + " bytes.");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run () {
                                    // remove the loading animation now that the image has been downloaded
                                    shopPhotoVisibleImageView.stopLoading();
                                    try {
                                        Glide.with(AppraiserDetailFragment.this).load(mobileImage).apply(RequestOptions.signatureOf(new ObjectKey(shopPhotoVisibleImageView.getImageId()))).into(shopPhotoVisibleImageView.getVisibleImageView());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // wiring this image so that it can subsequently be clicked to show the carousel.
                                    shopPhotoVisibleImageView.setImageSuccessfullyLoaded(true);
                                    // Marking the entry loaded stops later viewport entries from
                                    // fetching again, and the stored bytes let other readers of
                                    // the cache reuse them.
                                    shopPhotoVisibleImageView.setRawImage(mobileImage);
                                    // Only shop photos are made clickable after loading;
                                    // certification images get no click handler on success.
                                    if (isShopPhoto) {
                                        shopPhotoVisibleImageView.getVisibleImageView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent photoDetailIntent = new Intent(getActivity(), ShopPhotosDetailActivity.class);
                                                photoDetailIntent.putExtra("INTENT_CUR_PHOTO", position);
                                                startActivity(photoDetailIntent);
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        // A failed download is only logged; the user sees no message, only the
                        // retry tap described below.
                        @Override
                        public void onFailure(RESTErrorResponse restErrorResponse) {
                            // don't show the user an error message; only log the failure.
                            if (restErrorResponse != null && restErrorResponse.firstErrorIsNotNull()) {
                                log.e(TAG, "getImage onFailure: retrieving imagef failed " +
                                        restErrorResponse.getFirstError().getDetail());
                            } else {
                                log.e(TAG, "getImage onFailure: retrieving imagef failed. RESTErrorResponse or " +
                                        "the first error was null. ");
                            }
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The loading bar is stopped, and from then on a tap on the
                                    // image starts retrieveShopPhoto again with the same
                                    // arguments, so repeated failures can be retried without
                                    // limit.
                                    shopPhotoVisibleImageView.stopLoading();

                                    // clicking the image retries the download
                                    shopPhotoVisibleImageView.getVisibleImageView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            retrieveShopPhoto(shopPhotoVisibleImageView, position, isShopPhoto);
                                        }
                                    });
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // A synchronous exception while starting the request is only logged, which leaves the
            // loading bar running.
            log.e(TAG, "setupShopPhotoViews: exception while retrieving shop photo", e);
        }
    }

    /**
     * Configurates a certification/credential view - creates a viewport enter listener
     * for when the view is slid into view, and handles retrieving the certification image.
     */
    private void setupCertificationView(final ShopPhotoVisibleImageView shopPhotoVisibleImageView,
                                        View fragmentRootView, final int position) {
        // Inflating against the certification container without attaching gives LinearLayout
        // layout params, which makes the cast on the next line hold.
        RelativeLayout layout = (RelativeLayout)getActivity().getLayoutInflater()
                .inflate(R.layout.view_certification,
                (ViewGroup)fragmentRootView.findViewById(R.id.certification_photos_container), false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // setMargins takes raw pixels, so this is 10 px on each side whatever the screen density.
        layoutParams.setMargins(10, 10, 10, 10);

        VisibleImageView certificationView = (VisibleImageView) layout.findViewById(R.id.certification_image_view);
        certificationView.setViewPortVisibilityListener(new VisibleImageView.ViewPortVisibilityListener() {
            @Override
            public void onViewportEnter(VisibleImageView view) {
                if (!shopPhotoVisibleImageView.isImageSuccessfullyLoaded()) {
                    // Same lazy loading as the shop photos; the isShopPhoto argument is false, so
                    // a loaded certification image is not made clickable.
                    if (ShopPhotosImageInterActivityCache.certificationImageCache.get(position).getRawImage() == null) {
                        retrieveShopPhoto(shopPhotoVisibleImageView, position, false);
                    } else {
                        try {
                            Glide.with(AppraiserDetailFragment.this)
                                    .load(ShopPhotosImageInterActivityCache.imageCache.get(position).getRawImage())
                                    .apply(RequestOptions.signatureOf(new ObjectKey(shopPhotoVisibleImageView.getImageId())))
                                    .into(shopPhotoVisibleImageView.getVisibleImageView());
                            shopPhotoVisibleImageView.stopLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onViewportExit(VisibleImageView view) {
                // nothing needs to be done here yet.
            }
        });
        // Wires the entry to its view and progress bar before the view is added, so the viewport
        // listener has targets once it fires.
        shopPhotoVisibleImageView.setVisibleImageView(certificationView);

        ProgressBar loadingProgressBar = (ProgressBar)layout.findViewById(R.id.photo_loading_progress_bar);
        shopPhotoVisibleImageView.setLoadingBar(loadingProgressBar);

        TextView certificationTitle = layout.findViewById(R.id.certification_title);
        // The badge at the same position provides the caption, matching the image id set for that
        // index in setupCertificationsViews.
        certificationTitle.setText(appraiserSearchResult.getNetworkBadges().get(position).getBadgeLabel());

        ((LinearLayout)fragmentRootView.findViewById(R.id.certification_photos_container)).addView(layout);
    }

    /**
     * Gets the shop's review data. This is only called when the Appraiser has more than 3 reviews.
     * @param fragmentRootView The root view holding the reviews container.
     * @param layoutInflater The LayoutInflater used to create the views.
     */
    private void retrieveCarwiseReviews(View fragmentRootView, LayoutInflater layoutInflater) {
        // retrieve the reviews from this Appraiser and populate the reviews up to a max
        // of R.integer.detail_num_carwise_reviews
        if (appraiserSearchResult != null && appraiserSearchResult.getCarwiseReviewCount().intValue() > 0) {
            // Only the first page of reviews is requested, and the row builder then limits it
            // further to the resource count.
            MobileShopReviewRequest shopReviewRequest = new MobileShopReviewRequest();
            shopReviewRequest.setCode(appraiserSearchResult.getCode());
            shopReviewRequest.setPage("1");

            try {
                // The handler answers asynchronously; views are built only inside runOnUiThread on
                // success.
                SDKConfigurator.getSmartAppraiserSearchHandler().getShopReviews(
                        shopReviewRequest, new OnHandlerCompletion<MobileShopReviews, RESTErrorResponse>() {
                            @Override
                            public void onSuccess(final MobileShopReviews mobileShopReviews) {
                                // A success with no body or no items only logs, and the review
                                // section stays in its layout state.
                                if (mobileShopReviews != null && mobileShopReviews.getItems() != null) {
                                    log.i(TAG, "onSuccess: number of reviews returned: " +
                                            mobileShopReviews.getItems().size());
                                    // The outer review section is shown only after its rows exist,
                                    // so it never appears empty on this path.
                                    if (getActivity() == null) return;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            createCarwiseReviewViews(mobileShopReviews.getItems(),
                                                    layoutInflater, fragmentRootView);
                                            // make the review list visible now that it's populated
                                            fragmentRootView.findViewById(R.id.outermost_carwise_reviews_container).setVisibility(View.VISIBLE);
                                        }
                                    });
                                } else {
                                    log.i(TAG, "onSuccess: no reviews returned for " +
                                        appraiserSearchResult.getName());

                                }
                            }

                            // Unlike image failures, a review failure shows a popup: the server's
                            // first error detail when there is one, otherwise a string resource.
                            @Override
                            public void onFailure(RESTErrorResponse restErrorResponse) {
                                // handle errors from retrieving the reviews, while the fragment is
                                // still in its activity.
                                if (getActivity() == null) return;
                                String errMessage = null;
                                if (restErrorResponse != null && restErrorResponse.firstErrorIsNotNull()) {
                                    log.e(TAG, "onFailure: error retrieving carwise reviews " +
                                            restErrorResponse.getFirstError().getDetail());
                                    errMessage = restErrorResponse.getFirstError().getDetail();

                                } else {
                                    log.e(TAG, "onFailure: error retrieving carwise reviews. ");
                                    errMessage = getString(R.string.unable_to_complete_reviews_request);

                                }

                                // A final copy is needed so the anonymous Runnable can capture the
                                // chosen message.
                                final String finalErrMessage = errMessage;

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageHelper.showPopupError(getContext(),
                                                new MessageAndTitle("", finalErrMessage));
                                    }
                                });
                            }
                        });
            } catch (Exception e) {
                // An exception thrown while starting the request is only logged, and no popup is
                // shown.
                log.e(TAG, "retrieveCarwiseReviews: ", e);
            }
        } else {
            log.i(TAG, "retrieveCarwiseReviews: this result had no reviews.");
        }
    }

    /**
     * Coordinates count as unset only when both are exactly 0.0; for example (0.0, 12.5) counts as
     * set.
     */
    private boolean latLongIsSet(double latitude, double longitude) {
        boolean latLongIsSet = true;
        if(latitude == 0.0 && longitude == 0.0) {
            latLongIsSet = false;
        }
        return latLongIsSet;
    }
}
