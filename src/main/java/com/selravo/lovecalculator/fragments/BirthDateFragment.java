/*
 * Lets the user pick two dates in date-picker dialogs, then shows a compatibility text chosen by
 * Love.birthCompatibility in a bordered WebView laid over the page. The result can be shared or
 * cleared. The fragment retains its instance, so dates, result text and the banner survive
 * activity recreation, while buildUI rebuilds the views in onCreateView. onResume puts the kept
 * dates back on the new buttons and recomputes the result, but only when this page is the pager's
 * current item. The picker callbacks communicate through dateDialog and mYear/mMonth/mDay, and
 * layout sizes come from the screen width and a height-based scale.
 */
package com.selravo.lovecalculator.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caverock.androidsvg.SVGImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.selravo.lovecalculator.R;
import com.selravo.lovecalculator.activities.MainActivity;
import com.selravo.lovecalculator.components.CustomDatePicker;
import com.selravo.lovecalculator.model.Love;
import com.selravo.lovecalculator.utils.Util;

import java.util.Calendar;
import java.util.Date;

public class BirthDateFragment extends LoveFragment {
	
    private SVGImageView coupleView;
	
	private Button dateBtn1;
	private Button dateBtn2;
	
	/**
	 * Null means not picked. restoreState, dateCompatibility and share all check for null, and raz
	 * sets both back to null.
	 */
	private Date date1;
	private Date date2;

	/**
	 * Text of the last computed result, read by share. raz does not clear it.
	 */
	private String loveTxt;
	
	private RelativeLayout mainLayout;
	private LinearLayout contentLayout;
	private LinearLayout dateLayout1;
	private LinearLayout dateLayout2;
	private Button compatBtn;
	private WebView webView;
	private RelativeLayout resultLayout;
	
	/**
	 * Multiplier for every dp size in this page, computed in buildUI.
	 */
	private float uiScale;
	
	private Activity parentActivity;
	
    private AdView adView;

