/*
 * Shows one fixed damage-area marker out of twelve, with no way for the user to change it. The
 * area number arrives through newInstance arguments or setImpactOnCreate and is applied on the
 * first layout pass; it is also saved and restored across recreation. setSelected picks the
 * drawable through numberToD and clears the image for numbers outside 1–12.
 */
package com.belremex.sdk.android.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.belremex.sdk.android.common.R;

public class VehicleDamageAreaInalterableFragment extends Fragment
{
    /**
     * Key for saved instance state, separate from KEY_SELECTED_POSITION, which is used only in the
     * creation arguments.
     */
    static final String POSITION = "POSITION";

    private int IMPACT1D;
    private int IMPACT2D;
    private int IMPACT3D;
    private int IMPACT4D;
    private int IMPACT5D;
    private int IMPACT6D;
    private int IMPACT7D;
    private int IMPACT8D;
    private int IMPACT9D;
    private int IMPACT10D;
    private int IMPACT11D;
    private int IMPACT12D;

    private static final String KEY_SELECTED_POSITION = "SELECTED_POSITION";

    private View view;
    private ImageView impactView;
    private int selected;
    /**
     * True when a number was supplied before the view existed; the layout listener then applies
     * it.
     */
    private boolean setImpactOnCreate;

    /**
     * on create view
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        view = (ViewGroup) inflater.inflate(R.layout.fragment_vehicle_damage_area_inalterable,
                container, false);

        impactView = (ImageView) view.findViewById(R.id.impact_selected);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // We don't need to receive any more layout events
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                setupDrawable();

                if(setImpactOnCreate)
                {
                    // On recreation, onActivityCreated has already restored the saved number into
                    // selected, so this pass applies that same number again.
                    setSelected(selected);
                }
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle b = this.getArguments();

        if(b != null)
        {
            // getInt returns 0 when the key is missing, and 0 shows no marker.
            this.selected = b.getInt(KEY_SELECTED_POSITION);
            this.setImpactOnCreate = true;
        }
    }

    public static VehicleDamageAreaInalterableFragment newInstance(int position)
    {

        Bundle args = new Bundle();
        args.putInt(KEY_SELECTED_POSITION, position);

        VehicleDamageAreaInalterableFragment fragment = new VehicleDamageAreaInalterableFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Takes effect only if called before the first layout pass; after that, setSelected has to be
     * used.
     */
    public void setImpactOnCreate(int selected)
    {
        this.selected = selected;
        this.setImpactOnCreate = true;
    }

    private void setupDrawable()
    {
        IMPACT1D = R.drawable.poi_1;

        IMPACT2D = R.drawable.poi_2;

        IMPACT3D = R.drawable.poi_3;

        IMPACT4D = R.drawable.poi_4;

        IMPACT5D = R.drawable.poi_5;

        IMPACT6D = R.drawable.poi_6;

        IMPACT7D = R.drawable.poi_7;

        IMPACT8D = R.drawable.poi_8;

        IMPACT9D = R.drawable.poi_9;

        IMPACT10D = R.drawable.poi_10;

        IMPACT11D = R.drawable.poi_11;

        IMPACT12D = R.drawable.poi_12;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt(POSITION, getSelected());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // If the activity is recreated, restore the selection
        // saved by onSaveInstanceState().
        if (savedInstanceState != null)
        {
            setSelected(savedInstanceState.getInt(POSITION));
        }
    }

    public int getSelected()
    {
        return selected;
    }

    /**
     * Writes to impactView, so it can only run after onCreateView; setupDrawable is called first
     * so the ids are never still 0.
     */
    public void setSelected(int selected)
    {
        this.selected = selected;

        setupDrawable();

        int drawable = numberToD(this.selected);
        if (drawable != 0)
        {
            impactView.setImageDrawable(getResources().getDrawable(drawable));
        }
        else
        {
            // Numbers outside 1–12, including 0, clear the image instead of keeping the previous
            // marker.
            impactView.setImageDrawable(null);
        }
    }

    /**
     * Example: 3 gives the id of poi_3; any number outside 1–12 gives 0.
     */
    private int numberToD(int selected)
    {
        switch (selected)
        {
            case 1:
                return IMPACT1D;
            case 2:
                return IMPACT2D;
            case 3:
                return IMPACT3D;
            case 4:
                return IMPACT4D;
            case 5:
                return IMPACT5D;
            case 6:
                return IMPACT6D;
            case 7:
                return IMPACT7D;
            case 8:
                return IMPACT8D;
            case 9:
                return IMPACT9D;
            case 10:
                return IMPACT10D;
            case 11:
                return IMPACT11D;
            case 12:
                return IMPACT12D;
        }

        return 0;
    }
}
