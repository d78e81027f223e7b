/*
 * Shows a name-compatibility page: two name fields with a picture between them and a button, all
 * built in code inside a retained fragment that carries a banner ad. A button click, or a replay
 * on resume, reads both names and asks Love.nameCompatibility for a string resource id. The text
 * for that id is shown in a bordered web view that is created on first use. The names and the text
 * stay in fields, so share can send them and restoreState can refill and recompute after the views
 * are rebuilt. raz clears the names and empties the result box but keeps the box.
 */
package com.selravo.lovecalculator.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caverock.androidsvg.SVGImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.selravo.lovecalculator.R;
import com.selravo.lovecalculator.activities.MainActivity;
import com.selravo.lovecalculator.model.Love;
import com.selravo.lovecalculator.utils.Util;
import com.selravo.lovecalculator.utils.UtilAds;

/**
 * 
 * This class define the name compatibility fragment.
 * 
 */
public class NameFragment extends LoveFragment {

	/**
	 * Set in onAttach and cleared in onDetach. onCreateView, hideKeyboard, the toasts and
	 * updateWebView all read it, so they rely on the page being attached.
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
	 * Text of the last result, kept for share; raz does not clear it.
	 */
	private String loveTxt;
	private RelativeLayout resultLayout;
	private WebView webView;
	/**
	 * Last names read from the fields by nameCompatibility, stored even when the emptiness check
	 * then fails; restoreState uses them to refill the fields.
	 */
	private String name1;
	private String name2;

	/**
	 * Ratio set in buildUI; every dp size on this page is multiplied by it.
	 */
	private float uiScale;
	private AdView adView;

	/**
	 * Used by the compatibility button, so a click runs the same check and lookup as a replay from
	 * restoreState.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			nameCompatibility();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Retaining the instance keeps the names, the result text and the ad across activity
		// recreation, while the views are made again here.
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
		// adView is created in onCreateView, so this relies on that having run first.
		this.adView.resume();
		// Refilling and recomputing happen only after the new views exist.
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
	public void onDestroyView() {
		super.onDestroyView();
		// The retained page outlives its views on recreation. Clearing the reference means a later
		// updateWebView builds a fresh result box in the new layout instead of loading into the old
		// one.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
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
	}

	/**
	 * Runs only for the page the MainActivity currently shows, compared by the inherited id; other
	 * pages keep their stored names until they resume as the current page. When both names are
	 * stored, the result is recomputed from the refilled fields, which also builds the result box
	 * in the new layout.
	 */
	private void restoreState() {
		if (parentActivity != null && parentActivity instanceof MainActivity) {
			MainActivity mainAct = (MainActivity) parentActivity;
			if (mainAct.getCurrentItem() == this.id) {
				if (this.name1 != null && this.name1Edit != null) {
					this.name1Edit.setText(this.name1);
				}

				if (this.name2 != null && this.name2Edit != null) {
					this.name2Edit.setText(this.name2);
				}

				if (this.name1 != null && this.name2 != null) {
					nameCompatibility();
				}
			}
		}
	}

	private void buildUI(View root, Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		// The display height goes through Util.convertPixelsToDp and is divided by 592. A screen
		// that converts to 592 gives a scale of 1, and one that converts to 740 gives 1.25,
		// enlarging every margin and size below by that factor.
		this.uiScale = Util.convertPixelsToDp(height, context) / 592.0f;

		this.mainLayout = (RelativeLayout) root.findViewById(R.id.main);

		// Removing any existing children means the page is built from nothing on each call.
		this.mainLayout.removeAllViews();
		Resources r = getResources();
		int width = display.getWidth();
		// Each name field takes two sixths of the screen width and the picture one sixth. At 720
		// px that is 240, 240 and 120 px, which leaves room for the picture's side margins.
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

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Offsets from the top of main are fixed: the result box spans 20 to 190 scaled dp, the
		// button sits at 230 and the names row at 310. These values must change together to avoid
		// overlap.
		params.topMargin = Util.convertDpToPixels(310 * this.uiScale, r);
		mainLayout.addView(this.contentLayout, params);

		this.compatBtn = new Button(context);
		this.compatBtn.setOnClickListener(this.clickListener);
		this.compatBtn.setText(R.string.compatibility);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params1.topMargin = Util.convertDpToPixels(230 * this.uiScale, r);
		mainLayout.addView(this.compatBtn, params1);

		mainLayout.invalidate();
	}

	private void nameCompatibility() {
		// Both fields must exist and hold non-empty text; otherwise an error toast is shown and
		// the previous result text stays.
		if (this.name1Edit != null && this.name2Edit != null) {
			this.name1 = this.name1Edit.getText().toString();
			this.name2 = this.name2Edit.getText().toString();
			if (this.name1 != null && !"".equals(this.name1)
					&& this.name2 != null && !"".equals(this.name2)) {
				hideKeyboard();
				// The returned id is turned into loveTxt for sharing and is also passed on to be
				// rendered.
				Integer txtId = Love.nameCompatibility(name1, name2,
						Love.PYTHAGHOREAN_MAP);
				this.loveTxt = getString(txtId);
				updateWebView(txtId);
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
		// Both fields are asked, since either one may hold focus. This needs an attached activity
		// and built fields.
		imm.hideSoftInputFromWindow(this.name1Edit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(this.name2Edit.getWindowToken(), 0);
	}

	private void updateWebView(Integer txtId) {
		// The result box is built only for the first result after the views were made. Later calls
		// load new text into the existing web view.
		if (webView == null && txtId != null) {
			webView = new WebView(this.parentActivity);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.setBackgroundColor(getResources().getColor(
					R.color.background_color));

			resultLayout = new RelativeLayout(this.parentActivity);
			// The web view is 180 by 150 scaled dp, centred in a 200 by 170 container that carries
			// the border, which leaves a 10 scaled dp frame on each side.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					Util.convertDpToPixels(180 * this.uiScale, getResources()),
					Util.convertDpToPixels(150 * this.uiScale, getResources()));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			resultLayout.addView(webView, params);
			resultLayout.setBackgroundResource(R.drawable.border);

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					Util.convertDpToPixels(200 * this.uiScale, getResources()),
					Util.convertDpToPixels(170 * this.uiScale, getResources()));
			params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params1.topMargin = Util.convertDpToPixels(20 * this.uiScale,
					getResources());
			mainLayout.addView(resultLayout, params1);
		}

		// The text goes through Util.justifyText and is loaded as UTF-8 HTML with an empty base
		// URL.
		webView.loadDataWithBaseURL("",
				Util.justifyText(this.parentActivity.getString(txtId)),
				"text/html", "utf-8", null);
		webView.invalidate();
	}

	private void emptyWebView() {
		if (this.webView != null) {
			// Clears the shown text but keeps the box in the layout, so the next result reuses it.
			this.webView.loadDataWithBaseURL("", "", "text/html",
					"utf-8", null);
		}
	}

	@Override
	public void share() {
		// Sharing needs a computed text and both names. After raz the names are null, so share
		// shows the error toast even though loveTxt is still set.
		if (loveTxt != null && name1 != null && name2 != null) {
			Util.shareLoveTxt(this.parentActivity, this.name1, this.name2,
					this.loveTxt);
		} else {
			Toast.makeText(this.parentActivity, R.string.error_msg,
					Toast.LENGTH_SHORT).show();
		}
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

		// Clearing the names stops restoreState from refilling or recomputing on the next resume.
		this.name1 = null;
		this.name2 = null;

		emptyWebView();
	}
}
