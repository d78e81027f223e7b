/*
 * Shows a percentage-compatibility page in a retained fragment with a banner ad: a heart at the
 * top, then two name fields around a picture, then a button, all built in code. A valid click asks
 * Love.percentageCompatibility for a percentage, resets the heart and animates its scale property
 * through setScale. setScale redraws the heart at the new size with a growing percentage label.
 * When the animation ends, the result dialog opens once; its share button, or share, sends the
 * names, the text and the percentage. The names and the shown result are kept in fields across
 * recreation, and restoreState replays the heart in the new views.
 */
package com.selravo.lovecalculator.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;
import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.caverock.androidsvg.SVGImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.selravo.lovecalculator.R;
import com.selravo.lovecalculator.activities.MainActivity;
import com.selravo.lovecalculator.components.LoveDialog;
import com.selravo.lovecalculator.model.Love;
import com.selravo.lovecalculator.utils.Util;
import com.selravo.lovecalculator.utils.UtilAds;
import com.selravo.lovecalculator.views.HeartView;

/**
 * 
 * This class define the percentage compatibility fragment.
 * 
 */
public class PercentageFragment extends LoveFragment {

	/**
	 * Set in onAttach and cleared in onDetach. The ad, layout, keyboard, dialog and toasts all
	 * read it.
	 */
	private Activity parentActivity;
	private RelativeLayout mainLayout;
	private LinearLayout contentLayout;
	private LinearLayout nameLayout1;
	private LinearLayout nameLayout2;
	private SVGImageView coupleView;
	private EditText name1Edit;
	private EditText name2Edit;
	private Button compatBtn;
	/**
	 * Percentage from the last valid computation, kept for the result text and for sharing; raz
	 * does not clear it.
	 */
	private float lovePercentage;
	private String loveTxt;
	private AlertDialog loveDialog;
	private String name1;
	private String name2;
	private HeartView heartView;
	private RelativeLayout heartLayout;

	/**
	 * Target heart fraction, the percentage divided by 100. It caps the label while the heart
	 * grows, and restoreState replays to it.
	 */
	private float value = 0.0f;
	/**
	 * Current animated fraction, written by the animator through setScale. resetHeartView sets it
	 * back to 0; it survives recreation, so a rebuilt heart starts at its last size.
	 */
	private float scale = 0.0f;
	/**
	 * Smallest size the heart animates to, so a very low result still shows a visible heart.
	 */
	private float minScale = 0.3f;

	/**
	 * Set once the result dialog is shown and cleared by each new computation and by raz, so
	 * restoreState replays only a shown result and its animations end without reopening the dialog.
	 */
	private boolean resultDisplayed = false;

