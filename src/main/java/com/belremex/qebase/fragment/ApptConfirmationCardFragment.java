/*
 * Shows a booked appraisal appointment as a card: the formatted start time, the appraiser's name
 * and address, an optional phone row, cancel and reschedule buttons, and a display-only map with a
 * pin. Two fields, the appraiser and the mobile appointment, hold the state. They are read from
 * the arguments Bundle in onCreateView and written back to it whenever a server call changes them.
 * Cancel and reschedule each pass through a confirmation dialog and then a PostEstimateOperations
 * controller. A reschedule launches a booking activity, and its result arrives in
 * onActivityResult, which updates the assignment and refetches the appointment. UI changes made
 * from network callbacks are posted through runOnUiThread, and the fragment forwards its own
 * lifecycle calls to the MapView.
 */
package com.belremex.qebase.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belremex.qebase.PostEstimateActionListener;
import com.belremex.qebase.R;
import com.belremex.qebase.ext.BaseRestHandlerCompletion;
import com.belremex.qebase.helper.RestErrorUtils;
import com.belremex.qebase.helper.Utility;
import com.belremex.qebase.postestimate.PostEstimateActionsController;
import com.belremex.qebase.postestimate.PostEstimateOperations;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.domain.advancepackage.AddressInput;
import com.belremex.sdk.android.domain.advancepackage.MobileAppointment;
import com.belremex.sdk.android.domain.advancepackage.appraisersearch.Appraiser;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.ui.appraisersearch_ap.constant.SmartSearchResult;
import com.belremex.sdk.android.ui.appraisersearch_ap.intent.SmartSearchIntentCreator;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * The base class's onCreateView supplies the card root. That root holds card_content_container,
 * which gets the rows built here, along with the directions button, the address wrapper and the
 * mapView that this class looks up in it.
 */
public class ApptConfirmationCardFragment extends TitleAndContentCardFragment {

    private static final String TAG = "ApptConfirmationCardFra";

    /**
     * Keys in the arguments Bundle; the appraiser and appointment keys are read on every
     * onCreateView and rewritten after each successful fetch or reassignment.
     */
    private static final String KEY_APPT_CREATED_TIME = "STAFF_APPT_CREATED_TIME";
    private static final String KEY_STAFF_ADDR_INPUT = "STAFF_ADDR_INPUT";
    private static final String KEY_MOBILE_APPOINTMENT = "MOBILE_APPOINTMENT";
    /**
     * Protected rather than private, so subclasses can use the same argument key for the
     * appraiser.
     */
    protected static final String KEY_APPRAISER = "APPRAISER";

    /**
     * Current appraiser for the appointment; when null, the card shows "location unavailable",
     * disables cancel and reschedule and skips the map.
     */
    private Appraiser appraiserSearchResult;

    /**
     * Current appointment; its start time string feeds both the displayed time and the calendar
     * event, and must be in a zoned ISO-8601 form that ZonedDateTime.parse accepts.
     */
    private MobileAppointment mobileAppointment;
    /**
     * Request code passed to startActivityForResult when rescheduling, and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_RESCHEDULE = 1;

    /**
     * Notified with this fragment's view once the "Appointment Cancelled" dialog is dismissed; set
     * from the host activity in onAttach or through the setter.
     */
    private PostEstimateActionListener postEstimateActionListener;

    /**
     * Receives loading start and end for the card; toggleLoading does nothing while this is null.
     */
    private OnFragmentLoadingListener onFragmentLoadingListener;

    /**
     * Root view returned by the base class; the loading listener gets it, and getAppointment hides
     * it while a refetch runs.
     */
    private ViewGroup cardView;

    private MapView mapView;

    /**
     * Recreated with the current context on every onCreateView, so it is null until the first view
     * has been built.
     */
    private PostEstimateOperations postEstimateOperationsController;

    /**
     * Assigned only in the map-ready callback, after the async map load has finished.
     */
    private GoogleMap googleMap;

