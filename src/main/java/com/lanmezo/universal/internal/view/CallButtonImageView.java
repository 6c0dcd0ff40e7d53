/*
 * Defines the call control button view and the Type enum, which gives each kind of button its icon
 * and builds its view. Type.valuesOf turns a comma-separated list of ordinals into types, and
 * Type.inflate creates a themed, tinted button that uses its CallButtonBar as click listener. The
 * view keeps a tint list and re-applies the colour that matches its drawable state. It shows
 * enabled as visible and disabled as collapsed: disabling takes layout weight and alpha to 0 and
 * slides the button away by twice the bar height, and enabling reverses this.
 */
package com.lanmezo.universal.internal.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.lanmezo.universal.R;

public class CallButtonImageView extends AppCompatImageView {

	/**
	 * Ordinals are the ids stored in configuration strings, so reordering the constants changes
	 * what existing strings mean.
	 */
	public enum Type {
		MICRO                       (R.drawable.universal_icon_call_micro),
		VIDEO                       (R.drawable.universal_icon_call_video),
		VIDEO_SOURCE                (R.drawable.universal_icon_call_video_source) {
			@Override
			CallButtonImageView inflate(Context context, CallButtonBar parent) {
				// Returns null on a local bar when fewer than two cameras exist; CallButtonBar
				// skips null results.
				if (this == VIDEO_SOURCE && !parent.isRemote() && Type.getNumberOfCameras() < 2) return null;

				return super.inflate(context, parent);
			}},
		AUDIO_SOURCE                (R.drawable.universal_icon_call_audio_source),
		VIDEO_PAUSE_RESUME          (R.drawable.universal_icon_call_pause_resume),
		SHARE_MEDIA                 (R.drawable.universal_icon_call_share),
		FLASH                       (R.drawable.universal_icon_call_flash),
		ERASE                       (R.drawable.universal_icon_call_erase),
		SHARE_STOP                  (R.drawable.universal_icon_call_share),
		RECORDING_PAUSE_RESUME      (R.drawable.universal_icon_call_recording_pause_resume),
		SHARE_PHOTO                 (R.drawable.universal_icon_call_share_photo),
		SHARE_PICTURE               (R.drawable.universal_icon_call_share_picture),
		GEOLOCATION                 (R.drawable.universal_icon_call_geolocation),
		SAVE_MEDIA                  (R.drawable.universal_icon_call_save_media),
		SNAPSHOT                    (R.drawable.universal_icon_call_share_photo),
		SCREENCAST                  (R.drawable.universal_icon_call_screencast),
		MESSAGES                    (R.drawable.universal_icon_call_messaging),
		HANGUP                      (R.drawable.universal_icon_call_hangup)  {
			@Override
			CallButtonImageView inflate(Context context, CallButtonBar parent) {
				final CallButtonImageView view = super.inflate(context, parent);
				// Removes the tint, so the hangup icon keeps its own drawable colours in every
				// state.
				if (view != null) { view.setColorFilter((ColorStateList)null); }

				return view;
			}},
		;

		public final int drawableRes;
		/**
		 * Used to split the list in valuesOf and to join the preview list in CallButtonBar.init.
		 */
		public static String SEPARATOR="," ;
		Type(int drawableRes) {
			this.drawableRes = drawableRes;
		}

		/**
		 * Inflates with the library theme so the layout's attributes resolve, makes the bar the
		 * click listener and turns off long clicks. The parent supplies only layout params;
		 * attachToRoot is false, so the caller must add the view.
		 */
		CallButtonImageView inflate(Context context, CallButtonBar parent) {
			context = new ContextThemeWrapper(context, R.style.universal_Theme);
			final LayoutInflater      inflater = LayoutInflater.from(context);
			final CallButtonImageView     view = (CallButtonImageView)inflater.inflate(R.layout.universal_view_call_button, parent, false);
			final ColorStateList       tintList = ContextCompat.getColorStateList(context, R.color.universal_colorCallButtonTint);

			view.setType(this);
			view.setColorFilter(tintList);
			view.setOnClickListener(parent);
			view.setLongClickable(false);
			return view;
		}

		private static int getNumberOfCameras()
		{
			return Camera.getNumberOfCameras();
		}

		/**
		 * Returns one slot per comma-separated entry; null or empty input gives an empty array.
		 * Non-numeric or unknown ids stay null, e.g. "0,x,99" gives MICRO, null, null.
		 */
		public static Type[] valuesOf(String types){
			if(TextUtils.isEmpty(types))
				return new Type[0];
			
			final String[] ids   = types.split(SEPARATOR);
			if (ids.length == 0)
				return new Type[0];

			final Type[]   array = new Type[ids.length];

			for (int i=0 ;i<ids.length; i++) {
				try {
					array[i] = REVERSE_LUT.get(Integer.valueOf(ids[i]));
				}catch (NumberFormatException e){}
			}

			return array;
		}

		/**
		 * Maps each ordinal back to its constant; it is filled by the instance initializer after
		 * all constants exist.
		 */
		private static final SparseArray<Type>  REVERSE_LUT = new SparseArray<Type>() {
			{
				for (Type type : Type.values())
					this.put(type.ordinal(), type);

			}
		};
	};