	private float uiScale;
	private AdView adView;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			percentageCompatibility();
		}
	};

	/**
	 * For the view with id share, the result is shared first. Every click then dismisses the
	 * dialog, and any exception from dismiss is ignored.
	 */
	private View.OnClickListener loveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.share: {
					shareLoveResult();
					break;
				}
			}

			try {
				if (loveDialog != null) {
					loveDialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Only the end of the heart animation acts: it asks showResultTxt to open the result dialog.
	 */
	private Animator.AnimatorListener heartAnimListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			showResultTxt();
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Retaining the instance keeps the names, the percentage, the scale and the ad across
		// activity recreation, while the views are made again here.
		setRetainInstance(true);
		View rootView = inflater.inflate(R.layout.test, container, false);
		RelativeLayout adLayout = (RelativeLayout) rootView.findViewById(R.id.adView);
		// The retained page gets new views on recreation; the old views' banner is destroyed.
		if (this.adView != null) {
			this.adView.destroy();
		}
		// The banner is built with the attached activity, so onAttach must have run before this.
		this.adView = new AdView(parentActivity);
		this.adView.setAdUnitId(UtilAds.AD_UNIT_ID);
		this.adView.setAdSize(AdSize.SMART_BANNER);
		adLayout.addView(this.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		this.adView.loadAd(adRequest);
		buildUI(rootView, parentActivity);
		configureInterstitialAd();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.adView.resume();
		// Refilling and replaying happen only after the new views exist.
		restoreState();
		manageInterstitialAd(true);
	}

	@Override
	public void onPause() {
		this.adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		this.adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.parentActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.parentActivity = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Reading the fields here keeps typed names, whether computed or not, so restoreState can
		// put them back into the rebuilt fields.
		if (this.name1Edit != null) {
			this.name1 = this.name1Edit.getText().toString();
		}

		if (this.name2Edit != null) {
			this.name2 = this.name2Edit.getText().toString();
		}
	}

	private void restoreState() {
		if (parentActivity != null && parentActivity instanceof MainActivity) {
			MainActivity mainAct = (MainActivity) parentActivity;
			// Only the page that the MainActivity currently shows, compared by the inherited id,
			// is refilled and replayed.
			if (mainAct.getCurrentItem() == this.id) {
				if (this.name1 != null && this.name1Edit != null) {
					this.name1Edit.setText(this.name1);
				}

				if (this.name2 != null && this.name2Edit != null) {
					this.name2Edit.setText(this.name2);
				}

				// Only a shown result is replayed, so names typed but never computed come back
				// without a heart. Blank names, including ones made of spaces, skip the replay. The
				// animation targets the shown percentage so the heart is redrawn in the rebuilt views.
				if (this.resultDisplayed && this.name1 != null && this.name2 != null
						&& !"".equals(this.name1.trim())
						&& !"".equals(this.name2.trim())) {
					animateHeart(value);
				}
			}
		}
	}

	private void buildUI(View root, Activity context) {

		Display display = this.parentActivity.getWindowManager()
				.getDefaultDisplay();
		int height = display.getHeight();
		// The display height goes through Util.convertPixelsToDp and is divided by 592, so a
		// screen that converts to 592 gives 1 and one that converts to 740 gives 1.25.
		this.uiScale = Util.convertPixelsToDp(height, this.parentActivity) / 592.0f;

		this.mainLayout = (RelativeLayout) root.findViewById(R.id.main);

		this.mainLayout.removeAllViews();

		this.heartView = new HeartView(context);
		heartView.setImageResource(R.raw.heart);
		Resources r = getResources();

		this.heartLayout = new RelativeLayout(context);

		// The heart starts at 220 scaled dp times the current scale, so a first build with scale 0
		// gives it no size, while a rebuild keeps its last size. The 220 by 220 holder around it
		// is fixed.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Util.convertDpToPixels(220 * scale * this.uiScale, r),
				Util.convertDpToPixels(220 * scale * this.uiScale, r));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.heartLayout.addView(this.heartView, params);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				Util.convertDpToPixels(220 * this.uiScale, r), Util.convertDpToPixels(220 * this.uiScale, r));
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainLayout.addView(this.heartLayout, params1);

		int width = display.getWidth();
		// Each name field takes two sixths of the width and the picture one sixth; at 720 px that
		// is 240, 240 and 120 px.
		int nameWidth = 2 * width / 6;
		int imgWidth = 1 * width / 6;

		this.contentLayout = new LinearLayout(context);
		this.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.nameLayout1 = (LinearLayout) context.getLayoutInflater().inflate(
				R.layout.name_layout, null);
		this.name1Edit = (EditText) nameLayout1.findViewById(R.id.name);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				nameWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(nameLayout1, lParams);

		this.coupleView = new SVGImageView(context);
		coupleView.setImageResource(R.raw.man_woman);

		LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(
				imgWidth, 2 * imgWidth);
		lParams1.rightMargin = Util.convertDpToPixels(10 * this.uiScale, r);
		lParams1.leftMargin = Util.convertDpToPixels(10 * this.uiScale, r);
		lParams1.topMargin = Util.convertDpToPixels(-20 * this.uiScale, r);
		contentLayout.addView(coupleView, lParams1);

		this.nameLayout2 = (LinearLayout) context.getLayoutInflater().inflate(
				R.layout.name_layout, null);
		this.name2Edit = (EditText) nameLayout2.findViewById(R.id.name);
		LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(
				nameWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(nameLayout2, lParams2);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The heart holder spans 0 to 220 scaled dp from the top, the button sits at 230 and the
		// names row at 310, so these offsets must change together.
		params2.topMargin = Util.convertDpToPixels(310 * this.uiScale, r);
		mainLayout.addView(this.contentLayout, params2);

		this.compatBtn = new Button(context);
		this.compatBtn.setOnClickListener(clickListener);
		this.compatBtn.setText(R.string.compatibility);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params3.topMargin = Util.convertDpToPixels(230 * this.uiScale, r);
		mainLayout.addView(this.compatBtn, params3);

		mainLayout.invalidate();
	}

	public float getScale() {
		return scale;
	}

	/**
	 * The animator in animateHeart looks up this public setter by the property name scale.
	 * Renaming it or hiding it stops the animation from updating the heart.
	 */
	public void setScale(float scale) {
		this.scale = scale;
		updateHeartView(scale);
	}

	/**
	 * Removes the heart and adds it back at 220 dp times scale, without uiScale. Its label is the
	 * smaller of scale and value, as a truncated percentage. With value 0.5, a frame at scale 0.25
	 * shows 25% and the last frame shows 50%. With value 0.2, the heart keeps growing to 0.3 but
	 * the label stops at 20%.
	 */
	private void updateHeartView(float scale) {
		heartLayout.removeView(heartView);

		float displayScale = scale;
		if (scale < this.value) {
			displayScale = scale;
		} else {
			displayScale = this.value;
		}

		heartView.setValue(new StringBuilder().append((int) (displayScale * 100))
				.append("%").toString());
		Resources r = getResources();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Util.convertDpToPixels(220 * scale, r), Util.convertDpToPixels(220 * scale,
						r));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		heartLayout.addView(heartView, params);
	}

	/**
	 * Takes the heart out of its holder and zeroes scale. The next setScale puts the heart back,
	 * so a new animation grows it from nothing.
	 */
	private void resetHeartView() {
		heartView.setValue(null);
		this.scale = 0.0f;
		heartLayout.removeView(heartView);
	}

	/**
	 * Stores the target as value, then animates scale from its current value to the larger of the
	 * target and minScale over 3500 ms. A target of 0.85 runs to 0.85, and a target of 0.2 runs to
	 * 0.3. The listener opens the dialog at the end.
	 */
	public void animateHeart(float endScale) {
		this.value = endScale;

		float displayScale;

		if (endScale < this.minScale) {
			displayScale = this.minScale;
		} else {
			displayScale = endScale;
		}

		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "scale",
				this.scale, displayScale);
		animator.setDuration(3500);
		animator.addListener(this.heartAnimListener);
		animator.start();
	}

	private void percentageCompatibility() {
		// Both fields must exist and hold non-empty text; otherwise an error toast is shown and
		// the heart is left as it was.
		if (name1Edit != null && name2Edit != null) {
			name1 = name1Edit.getText().toString();
			name2 = name2Edit.getText().toString();
			if (name1 != null && !"".equals(name1) && name2 != null
					&& !"".equals(name2)) {
				// Clearing the flag before the new animation lets that animation's end open the
				// dialog again.
				resultDisplayed = false;
				this.lovePercentage = Love.percentageCompatibility(name1, name2,
						Love.LOVES);
				hideKeyboard();
				// The reset makes the new animation start from 0 instead of from the previous
				// result's size.
				resetHeartView();
				// The percentage becomes a fraction, for example 72 becomes 0.72.
				animateHeart(lovePercentage / 100.0f);
			} else {
				Toast.makeText(this.parentActivity, R.string.error_msg,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this.parentActivity, R.string.error_msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.parentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.name1Edit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(this.name2Edit.getWindowToken(), 0);
	}

	private void showResultTxt() {
		// The flag makes the dialog open once per computation. A replay from restoreState ends
		// with the flag already set, so no second dialog appears.
		if (!this.resultDisplayed) {
			this.resultDisplayed = true;
			String[] txts = getResources().getStringArray(R.array.love_txts);
			// The text is chosen by Util.loveTxtFromPercentage from the love_txts array and is
			// kept in loveTxt for sharing.
			this.loveTxt = Util.loveTxtFromPercentage(txts, this.lovePercentage);
			AlertDialog.Builder loveBuilder = LoveDialog.create(
					this.parentActivity, this.parentActivity.getLayoutInflater(),
					R.layout.love_dialog, R.id.title, R.id.content,
					getString(R.string.test_result), this.loveTxt,
					this.loveClickListener);
			loveBuilder.setCancelable(true);
			this.loveDialog = loveBuilder.create();
			this.loveDialog.show();
		}
	}

	private void shareLoveResult() {
		// Sharing needs a non-empty text and both names. After raz the names are null, so the
		// error toast shows even though the text and the percentage are kept.
		if (this.loveTxt != null && !"".equals(this.loveTxt)
				&& this.name1 != null && this.name2 != null) {
			Util.shareLovePercentage(this.parentActivity, this.name1, this.name2,
					this.loveTxt, this.lovePercentage);
		} else {
			Toast.makeText(this.parentActivity, R.string.error_msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void share() {
		shareLoveResult();
	}

	@Override
	public Context getContext() {
		// Returns the attached activity, or null between onDetach and the next onAttach.
		return this.parentActivity;
	}

	@Override
	public void raz() {
		// clean textviews
		if (this.name1Edit != null) {
			this.name1Edit.setText("");
		}

		if (this.name2Edit != null) {
			this.name2Edit.setText("");
		}

		this.name1 = null;
		this.name2 = null;
		// Clearing the flag stops restoreState from replaying the heart and lets the next result
		// open its dialog.
		this.resultDisplayed = false;

		resetHeartView();
	}
}
