/*
 * Fragment that inflates one of three task bar layouts, chosen by an appraiser type and a
 * list-mode flag passed as arguments. newInstance stores both in the argument bundle, onCreate
 * reads them back with RF as the fallback type, and onCreateView picks the layout from them.
 */
package com.belremex.sdk.android.ui.appraisersearch_ap.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belremex.sdk.android.domain.advancepackage.AppraiserTypeEnum;
import com.belremex.sdk.android.ui.appraisersearch_ap.R;

public class TaskBarFragment extends Fragment {
    private static final String KEY_APPRAISER_TYPE = "APPRAISER_TYPE";
    private static final String KEY_LIST_MODE = "LIST_MODE";
    private AppraiserTypeEnum appraiserTypeEnum;
    private boolean listMode;

    public static TaskBarFragment newInstance(AppraiserTypeEnum type, boolean listMode) {
        TaskBarFragment fragment = new TaskBarFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_APPRAISER_TYPE, type);
        // The boolean is boxed and stored as a Serializable; getBoolean in onCreate still reads it
        // back because the stored object is a Boolean.
        args.putSerializable(KEY_LIST_MODE, listMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appraiserTypeEnum = (AppraiserTypeEnum)getArguments().getSerializable(KEY_APPRAISER_TYPE);
        if (appraiserTypeEnum == null) {
            appraiserTypeEnum = AppraiserTypeEnum.RF;
        }
        // A missing flag reads as false.
        listMode = getArguments().getBoolean(KEY_LIST_MODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView;
        // RF chooses between a list layout and a regular one; every other type shares the drvi
        // layout.
        if (appraiserTypeEnum == AppraiserTypeEnum.RF) {
            if (listMode) {
                retView = inflater.inflate(R.layout.fragment_task_bar_rf_list, container, false);
            } else {
                retView = inflater.inflate(R.layout.fragment_task_bar, container, false);
            }
        } else {
            retView = inflater.inflate(R.layout.fragment_task_bar_drvi, container, false);
            if (listMode) {
                // In list mode the drvi layout keeps its show_appraiser_list view but hides it
                // with INVISIBLE, so it still takes up space.
                retView.findViewById(R.id.show_appraiser_list).setVisibility(View.INVISIBLE);
            }
        }
        return retView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the current type back into the arguments, which the framework keeps across
        // recreation, so onCreate finds it again; outState itself gets nothing extra.
        getArguments().putSerializable(KEY_APPRAISER_TYPE, appraiserTypeEnum);
        super.onSaveInstanceState(outState);
    }
}
