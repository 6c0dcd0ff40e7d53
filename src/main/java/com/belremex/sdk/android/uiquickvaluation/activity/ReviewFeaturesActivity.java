package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belremex.sdk.android.common.Utility;
import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.common.config.OnHandlerCompletion;
import com.belremex.sdk.android.common.config.SDKConfigurator;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.domain.quickvaluation.EquipmentOptions;
import com.belremex.sdk.android.domain.quickvaluation.OptionGroup;
import com.belremex.sdk.android.domain.quickvaluation.OptionGroupItem;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.data.DataService;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.util.QuickValPhotoCaptureConfigurator;
import com.belremex.sdk.android.uiquickvaluation.util.QvMessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The vehicle equipment step of the consumer quick valuation. The equipment options of the claim's
 * vehicle are fetched once through the registered ReviewEquipmentOptionsHandler and stored; each
 * option group is listed with the options selected in it, a tap opens EditFeatureActivity on that
 * group, and Done returns RESULT_ALL_QV_CRITERIA_SUBMITTED (33). The submission itself happens on
 * the main quick valuation screen.
 */
public class ReviewFeaturesActivity extends LogSupportActivity {
    private static final String TAG = "ReviewFeaturesAct";
    public static final String EXTRA_OPTION_GROUP = "OPTION_GROUP_ITEM";

    private Toolbar toolbar;
    private View progress;
    private Button doneButton;
    private final List<OptionGroup> groups = new ArrayList<>();
    private OptionGroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_features);
        Utility.setStatusBarColor(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_review_features);
        toolbar.findViewById(R.id.toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progress = findViewById(R.id.progressSpinner);
        doneButton = (Button) findViewById(R.id.review_features_done_button);
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(getDoneResultCode());
                finish();
            }
        });

        adapter = new OptionGroupAdapter();
        ListView listView = (ListView) findViewById(R.id.review_features_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReviewFeaturesActivity.this, getEditActivityClass());
                intent.putExtra(EXTRA_OPTION_GROUP, groups.get(position));
                startActivity(intent);
            }
        });

        if (loadStoredOptions() == null) {
            fetchOptions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Edits are saved by the edit screen, so the list is rebuilt from the store on return.
        showOptions(loadStoredOptions());
    }

    @Override
    protected Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Asks the back end for the options; they are stored before they are shown.
     */
    protected void fetchOptions() {
        progress.setVisibility(View.VISIBLE);
        try {
            requestOptions(new OnHandlerCompletion<EquipmentOptions, RESTErrorResponse>() {
                @Override
                public void onSuccess(final EquipmentOptions equipmentOptions) {
                    saveOptions(equipmentOptions);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.setVisibility(View.GONE);
                            showOptions(equipmentOptions);
                        }
                    });
                }

                @Override
                public void onFailure(final RESTErrorResponse error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.setVisibility(View.GONE);
                            MessageHelper.showPopupError(ReviewFeaturesActivity.this,
                                    QvMessageHelper.getMessageAndTitle(ReviewFeaturesActivity.this, error));
                        }
                    });
                }
            });
        } catch (Exception e) {
            log.e(TAG, "fetchOptions: ", e);
            progress.setVisibility(View.GONE);
            MessageHelper.showPopupError(this, getString(R.string.unable_to_complete_request_title));
        }
    }

    protected void requestOptions(OnHandlerCompletion<EquipmentOptions, RESTErrorResponse> completion) throws Exception {
        SDKConfigurator.getEquipmentOptionsHandler().getOptions(completion);
    }

    protected String getOptionsKey() {
        return QuickValPhotoCaptureConfigurator.getOptionKey(this);
    }

    protected Class<?> getEditActivityClass() {
        return EditFeatureActivity.class;
    }

    protected int getDoneResultCode() {
        return ConditionEquipmentMainActivity.RESULT_ALL_QV_CRITERIA_SUBMITTED;
    }

    /**
     * The stored options, or null when none are stored yet or the store cannot be read.
     */
    protected EquipmentOptions loadStoredOptions() {
        try {
            DataService dataService = DataService.getInstance(this);
            if (dataService.getPersistenceService().exists(getOptionsKey())) {
                return dataService.getPersistenceService().find(getOptionsKey(), EquipmentOptions.class);
            }
        } catch (Exception e) {
            log.e(TAG, "loadStoredOptions: ", e);
        }
        return null;
    }

    protected void saveOptions(EquipmentOptions equipmentOptions) {
        try {
            DataService.getInstance(this).getPersistenceService().save(getOptionsKey(), equipmentOptions);
        } catch (Exception e) {
            log.e(TAG, "saveOptions: ", e);
        }
    }

    private void showOptions(EquipmentOptions equipmentOptions) {
        if (equipmentOptions == null) {
            return;
        }
        groups.clear();
        if (equipmentOptions.getOptionGroups() != null) {
            groups.addAll(equipmentOptions.getOptionGroups());
        }
        Collections.sort(groups, new Comparator<OptionGroup>() {
            @Override
            public int compare(OptionGroup lhs, OptionGroup rhs) {
                return lhs.getSequence() - rhs.getSequence();
            }
        });
        adapter.notifyDataSetChanged();
        doneButton.setEnabled(true);
    }

    /**
     * Group name on the first line, the abbreviations of its selected options on the second.
     */
    private class OptionGroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.view_review_feature_item, parent, false);
            OptionGroup group = groups.get(position);
            ((TextView) view.findViewById(R.id.review_feature_group_name)).setText(group.getOptionGroupName());
            StringBuilder selected = new StringBuilder();
            if (group.getOptions() != null) {
                for (OptionGroupItem option : group.getOptions()) {
                    if (option.isSelected() && option.getOption() != null) {
                        if (selected.length() > 0) {
                            selected.append(", ");
                        }
                        selected.append(option.getOption().getAbbreviationDescription());
                    }
                }
            }
            ((TextView) view.findViewById(R.id.review_feature_selected_options)).setText(
                    selected.length() > 0 ? selected.toString() : getString(R.string.review_features_none_selected));
            return view;
        }
    }
}