	private int mDay;
	private int mMonth;
	private int mYear;
	/**
	 * Which button the open picker fills: 1 or 2. It is set in showDateDialog before the dialog
	 * shows, and onDateSet ignores any other value.
	 */
	private int dateDialog;
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }  
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With the instance retained, the date and result fields outlive the activity, but every
		// view field is replaced each time this method runs.
		setRetainInstance(true);
		View rootView = inflater.inflate(R.layout.test, container, false);
		
        RelativeLayout adLayout = (RelativeLayout) rootView.findViewById(R.id.adView);
        // parentActivity is already set here because onAttach runs before onCreateView. The
        // retained page gets new views on recreation; the old views' banner is destroyed.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(parentActivity);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(AdSize.SMART_BANNER);
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
		buildUI(rootView, parentActivity);
        configureInterstitialAd();

		return rootView;
	}

	@Override
    public void onResume() {
		super.onResume();

    	// adView was created in onCreateView, which runs before onResume.
    	adView.resume();
        
        // Restoring before counting the interstitial means the recomputed result is in place
        // before any ad is shown. Each resume counts once toward the ad counter.
        restoreState();

        manageInterstitialAd(true);
    }

	@Override
	public void onPause() {
		// The banner is paused before the superclass handles the pause.
		adView.pause();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
        if(webView != null) {
        	// Nulled so that a later result builds a new WebView in the new layout instead of
        	// reusing the old one, since the retained page outlives its views on recreation.
        	webView.destroy();
        	webView = null;
        }
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, getContext returns null, so LoveFragment's ad helpers and restoreState do
		// nothing.
		parentActivity = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	private void restoreState() {
		if (parentActivity != null && parentActivity instanceof MainActivity) {
			MainActivity mainAct = (MainActivity) parentActivity;
			// Only the visible page recomputes. For example, with the pager on index 2 and this
			// page's id being 2, the dates are reapplied, while an off-screen instance does
			// nothing.
			if (mainAct.getCurrentItem() == id) {
		        if (date1 != null && dateBtn1 != null) {
		        	dateBtn1.setText(Util.DATE_FORMATTER.format(date1));
		        }
		        if (date2 != null && dateBtn2 != null) {
		        	dateBtn2.setText(Util.DATE_FORMATTER.format(date2));
		        }
		        if (date1 != null && date2 != null) {
		        	// Because onDestroyView nulled webView, this builds a fresh result box in the
		        	// new layout.
		        	dateCompatibility();
		        }
			}
		}
	}
	

	private void buildUI(View root, Activity context) {
		Display display = parentActivity.getWindowManager().getDefaultDisplay();
		// Width and height are in pixels.
		int height = display.getHeight();

		// scale factor relative to a 592dp reference screen height
		uiScale = Util.convertPixelsToDp(height, parentActivity) / 592.0F;
		
		mainLayout = (RelativeLayout) root.findViewById(R.id.main);
		// The inflated children are cleared so that only the views built below stay in the layout.
		mainLayout.removeAllViews();
		
		int width = display.getWidth();
	    // Each date column takes two sixths of the width and the image one sixth, so five sixths
	    // are used before margins. On a 1080 px screen this gives 360 + 180 + 360 = 900 px, and
	    // the image is 180 by 360 px.
	    int dateWidth = 2 * width / 6;
	    int imgWidth = 1 * width / 6;
		
		Resources resources = getResources();
		
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		dateLayout1 = (LinearLayout) context.getLayoutInflater().inflate(R.layout.date_layout, null);
		dateBtn1 = (Button) dateLayout1.findViewById(R.id.dateBtn);
		dateBtn1.setOnClickListener(date1Listener);
		
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(dateWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(dateLayout1, lParams);
		
		coupleView = new SVGImageView(context);
		coupleView.setImageResource(R.raw.man_woman);
		LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(imgWidth, 2 * imgWidth);
		lParams1.rightMargin = Util.convertDpToPixels(10 * uiScale, resources);
		lParams1.leftMargin = Util.convertDpToPixels(10 * uiScale, resources);
		// The negative top margin raises the image 20 scaled dp relative to the date columns.
		lParams1.topMargin = Util.convertDpToPixels(-20 * uiScale, resources);
		contentLayout.addView(coupleView, lParams1);
		
		dateLayout2 = (LinearLayout) context.getLayoutInflater().inflate(R.layout.date_layout, null);
		dateBtn2 = (Button) dateLayout2.findViewById(R.id.dateBtn);
		dateBtn2.setOnClickListener(date2Listener);

		LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(dateWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(dateLayout2, lParams2);
		
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The date row sits at 310 scaled dp, below the compatibility button at 230. The result
        // box, which spans 20 to 190 dp, stays above both at any scale.
        params.topMargin = Util.convertDpToPixels(310 * uiScale, resources);

        mainLayout.addView(contentLayout, params);
        
        compatBtn = new Button(context);
        compatBtn.setOnClickListener(clickListener);
        compatBtn.setText(R.string.compatibility);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.topMargin = Util.convertDpToPixels(230 * uiScale, resources);
        mainLayout.addView(compatBtn, params1);

		mainLayout.invalidate();
	}
		

	/**
	 * These listener fields are created with the fragment and read the date fields when clicked,
	 * so they work across rebuilt views.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	dateCompatibility();
        }
	};
	
	private View.OnClickListener date1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	showDateDialog(1);
        }
	};
	
	private View.OnClickListener date2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	showDateDialog(2);
        }
	};
	
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            // The calendar starts at the current instant, and only year, month and day are
            // replaced, so the time of day is now. Month values are zero-based in both the picker
            // and Calendar.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, mYear);
            calendar.set(Calendar.MONTH, mMonth);
            calendar.set(Calendar.DAY_OF_MONTH, mDay);
            Date date = calendar.getTime();
            
            if (dateDialog == 1) {
            	date1 = date;
            	// dateBtn1 and dateBtn2 always point to the latest views built by buildUI.
            	dateBtn1.setText(Util.DATE_FORMATTER.format(date1));
            } else if (dateDialog == 2) {
            	date2 = date;
            	dateBtn2.setText(Util.DATE_FORMATTER.format(date2));
            }
        }
    };
	
    
    private void dateCompatibility() {
        if (date1 != null && date2 != null) {
        	// The result is a string resource id. It is turned into text for share and into HTML
        	// for the WebView.
        	Integer txtId = Love.birthCompatibility(date1, date2, Love.PYTHAGHOREAN_MAP);
        	loveTxt = getString(txtId);
            updateWebView(txtId);
        } else {
        	// The toast appears whenever either date is still null.
        	Toast.makeText(parentActivity, R.string.error_msg_birth, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void initCurrentDate(Date date) {
        Calendar calendar = Calendar.getInstance();

        // A null date leaves the calendar at today, so an unpicked button opens the picker on
        // today's date.
        if (date != null) {
            calendar.setTime(date);
        }

        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }
    
    private void showDateDialog(int id) {
    	dateDialog = id;
    	// The picker opens on the date that button already holds, or on today.
    	initCurrentDate(id == 1 ? date1 : date2);
        CustomDatePicker datePicker = new CustomDatePicker(parentActivity, mDateSetListener, mYear, mMonth, mDay);
        datePicker.show();
    }
    
    private void updateWebView(Integer txtId) {
        // The result box is built at most once per view lifetime and reused for later results. The
        // load below runs every time.
        if(webView == null && txtId != null) {
        	webView = new WebView(parentActivity);
        	webView.getSettings().setDefaultTextEncodingName("utf-8");
        	webView.setBackgroundColor(getResources().getColor(R.color.background_color));
        	
        	resultLayout = new RelativeLayout(parentActivity);
        	// The 180 by 150 WebView is centred in a 200 by 170 bordered box, which leaves 10
        	// scaled dp of border on each side.
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.convertDpToPixels(180 * uiScale, getResources()), Util.convertDpToPixels(150 * uiScale, getResources()));
    		params.addRule(RelativeLayout.CENTER_IN_PARENT);

        	resultLayout.addView(webView, params);
        	resultLayout.setBackgroundResource(R.drawable.border);
        	
        	RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Util.convertDpToPixels(200 * uiScale, getResources()), Util.convertDpToPixels(170 * uiScale, getResources()));
        	params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        	params1.topMargin = Util.convertDpToPixels(20 * uiScale, getResources());
        	
            mainLayout.addView(resultLayout, params1);
        }
        
        // Util.justifyText wraps the text for HTML display, and the empty base URL loads it as
        // inline data.
        this.webView.loadDataWithBaseURL("", Util.justifyText(parentActivity.getString(txtId)), "text/html", "utf-8", null);
        this.webView.invalidate();
    }
    
    private void emptyWebView() {
        if(this.webView != null) {
        	// Loads an empty page but keeps the box in the layout.
        	this.webView.loadDataWithBaseURL("", "", "text/html", "utf-8", null);
        }
    }
    
    @Override
    public void share() {
    	// Both dates and non-empty text are required. After raz the dates are null, so sharing
    	// shows the error toast even though loveTxt still holds the old text.
    	if (loveTxt != null && !"".equals(loveTxt) && date1 != null && date2 != null) {
        	Util.shareLoveTxt(parentActivity, Util.DATE_FORMATTER.format(date1), Util.DATE_FORMATTER.format(date2), loveTxt);
    	} else {
        	Toast.makeText(parentActivity, R.string.error_msg_birth, Toast.LENGTH_SHORT).show();
    	}
    }
    
    @Override
    public Context getContext() {
    	// Returns the attached activity, or null when detached.
    	return parentActivity;
    }
    
    @Override
    public void raz() {
        // The null checks let raz run from the menu before this page's views exist.
        if (dateBtn1 != null) {
        	dateBtn1.setText(R.string.date);
        }
        if (dateBtn2 != null) {
        	dateBtn2.setText(R.string.date);
        }
        date1 = null;
        date2 = null;
        emptyWebView();
    }
}
