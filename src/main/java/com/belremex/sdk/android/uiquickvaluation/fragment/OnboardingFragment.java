/*
 * Presents a full-screen dialog with a ViewPager of onboarding pages, a page indicator, and a next
 * button that gives way to a proceed button. onCreate builds the pager adapter. onCreateDialog
 * inflates the layout into the view field and wires the pager, buttons and indicator, and onResume
 * stretches the dialog window to fill its parent. When a page is selected, OnboardingPageListener
 * moves the indicator and swaps the buttons: page 0 shows next, and page 1 shows proceed, which
 * dismisses the dialog.
 */
package com.belremex.sdk.android.uiquickvaluation.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.belremex.sdk.android.common.fragment.ViewPagerPageIndicator;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.belremex.sdk.android.uiquickvaluation.adapter.OnboardingPagerAdapter;

public class OnboardingFragment extends DialogFragment implements ViewPagerPageIndicator.IndicatorListener {
  private ViewPager viewPager;
  private ViewPagerPageIndicator viewPagerPageIndicator;

  private OnboardingPagerAdapter onboardingPagerAdapter;
  private View view;
  private View nextButton;
  private Button proceedButton;

  /* Lifecycle method overrides */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter is created here so it exists before onCreateDialog sets it on the pager.
    onboardingPagerAdapter = new OnboardingPagerAdapter(getContext());
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment.
   *
   * @return A new instance of fragment OnboardingFragment.
   */
  public static OnboardingFragment newInstance() {
    Bundle args = new Bundle();
    OnboardingFragment fragment = new OnboardingFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Returns the view field assigned in onCreateDialog; it is null if that method has not run
    // yet.
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
      Window window = getDialog().getWindow();
      // getWindow can return null, and in that case the dialog keeps its default size.
      if (window == null) {
          return;
      }
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(params);
  }

  /* Dialog fragment method overrides */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_onboarding, null);
    viewPager = (ViewPager) view.findViewById(R.id.onboarding_view_pager);

    viewPager.setAdapter(onboardingPagerAdapter);
    viewPager.addOnPageChangeListener(new OnboardingPageListener());

    // Setup page indicator.
    viewPagerPageIndicator = ViewPagerPageIndicator.newInstance(2, 12, 10);

    nextButton = view.findViewById(R.id.next_button);
    nextButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onNextButtonClick(view);
        }
    });

    proceedButton = (Button) view.findViewById(R.id.proceed_button);
    proceedButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    // The indicator is a fragment, so it is placed into the container inside this dialog's layout
    // through the child fragment manager rather than set on a view.
    getChildFragmentManager().beginTransaction().add(R.id.viewpage_indicator_container, viewPagerPageIndicator).commit();
    // The builder takes the inflated layout as its whole content; no title or built-in dialog
    // buttons are set.
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.ThemeOverlay_AppCompat_Dialog);
    builder.setView(view);
    return builder.create();
  }

  /* ViewPagerIndicator Listener methods. */

  @Override
  public void onLastItemSelected() {
  }

  /**
   * Both indicator callbacks are empty, so the buttons change only through the pager listener.
   */
  @Override
  public void onLastItemDeselected() {
  }

  /* Public methods for listening for clicks */

  /**
   * Called when the next button has been clicked. Scrolls the view pager to the second page.
   * @param view the clicked view
   */
  public void onNextButtonClick(View view) {
    // Moves to page 1 with smooth scrolling; the resulting page selection makes the listener show
    // proceed and hide next.
    viewPager.setCurrentItem(1, true);
  }

  /**
   * Any position other than 0 or 1 leaves both buttons as they are.
   */
  public void showButtonForPage(int position) {
    if (position == 0) {
      nextButton.setVisibility(View.VISIBLE);
      proceedButton.setVisibility(View.GONE);
    } else if (position == 1) {
      nextButton.setVisibility(View.GONE);
      proceedButton.setVisibility(View.VISIBLE);
    }
  }

  /* Inner Classes*/
  private class OnboardingPageListener extends ViewPager.SimpleOnPageChangeListener {
    @Override
    public void onPageSelected(int position) {
      super.onPageSelected(position);
      // Keeps the indicator in step with the pager before the buttons are swapped.
      viewPagerPageIndicator.setSelected(position);
      showButtonForPage(position);
    }
  }
}