	private static final OvershootInterpolator  OVERSHOOT_INTERPOLATOR  = new OvershootInterpolator();
	private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
	/**
	 * Shared placeholder stored after the first setEnabled call; once animator is non-null, later
	 * changes are animated.
	 */
	private static final AnimatorSet            EMPTY_ANIMATOR_SET      = new AnimatorSet();

	private Type          type;
	private AnimatorSet   animator;
	/**
	 * Kept so drawableStateChanged can recompute the colour; null means no filter.
	 */
	private ColorStateList tint;

	public CallButtonImageView(Context context) {
		super(context);
	}

	public CallButtonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CallButtonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setType(Type type) {
		this.type = type;
		this.setImageResource(type.drawableRes);
	}
	
	public Type getType() {
		return this.type;  
	}

	/**
	 * When the pressed, enabled or activated state changes, recomputes the filter colour if the
	 * tint list has per-state colours.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		if ((tint != null) && tint.isStateful()) updateTintColor();
	}

	public void setColorFilter(ColorStateList tint) {
		this.tint = tint;

		if (tint == null) { super.setColorFilter((ColorFilter)null); }
		else              { super.setColorFilter(tint.getColorForState(getDrawableState(), 0)); }
	}

	private void updateTintColor() {
		// Calls the int overload from ImageView, so the stored tint list stays unchanged.
		this.setColorFilter(tint.getColorForState(getDrawableState(), 0));
	}

	/**
	 * Only a real change animates. While animator is still null, which lasts until the first call
	 * returns, a change applies the end values directly. Later changes cancel any running set and
	 * start a new one from the current values.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		final boolean animate = enabled != isEnabled();

		super.setEnabled(enabled);
		// Disabled buttons also leave the focus order.
		super.setFocusable(enabled);

		if (animate) {
			if ( ( animator != null ) && animator.isStarted() )
				animator.cancel();

			if (animator == null) {
				setWeight(getWeightForVisibility(enabled));
				setAlpha(getAlphaForVisibility(enabled));
				setTranslationY(getTranslationYForVisibility(enabled));
			} else {
				animator = createAnimator(enabled);
				animator.start();
			}
		}

		if (animator == null)
			animator = EMPTY_ANIMATOR_SET;
	}

	private AnimatorSet createAnimator(boolean enabled) {
		AnimatorSet set = new AnimatorSet();
		// Only end values are given, so ObjectAnimator reads the start values through getWeight,
		// getAlpha and getTranslationY.
		set.playTogether(ObjectAnimator.ofFloat(this, "weight",       getWeightForVisibility   (enabled)),
				ObjectAnimator.ofFloat(this, "alpha",        getAlphaForVisibility    (enabled)),
				ObjectAnimator.ofFloat(this, "translationY", getTranslationYForVisibility(enabled)));

		// Appearing overshoots slightly; disappearing speeds up as it goes.
		if (enabled) { set.setInterpolator(OVERSHOOT_INTERPOLATOR ); }
		else         { set.setInterpolator(ACCELERATE_INTERPOLATOR); }

		return set;
	}

	private float getWeightForVisibility(boolean enabled) {
		return enabled ? 1.0f : 0.0f;
	}

	private float getAlphaForVisibility(boolean enabled) {
		return enabled ? 1.0f : 0.0f;
	}

	/**
	 * Disabled buttons move twice the bar height away, down by default and up when their gravity
	 * is TOP; e.g. a bar height h gives 2h, or -2h for TOP.
	 */
	private float getTranslationYForVisibility(boolean enabled) {
		final ViewGroup.LayoutParams params    = getLayoutParams();
		final boolean                inverted = (params instanceof LinearLayout.LayoutParams) && (((LinearLayout.LayoutParams)params).gravity == Gravity.TOP);
		final Resources res     = this.getResources();
		final float        barHeight   = res.getDimension(R.dimen.universal_call_button_bar_height);

		return enabled ? 0.0f : ((inverted ? -barHeight : barHeight) * 2.0f);
	}

	/**
	 * Getter for the "weight" animation; without LinearLayout params it returns the weight that
	 * the enabled flag implies.
	 */
	public float getWeight() {
		final ViewGroup.LayoutParams params = getLayoutParams();
		return (params instanceof LinearLayout.LayoutParams) ? ((LinearLayout.LayoutParams)params).weight : (isEnabled() ? 1.0f : 0.0f);
	}

	/**
	 * Setter driven by the animator. It skips non-LinearLayout params and unchanged values;
	 * otherwise it asks the parent for a new layout so the new share of space takes effect.
	 */
	public void setWeight(float weight) {

		final ViewGroup.LayoutParams     params   = getLayoutParams();
		if (!(params instanceof LinearLayout.LayoutParams))
			return;

		final LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)params;
		if (lParams.weight == weight)
			return;

		lParams.weight = weight;
		final ViewParent           parent  = getParent();

		if (parent != null) {
			parent.requestLayout();
		}
	}
}