    /**
     * Builds the fragment with everything in its arguments, so the data survives recreation; the
     * message entry is always empty, and the title carries the given message.
     */
    public static ApptConfirmationCardFragment newInstance(String message,
                                                           Appraiser appraiserSearchResult,
                                                           MobileAppointment mobileAppointment,
                                                           Long createdTime) {
        Bundle args = new Bundle();
        args.putString("TITLE", message);
        args.putString("MESSAGE", "");
        args.putSerializable(KEY_APPRAISER, appraiserSearchResult);
        args.putSerializable(KEY_MOBILE_APPOINTMENT, mobileAppointment);
        args.putSerializable(KEY_APPT_CREATED_TIME, createdTime);

        ApptConfirmationCardFragment fragment = new ApptConfirmationCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delegates to the other overload, which has already called setArguments, so getArguments here
     * is non-null and the address input is added to that same Bundle.
     */
    public static ApptConfirmationCardFragment newInstance(String message,
                                                           Appraiser appraiserSearchResult,
                                                           MobileAppointment mobileAppointment,
                                                           AddressInput addressInput,
                                                           Long createdTime) {

        ApptConfirmationCardFragment fragment = newInstance(message, appraiserSearchResult,
                mobileAppointment,
                createdTime);
        fragment.getArguments().putSerializable(KEY_STAFF_ADDR_INPUT, addressInput);

        return fragment;
    }

    /**
     * A host activity that implements either interface is picked up automatically; a later setter
     * call replaces whatever was taken from the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentLoadingListener) {
            this.onFragmentLoadingListener = (OnFragmentLoadingListener) context;
        }
        if (context instanceof PostEstimateActionListener) {
            this.postEstimateActionListener = (PostEstimateActionListener) context;
        }
    }

    /**
     * Rows are added to the content container in order: time, separator, location, separator, then
     * phone plus separator only when a number exists, and finally the buttons. The order of the
     * addView calls sets the vertical order on screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cardView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // The fields are reloaded from the arguments each time the view is created. Updates made
        // after a reschedule are written back to the arguments.
        appraiserSearchResult = (Appraiser) getArguments().getSerializable(KEY_APPRAISER);

        postEstimateOperationsController = new PostEstimateActionsController(getContext());

        mobileAppointment = (MobileAppointment) getArguments().getSerializable(KEY_MOBILE_APPOINTMENT);

        ViewGroup contentContainer = (ViewGroup) this.cardView.findViewById(R.id.card_content_container);

        // Inflated against cardView without attaching, so it gets layout params and is then added
        // to the content container; tapping the time row opens a calendar insert screen.
        View timeLayout = inflater.inflate(R.layout.view_appt_time, cardView, false);
        timeLayout.findViewById(R.id.appt_time_outermost_container)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        createCalendarEvent();
                    }
                });
        TextView timeTextView = (TextView) timeLayout.findViewById(R.id.appt_time_text_view);
        // Shows an empty string when there is no appointment.
        timeTextView.setText(getFormattedAppointmentTime());

        contentContainer.addView(timeLayout);


        View separatorLineView = inflateSeparator(inflater, contentContainer);
        contentContainer.addView(separatorLineView);


        View directionsLayout = inflater.inflate(R.layout.view_appt_location, cardView, false);

        if (appraiserSearchResult != null && appraiserSearchResult.getAddress() != null) {

            TextView addressTextView1 = (TextView) directionsLayout.findViewById(R.id.address_line_1_textView);
            addressTextView1.setText(appraiserSearchResult.getName());

            TextView addressTextView2 = (TextView) directionsLayout.findViewById(R.id.address_line_2_textView);
            addressTextView2.setText(appraiserSearchResult.getAddress().getAddressLine());

            TextView addressTextView3 = (TextView) directionsLayout.findViewById(R.id.address_line_3_textView);
            addressTextView3.setText(appraiserSearchResult.getAddress().getCity() + " " +
                    appraiserSearchResult.getAddress().getState() + " " +
                    appraiserSearchResult.getAddress().getPostalCode());
        } else {
            // With no appraiser or no address, only the first line is filled, with the unavailable
            // text; the other two stay as the layout defines them.
            TextView addressTextView1 = (TextView) directionsLayout.findViewById(R.id.address_line_1_textView);
            addressTextView1.setText(getString(R.string.text_location_unavailable));
        }


        contentContainer.addView(directionsLayout);

        separatorLineView = inflateSeparator(inflater, contentContainer);
        contentContainer.addView(separatorLineView);

        // Inflated even when no number exists, because the phone click binding further down looks
        // up phone_wrapper in this layout whether or not it was added.
        View phoneNumberLayout = inflater.inflate(R.layout.view_appt_phone, cardView, false);

        // The phone number may be missing; only show the phone row when it is present.
        if (appraiserSearchResult != null && appraiserSearchResult.getPhone() != null
                && appraiserSearchResult.getPhone().getNumber() != null) {

            TextView mobilePhoneTextView = (TextView) phoneNumberLayout.findViewById(R.id.phone_number_textView);
            mobilePhoneTextView.setText(appraiserSearchResult.getPhone().getNumber());

            contentContainer.addView(phoneNumberLayout);


            separatorLineView = inflateSeparator(inflater, contentContainer);
            contentContainer.addView(separatorLineView);
        }


        View buttonsLayout = inflater.inflate(R.layout.view_cancel_reschedule_buttons, cardView, false);
        // The cast works because inflating with a root parent gives the view layout params; only
        // the top margin is set, to the activity vertical margin.
        ViewGroup.MarginLayoutParams buttonsLayoutMargin = (ViewGroup.MarginLayoutParams) buttonsLayout.getLayoutParams();
        buttonsLayoutMargin.setMargins(0, (int) getResources().getDimension(R.dimen.activity_vertical_margin), 0, 0);

        contentContainer.addView(buttonsLayout);

        Button cancelApptBtn = (Button) buttonsLayout.findViewById(R.id.cancel_appointment_button);
        bindCancelButton(cancelApptBtn);

        Button rescheduleBtn = (Button) buttonsLayout.findViewById(R.id.reschedule_button);
        bindRescheduleButton(rescheduleBtn);

        // Looked up from the whole card rather than from one row, so they are found whether they
        // sit in an added row or in the card's own layout.
        ImageButton directionBtn = (ImageButton) this.cardView.findViewById(R.id.directions_button);
        bindDirectionsButton(directionBtn);

        RelativeLayout directionsLinearLayout = (RelativeLayout) this.cardView.findViewById(R.id.address_wrapper);
        bindDirectionsLayout(directionsLinearLayout);

        View phoneButton = phoneNumberLayout.findViewById(R.id.phone_wrapper);
        bindPhoneButton(phoneButton);


        // The cancel and reschedule buttons are disabled when there is no appraiser and enabled
        // otherwise.
        if (appraiserSearchResult == null) {
            Button cancelAppointmentButton = (Button) buttonsLayout.findViewById(R.id.cancel_appointment_button);
            if (cancelAppointmentButton != null) {
                cancelAppointmentButton.setEnabled(false);
            }
            Button rescheduleButton = (Button) buttonsLayout.findViewById(R.id.reschedule_button);
            if (rescheduleButton != null) {
                rescheduleButton.setEnabled(false);
            }
        } else {
            Button cancelAppointmentButton = (Button) buttonsLayout.findViewById(R.id.cancel_appointment_button);
            if (cancelAppointmentButton != null) {
                cancelAppointmentButton.setEnabled(true);
            }
            Button rescheduleButton = (Button) buttonsLayout.findViewById(R.id.reschedule_button);
            if (rescheduleButton != null) {
                rescheduleButton.setEnabled(true);
            }
        }

        // The map is only a picture: disabled and not clickable. It gets the saved state in
        // onCreate and is resumed at once so it draws before the fragment's own onResume.
        mapView = (MapView) cardView.findViewById(R.id.mapView);
        mapView.setEnabled(false);
        mapView.setClickable(false);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();

        // The runnable reads the field when it runs, not when it is posted; the Handler is created
        // on the thread running onCreateView, so the map setup runs there too.
        if (appraiserSearchResult != null) {
            // Set up the map shortly after the view has been created.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMap(appraiserSearchResult.getLatitude(), appraiserSearchResult.getLongitude());
                }
            }, 100);
        }

        return cardView;
    }

    /**
     * The mapView null checks in these lifecycle methods cover calls made before onCreateView has
     * assigned it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * The map is paused before the fragment's own pause, the reverse of the resume order.
     */
    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    /**
     * The MapView belongs to the view hierarchy, so it is destroyed here with the view and not in
     * onDestroy.
     */
    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    public void setOnFragmentLoadingListener(OnFragmentLoadingListener onFragmentLoadingListener) {
        this.onFragmentLoadingListener = onFragmentLoadingListener;
    }

    public void setPostEstimateActionListener(PostEstimateActionListener postEstimateActionListener) {
        this.postEstimateActionListener = postEstimateActionListener;
    }

    /**
     * Each call inflates a new separator, because a single View cannot be added to more than one
     * place in the container.
     */
    private View inflateSeparator(LayoutInflater inflater, ViewGroup contentContainer) {

        return inflater.inflate(R.layout.view_line_separator, contentContainer, false);
    }

    /**
     * Passes the card root so the listener can show or hide a loading state over this card.
     */
    public void toggleLoading(boolean isLoading) {
        if (this.onFragmentLoadingListener != null) {
            if (isLoading)
                this.onFragmentLoadingListener.loadingStart(this.cardView);
            else this.onFragmentLoadingListener.loadingEnd(this.cardView);
        }
    }

    /**
     * Fetches the current appointment from the server and refreshes the card. The card is hidden
     * and loading starts first. On success, both fields and the arguments are replaced, the time
     * text is reformatted and the card is shown again; on failure, loading ends and an error popup
     * appears.
     */
    private void getAppointment() {
        cardView.setVisibility(View.GONE);
        this.toggleLoading(true);

        this.postEstimateOperationsController.getAppointment(new BaseRestHandlerCompletion<MobileAppointment>() {
            @Override
            public void onSuccess(final MobileAppointment response) {
                appraiserSearchResult = response.getAppraiser();
                mobileAppointment = response;
                // Written back so that a later onCreateView, which reloads from the arguments,
                // shows the refreshed data.
                getArguments().putSerializable(KEY_APPRAISER, appraiserSearchResult);
                getArguments().putSerializable(KEY_MOBILE_APPOINTMENT, mobileAppointment);
                // Skips the UI update when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    final String str;
                    if (appraiserSearchResult == null || response == null) {
                        str = getActivity().getString(R.string.not_available);
                    } else {
                        // The same pattern and lowercasing as getFormattedAppointmentTime; "9:05
                        // AM" becomes "9:05 am", followed by the weekday, month abbreviation and
                        // day. Keep the two in sync.
                        str = ZonedDateTime.parse(response.getAppointmentStartTime())
                                .format(DateTimeFormatter.ofPattern("h:mm a EEEE, MMM d")).replace("AM", "am").replace("PM", "pm");
                    }
                    // The text change and the return to visible are posted to the UI thread,
                    // because the card was hidden before the request.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView timeTextView = (TextView) cardView.findViewById(R.id.appt_time_text_view);
                            timeTextView.setText(str);
                            cardView.setVisibility(View.VISIBLE);
                        }
                    });
                }
                toggleLoading(false);
            }

