/*
 * Bottom sheet that offers two sort choices, last updated and inspection request date, and marks
 * the current choice with a grey background, black text and a check mark. The initial choice comes
 * from the preselected index in the arguments. Each tap restyles both rows and tells the host
 * activity through SortSelectDialogListener when the activity implements that interface. Cancel
 * dismisses the sheet and reports onCancel the same way.
 */
package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.sdk.android.uiquickvaluation.R;

public class SortSelectDialogFragment extends BottomSheetDialogFragment {

    private static final String KEY_PRESELECTED_INDEX = "PRESELECTED_INDEX";
    private ViewGroup lastUpdatedContainer;
    private ViewGroup inspectionRequestDateContainer;
    private TextView lastUpdatedText;
    private TextView inspectionRequestDateText;
    private ImageView lastUpdatedCheck;
    private ImageView inspectionRequestDateCheck;
    /**
     * Host activity cached in onCreateView for the cancel button; it is null when the activity
     * does not implement the listener.
     */
    private SortSelectDialogListener parentContext;

    /**
     * onCreateView reads the index back from these arguments, so instances are meant to be created
     * here; 0 selects last updated and any other value selects inspection request date.
     */
    public static SortSelectDialogFragment newInstance(final int preSelectedIndex) {
        Bundle args = new Bundle();
        args.putInt(KEY_PRESELECTED_INDEX, preSelectedIndex);

        SortSelectDialogFragment fragment = new SortSelectDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewContainer = inflater.inflate(R.layout.fragment_sort_select_dialog, container, false);

        lastUpdatedContainer = (ViewGroup) viewContainer.findViewById(R.id.lastUpdatedContainer);
        inspectionRequestDateContainer = (ViewGroup) viewContainer.findViewById(R.id.inspectionRequestDateContainer);

        lastUpdatedText = (TextView) viewContainer.findViewById(R.id.lastUpdated);
        inspectionRequestDateText = (TextView) viewContainer.findViewById(R.id.inspectionRequestDate);

        lastUpdatedCheck = (ImageView) viewContainer.findViewById(R.id.lastUpdatedCheck);
        inspectionRequestDateCheck = (ImageView) viewContainer.findViewById(R.id.inspectionRequestDateCheck);


        if (getActivity() instanceof SortSelectDialogListener) {
            parentContext = (SortSelectDialogListener) getActivity();
        }

        lastUpdatedContainer.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                onSelectLastUpdated(view);
            }
        });

        inspectionRequestDateContainer.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                onSelectInspectionRequestDate(view);
            }
        });

        View cancelButton = viewContainer.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (parentContext != null) {
                    parentContext.onCancel();
                }
            }
        });

        // Only 0 means last updated; any other stored value, such as 1 or a negative number,
        // selects inspection request date.
        int preSelectedIndex = getArguments().getInt(KEY_PRESELECTED_INDEX, 0);
        if (preSelectedIndex == 0) {
            updateUiSelectLastUpdated();

        } else {
            updateUiSelectInspectionRequestDate();
        }
        return viewContainer;
    }

    /**
     * Restyles first and then notifies. Unlike cancel, this checks the current activity on each
     * tap instead of using parentContext.
     */
    public void onSelectLastUpdated(View view) {
        updateUiSelectLastUpdated();
        if (getActivity() instanceof SortSelectDialogListener) {
            ((SortSelectDialogListener) getActivity()).onSelectLastUpdated();
        }
    }

    /**
     * The selected row gets lightGrey and black with its check visible. The other row gets white
     * and qVColorOne with its check INVISIBLE, which keeps its space so the rows do not shift.
     */
    private void updateUiSelectInspectionRequestDate() {
        updateUiColors(R.color.white, R.color.qVColorOne,
                R.color.lightGrey, R.color.black,
                View.INVISIBLE, View.VISIBLE);
    }

    private void updateUiSelectLastUpdated() {
        updateUiColors(R.color.lightGrey, R.color.black,
                R.color.white, R.color.qVColorOne,
                View.VISIBLE, View.INVISIBLE);
    }

    /**
     * The arguments are color resource ids, resolved through getResources, plus the two check
     * visibilities. Both rows are set on every call, so no styling from the previous choice
     * remains.
     */
    private void updateUiColors(
            int lastUpdatedBackgroundColor, int lastUpdatedTextColor,
            int inspectionRequestDateBackgroundColor, int inspectionRequestDateTextColor,
            int lastUpdatedCheckVisibility, int inspectionRequestDateCheckVisibility) {
        lastUpdatedContainer.setBackgroundColor(
                getResources().getColor(lastUpdatedBackgroundColor));
        lastUpdatedText.setTextColor(
                getResources().getColor(lastUpdatedTextColor));
        inspectionRequestDateContainer.setBackgroundColor(
                getResources().getColor(inspectionRequestDateBackgroundColor));
        inspectionRequestDateText.setTextColor(
                getResources().getColor(inspectionRequestDateTextColor));
        lastUpdatedCheck.setVisibility(lastUpdatedCheckVisibility);
        inspectionRequestDateCheck.setVisibility(inspectionRequestDateCheckVisibility);
    }

    public void onSelectInspectionRequestDate(View view) {
        updateUiSelectInspectionRequestDate();
        if (getActivity() instanceof SortSelectDialogListener) {
            ((SortSelectDialogListener) getActivity()).onSelectInspectionRequestDate();
        }
    }

    /**
     * Implemented by the host activity to receive the user's choice or cancel; the sheet is
     * dismissed only by cancel, not by a selection.
     */
    public interface SortSelectDialogListener {
        void onSelectLastUpdated();
        void onSelectInspectionRequestDate();
        void onCancel();
    }
}