            @Override
            public void onFailure(RESTErrorResponse restErrorResponse) {
                toggleLoading(false);
                displayServiceFailure(restErrorResponse);
            }
        });
    }

    /**
     * Produces the display time from the appointment's zoned start string; a string that doesn't
     * parse makes ZonedDateTime.parse throw DateTimeParseException. Returns an empty string when
     * there is no appointment.
     */
    private String getFormattedAppointmentTime() {
        if (mobileAppointment != null) {
            return ZonedDateTime.parse(mobileAppointment.getAppointmentStartTime())
                    .format(DateTimeFormatter.ofPattern("h:mm a EEEE, MMM d"))
                    .replace("AM", "am")
                    .replace("PM", "pm");
        }
        return "";
    }

    /**
     * Sends both the appraiser and the appointment to the controller. On success, a confirmation
     * dialog is built and shown on the UI thread, where loading also ends; on failure, an error
     * popup is shown and loading ends.
     */
    private void cancelAppointment() {
        this.toggleLoading(true);

        this.postEstimateOperationsController.cancelAppointment(appraiserSearchResult, mobileAppointment,
                new BaseRestHandlerCompletion<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        log.d(TAG, "cancelAppointment onSuccess() called with: aVoid = [" + aVoid + "]");

                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                        // The OK button does nothing itself; pressing it closes the dialog, and
                        // the dismiss listener then notifies the host. Any other way of dismissing
                        // the dialog notifies the host too.
                        builder.setMessage("Appointment Cancelled")
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }


                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        postEstimateActionListener.onCancelAppointment(getView());
                                    }
                                });


                        // If the fragment has been detached, no dialog is shown and loading is not
                        // switched off here.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    builder.create().show();
                                    toggleLoading(false);
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(RESTErrorResponse restErrorResponse) {

                        log.e(TAG, "cancelAppointment onFailure: ");

                        displayServiceFailure(restErrorResponse);
                        toggleLoading(false);
                    }
                });
    }


    /**
     * Acts only on the reschedule request when a result Intent exists, and updates only when the
     * result code is RESULT_APPT_BOOKED; any other result leaves the card unchanged. The new
     * appointment and appraiser come from the result extras.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_RESCHEDULE && data != null) {

            final MobileAppointment reassignedMobileAppt = (MobileAppointment) data.getSerializableExtra("RESULT_APPT_INPUT");
            final Appraiser reassignedAppraiser = (Appraiser) data.getSerializableExtra("RESULT_BOOKED_APPRAISER");

            if (resultCode == SmartSearchResult.RESULT_APPT_BOOKED) {
                this.toggleLoading(true);
                // The server assignment is updated first; the local fields and arguments are
                // replaced only once the server accepts the change.
                this.postEstimateOperationsController.updateAssignment(reassignedAppraiser,
                        reassignedMobileAppt, new BaseRestHandlerCompletion<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                log.i(TAG, "reschedule assignment updated successfully.");

                                mobileAppointment = reassignedMobileAppt;
                                appraiserSearchResult = reassignedAppraiser;
                                getArguments().putSerializable(KEY_APPRAISER, appraiserSearchResult);
                                getArguments().putSerializable(KEY_MOBILE_APPOINTMENT, mobileAppointment);

                                if (getActivity() != null) {
                                    // After the local state has been replaced, the appointment is
                                    // fetched again from the server, and the card is redrawn from
                                    // that response.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getAppointment();
                                        }
                                    });
                                }

                                toggleLoading(false);
                            }

                            @Override
                            public void onFailure(RESTErrorResponse restErrorResponse) {
                                log.e(TAG, "reschedule assignment update failed");

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A fixed message is shown here instead of the REST
                                            // error content that displayServiceFailure would show.
                                            MessageHelper.showPopupError(getContext(), "Retrieving or updating assignment failed.");
                                        }
                                    });
                                }
                                toggleLoading(false);
                            }
                        });
            }
        }

    }

    /**
     * Opens the booking screen prefilled with the current appraiser and appointment. Because the
     * fragment starts it, the result comes back to this fragment's onActivityResult under
     * REQUEST_RESCHEDULE; nothing happens when there is no context.
     */
    private void rescheduleAppointment() {
        if (getContext() != null) {

            Intent bookingIntent = SmartSearchIntentCreator.createRfBookingRescheudleIntent(getContext(), appraiserSearchResult, mobileAppointment);

            startActivityForResult(bookingIntent, REQUEST_RESCHEDULE);
        }
    }

    /**
     * Opens the confirmation dialog only when both the appointment and the appraiser exist and the
     * device is online; a missing field or no connection both give the same error dialog.
     */
    private void bindCancelButton(Button cancelApptBtn) {
        cancelApptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileAppointment != null && appraiserSearchResult != null && Utility.isInternetConnected(getActivity())) {
                    showCancelApptConfirmationDialog();
                } else {
                    Utility.showErrorMessagesDialog(getActivity(), "", getString(R.string.text_required_info_cancel_appt_unavailable));
                }
            }
        });
    }

    /**
     * Uses the same three checks as cancel, with its own error text; passing them opens the
     * reschedule confirmation.
     */
    private void bindRescheduleButton(Button rescheduleBtn) {
        rescheduleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileAppointment != null && appraiserSearchResult != null && Utility.isInternetConnected(getActivity())) {
                    showRescheduleApptConfirmationDialog();
                } else {
                    Utility.showErrorMessagesDialog(getActivity(), "", getString(R.string.text_required_info_reschedule_appt_unavailable));
                }
            }
        });
    }

    /**
     * The directions button and the address row both start the same navigation.
     */
    private void bindDirectionsButton(ImageButton directionBtn) {
        directionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToAppraiser();
            }
        });
    }

    private void bindDirectionsLayout(RelativeLayout directionsLinearLayout) {
        directionsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToAppraiser();
            }
        });
    }

    private void bindPhoneButton(View phoneButton) {
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAppraiser();

            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call; with no
     * appraiser or no phone object, it only logs.
     */
    public void callAppraiser() {
        log.d(TAG, "callAppraiser() called");

        if (appraiserSearchResult != null && appraiserSearchResult.getPhone() != null) {
            Intent call = new Intent(Intent.ACTION_DIAL);
            call.setData(Uri.parse("tel:" + appraiserSearchResult.getPhone().getNumber()));
            startActivity(call);
        } else
            log.e(TAG, "callAppraiser: phone was null -- cannot call.");

    }

    /**
     * Builds a calendar insert Intent: the begin time in epoch milliseconds from the zoned start,
     * a fixed title, the location text, and busy availability. Does nothing without an
     * appointment.
     */
    private void createCalendarEvent() {
        if (mobileAppointment == null) return;

        Intent calIntent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, ZonedDateTime.parse(mobileAppointment.getAppointmentStartTime()).toInstant().toEpochMilli())
                .putExtra(CalendarContract.Events.TITLE, "Appraisal Appointment")
                .putExtra(CalendarContract.Events.DESCRIPTION, "")
                .putExtra(CalendarContract.Events.EVENT_LOCATION, getCalendarEventLocationString())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

        // An end time is added only when the appointment has a non-empty end string; otherwise the
        // Intent carries no end extra.
        if (mobileAppointment.getAppointmentEndTime() != null && !"".equals(mobileAppointment.getAppointmentEndTime())) {
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, ZonedDateTime.parse(mobileAppointment.getAppointmentEndTime()).toInstant().toEpochMilli());

        }

        startActivity(calIntent);
    }

    /**
     * Builds the location as the name, then the street on a new line, then "city, state postal" on
     * a third line, e.g. "Springfield, IL 62701". Only the name is used when there is no address,
     * and an empty string when there is no appraiser.
     */
    private String getCalendarEventLocationString() {
        if (appraiserSearchResult == null) return "";

        String ret = "" + appraiserSearchResult.getName();

        if (appraiserSearchResult.getAddress() != null) {
            ret += "\n";
            ret += appraiserSearchResult.getAddress().getAddressLine();
            ret += "\n";
            ret += appraiserSearchResult.getAddress().getCity();
            ret += ", ";
            ret += appraiserSearchResult.getAddress().getState();
            ret += " ";
            ret += appraiserSearchResult.getAddress().getPostalCode();
        }
        return ret;
    }

    /**
     * Only reached through the cancel button's checks, so the appraiser is non-null here; the
     * message is the base text followed by " with " plus the name and a question mark.
     */
    private void showCancelApptConfirmationDialog() {

        String message;

        message = getString(R.string.cancel_appt_conf_msg_base) + " with " + appraiserSearchResult.getName() + "?";

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.cancel_appt_conf_title)
                .setMessage(message)
                .setPositiveButton(R.string.cancel_appt_conf_positive,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                cancelAppointment();
                            }
                        }
                )
                .setNegativeButton(R.string.cancel_appt_conf_neg,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Do Nothing

                            }
                        }
                )
                .create().show();


    }

    /**
     * Confirming starts the reschedule flow; declining only closes the dialog.
     */
    private void showRescheduleApptConfirmationDialog() {

        String message = getString(R.string.message_reschedule_appt);

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.title_reschedule_appt_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.positive_reschedule_dialog,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                rescheduleAppointment();
                            }
                        }
                )
                .setNegativeButton(R.string.neg_reschedule_dialog,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Do Nothing
                            }
                        }
                )
                .create().show();

    }


    /**
     * Navigation needs an address; the encoded address string goes into a google.navigation URI,
     * and setPackage sends the Intent to Google Maps alone.
     */
    private void navigateToAppraiser() {

        Appraiser destination = appraiserSearchResult;
        if (appraiserSearchResult != null && appraiserSearchResult.getAddress() != null) {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(destination.getAddress().getAddressString()));

            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }
    }

    /**
     * Loads the map and, once it is ready, turns off gestures, the map toolbar and the my-location
     * layer. A marker is placed at the given coordinates and the camera moves there. An
     * initializer failure is logged, and the map request still goes ahead.
     */
    private void initMap(final double lattitude, final double longitude) {

        mapView.onResume();

        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            log.e(TAG, "initMap: ", e);
        }

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                googleMap.getUiSettings().setAllGesturesEnabled(false);
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.setMyLocationEnabled(false);

                // Checked again because the callback can run after the appraiser field has
                // changed; with no appraiser, the map stays without a marker.
                if (appraiserSearchResult != null) {

                    LatLng latLng = new LatLng(lattitude, longitude);

                    googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(appraiserSearchResult.getName())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.selected_repairshop_in)));

                    // Zooms five levels below the map's maximum; with a maximum of 21, the camera
                    // sits at zoom 16.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(googleMap.getMaxZoomLevel() - 5) // sets the zoom
                            .build(); // creates a CameraPosition from the builder

                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        });
    }

    /**
     * Shows the REST error as a popup on the UI thread, with content from RestErrorUtils; skipped
     * when the fragment has no activity. Protected so subclasses can show failures the same way.
     */
    protected void displayServiceFailure(final RESTErrorResponse restErrorResponse) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageHelper.showPopupError(getContext(), RestErrorUtils.getPopupErrorContent(getContext(), restErrorResponse));
                }
            });
        }
    }
}
