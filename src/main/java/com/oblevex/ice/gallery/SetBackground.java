/*
 * Settings screen for the live wallpaper's background: a meteor checkbox, a radio choice between a
 * fixed and a cycling day, a spinner of four times of day, and an optional banner ad. All state
 * lives in the "HDLWPIceandSnow" preferences file, read once in onCreate and written back by
 * listeners through one shared editor that commits each change at once. The "wallpaper" flag gates
 * features: while it is false, choosing the meteor toggle, the second radio button or any spinner
 * entry but the first opens BuyRequest instead of saving. The ad is forwarded pause, resume and
 * destroy calls from the activity lifecycle.
 */
package com.oblevex.ice.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.oblevex.ice.BuyRequest;
import com.oblevex.ice.CountryInfo;
import com.oblevex.ice.IceandSnowHDLiveWallpaperSettings;
import com.oblevex.ice.R;

import java.util.ArrayList;

public class SetBackground extends Activity {

	RadioGroup radGroup;
	CheckBox checkMeteor;
	Spinner manualDaySpinner;
	/**
	 * Built by populateList before the layout is set; a position in this list is the value stored
	 * under "manualDay".
	 */
	ArrayList<CountryInfo> manualDayList;
		
	/**
	 * When true, a back press reports RESULT_OK to the caller once and then clears the flag.
	 */
	public Boolean afterBuy = false;
	
	private SharedPreferences shaPrefs;
	
	
	
	/**
	 * Shared by every listener below; each write is followed by commit so the value is on disk
	 * before the next event.
	 */
	private SharedPreferences.Editor prefsEditor;	// Obtain a reference to the prefs file editor.
	

	/**
	 * Stays null unless classicStart runs, which is why each lifecycle method checks it.
	 */
	private AdView adView;
	
	TextView titleMeteor;

	/**
	 * The banner is only attached to tableRowPref once an ad has loaded, so the row gets no empty
	 * space; the getParent check stops a second onAdLoaded from adding the same view twice, which
	 * Android rejects for a view that already has a parent.
	 */
	void classicStart(){
		// Create the adView
	    adView = new AdView(this);
	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    adView.setAdSize(AdSize.SMART_BANNER);  
	    
	    // Initiate a generic request to load it with an ad
	    AdRequest adRequest = new AdRequest.Builder().build();
	    
	    // Load the adView with the ad request.
	    adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {
	       @Override	
	       public void onAdLoaded() {
	    	   TableRow tableRow = (TableRow) findViewById(R.id.tableRowPref);
	    	   if (adView.getParent() == null)
	    		   tableRow.addView(adView);  
	       }  
	    	   
	    });

	}

	    @Override  
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Needs getResources, which is ready after super.onCreate; the spinner adapter below
        // depends on this list.
        manualDayList = populateList();

        setContentView(R.layout.ac_home);
        
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave_to_left);
		
        shaPrefs = getSharedPreferences("HDLWPIceandSnow", MODE_PRIVATE);
        prefsEditor = shaPrefs.edit();
        
        boolean wallpaper = shaPrefs.getBoolean("wallpaper", false);

    	Boolean isMeteorEnabled = shaPrefs.getBoolean("meteor", true);
    	
    	titleMeteor = (TextView) findViewById(R.id.titleCheckMeteor);
        checkMeteor = (CheckBox) findViewById(R.id.checkMeteor);

    	// Without "wallpaper" the box is forced unchecked and every click unchecks it again and
    	// opens the purchase screen, so "meteor" is never written on this path.
    	if (wallpaper == false){
    		checkMeteor.setChecked(false);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            titleMeteor.setCompoundDrawablesWithIntrinsicBounds ( R.drawable.lock, 0, 0, 0 );

    	}


            checkMeteor.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	checkMeteor.setChecked(false);
                	StartBuyActivity(getString(R.string.setMeteorFree));
                }
            });

    	}else{
    		// Shows the stored value, which defaults to true, and saves every later toggle.
    		checkMeteor.setChecked(isMeteorEnabled);
        		checkMeteor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        				
        				prefsEditor.putBoolean("meteor", isChecked);
    					prefsEditor.commit();
        				
        			}
        		});
    		
    	}

    	radGroup = (RadioGroup) findViewById(R.id.radioGroup1);
    	
    	
		boolean classic = shaPrefs.getBoolean("advertisements", true);

    	Boolean dayCicle = shaPrefs.getBoolean("dayCicle", false);

    	// The cycling option is shown as checked only when both flags are true; for example,
    	// "dayCicle" true with "wallpaper" false selects radio0.
    	if (dayCicle == true && wallpaper == true){
        	// The radio state is restored before its listener is attached further down, so this
        	// call neither writes "dayCicle" nor opens the purchase screen.
        	radGroup.check(R.id.radio1);
    	}else{
    		radGroup.check(R.id.radio0);
    	}

    	
        manualDaySpinner = (Spinner) findViewById(R.id.manualDay);
        final ManualDayAdapter manualDayAdapter =
        		new ManualDayAdapter(this, android.R.layout.simple_spinner_item, manualDayList);
        manualDaySpinner.setAdapter(manualDayAdapter);
        
        // Defaults to 0, the first entry; valid stored values are 0 to 3, matching the four list
        // entries.
        int currentManualDay = shaPrefs.getInt("manualDay", 0);
        
        manualDaySpinner.setSelection(currentManualDay);
        
        manualDaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	// Read once when the listener is created, unlike the radio listener, which rereads the
        	// flag on every change.
        	boolean wallpaper = shaPrefs.getBoolean("wallpaper", false);
        	public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
					// Example: with "wallpaper" false, picking position 2 snaps the spinner back
					// to 0 and opens the purchase screen, and "manualDay" keeps its old value;
					// picking position 0 is saved normally.
					if (wallpaper == false && position != 0){
						manualDaySpinner.setSelection(0);
						StartBuyActivity(getString(R.string.setManualDayFree));
					}else{
						prefsEditor.putInt("manualDay", position);
						prefsEditor.commit();
					
						}
				 }
		
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
								
							}
        });

			
			// The ad is skipped only when "wallpaper" is true and "advertisements" is false.
			if (classic == true || wallpaper == false){
	        		classicStart();		
			}

			radGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		        public void onCheckedChanged(RadioGroup group, int checkedId) {
		        	
		        	boolean wallpaper = shaPrefs.getBoolean("wallpaper", false);

		              switch(checkedId) {
		                   case R.id.radio0:
		                	   prefsEditor.putBoolean("dayCicle", false);
		                	   prefsEditor.commit();
		                       break;
		                   case R.id.radio1:
		                	   // Without "wallpaper", "dayCicle" stays false in preferences even
		                	   // though radio1 is now checked on screen.
		                	   if (wallpaper == false){
		                           StartBuyActivity(getString(R.string.setBackgroundFree));		                	   }else{
		                		   prefsEditor.putBoolean("dayCicle", true);
		                		   prefsEditor.commit();

		                	   }
		                       break;

		              }

		        }
		    });
			
						

	}
	    
		/**
		 * Each entry's value equals its index and is paired with a name from R.array.setManualDay,
		 * which must hold at least four strings or this throws ArrayIndexOutOfBoundsException.
		 */
		public ArrayList<CountryInfo> populateList() {
				
				ArrayList<CountryInfo> manualDayList = new ArrayList<CountryInfo>();
				String[] myResArray = getResources().getStringArray(R.array.setManualDay);
				manualDayList.add(new CountryInfo(myResArray[0], 0, R.drawable.afternoon));
				manualDayList.add(new CountryInfo(myResArray[1], 1, R.drawable.night));
				manualDayList.add(new CountryInfo(myResArray[2], 2, R.drawable.morning));
				manualDayList.add(new CountryInfo(myResArray[3], 3, R.drawable.evening));

				return manualDayList;
			}

		/**
		 * The closed spinner uses ArrayAdapter's default single-text row; only the drop-down rows
		 * use the custom layout with an icon.
		 */
		public class ManualDayAdapter extends ArrayAdapter<CountryInfo>{
			private Activity context;
			ArrayList<CountryInfo> data = null;
			
			 public ManualDayAdapter (Activity context, int resource, 
					 ArrayList<CountryInfo> data) 
			    {
			        super(context, resource, data);
			        this.context = context;
			        this.data = data;
			    }

			 @Override
			    public View getView(int position, View convertView, ViewGroup parent) 
			    {
			        return super.getView(position, convertView, parent);

			     
			    }

			    @Override
			    public View getDropDownView(int position, View convertView, ViewGroup parent) 
			    {
			         View row = convertView;
			         
			        // Reuses a recycled row when the list offers one and inflates manualday_layout
			        // only when none is given.
			        if (row == null)
			        {
			            LayoutInflater inflater = context.getLayoutInflater();
			            row = inflater.inflate(R.layout.manualday_layout, parent, false);
			        }

			        CountryInfo item = data.get(position);

			        if(item != null) {

			            ImageView myFlag = (ImageView) row.findViewById(R.id.imageIcon);
			            TextView myCountry = (TextView) row.findViewById(R.id.countryName);
						LinearLayout layout = (LinearLayout) row.findViewById(R.id.gg);

						// Read on each call, so the drop-down always highlights the spinner's
						// current selection.
						int selected = manualDaySpinner.getSelectedItemPosition();
			            
			            
			            if(myFlag != null) {
			                myFlag.setBackgroundDrawable(getResources().getDrawable(item.getCountryFlag()));
					    	
					    	// Highlight the currently selected entry
					    	if (position == selected) {
					    	myCountry.setTextColor(getResources().getColor(R.color.div4));

					    	} else {
					    	myCountry.setTextColor(getResources().getColor(R.color.btnnoback));
					    	}		            
			            	}
			            
			            if(myCountry != null) {
			            	myCountry.setText(item.getCountryName());
			            	}
			            
			        
			        }

			        return row;
			         
			              
			   }
			        }

		
	    public void onClick(View v) {
	    	
	        switch (v.getId()) {

	                case R.id.titleCheckMeteor:

	                	boolean wallpaper = shaPrefs.getBoolean("wallpaper", false);
	                	if (wallpaper == false){
	                		StartBuyActivity(getString(R.string.setMeteorFree));

	                	}else{
	                		// Toggling here fires the change listener set in onCreate, which
	                		// stores the new "meteor" value.
	                		checkMeteor.setChecked(!checkMeteor.isChecked());
	                	}
	                	break;
                	
		        default:
		              break;
		        }
	    }
	    	    
	    /**
	     * Passes result back to the caller and plays the slide-back animation;
	     * backToOptionsNoResult reports RESULT_CANCELED with the default transition.
	     */
	    public void backToOptions(int result){
			setResult(result);
			overridePendingTransition(R.anim.animation_enter_from_left, R.anim.animation_leave);
	    	finish();
	    }
	    public void backToOptionsNoResult(){
	    	setResult(RESULT_CANCELED);
	    	finish();
	    }


		
		@Override
	 	public void onBackPressed() {
			if (afterBuy == true){
				setResult(RESULT_OK);
		    	afterBuy = false;
			}
		   	finish(); 
		   	super.onBackPressed(); 
		   	// Called after finish so that the slide-back animation replaces the default exit
		   	// transition.
		   	overridePendingTransition(R.anim.animation_enter_from_left, R.anim.animation_leave);

		}

	    /**
	     * The text, sent under the "textFrom" extra, names the feature the user tried to unlock.
	     */
	    public void StartBuyActivity(String text) {
			Intent myIntent = new Intent(this, BuyRequest.class);
			myIntent.putExtra("textFrom", text);
			// REQUEST_BUY tags the result coming back from the purchase screen.
			startActivityForResult(myIntent, IceandSnowHDLiveWallpaperSettings.REQUEST_BUY);
	    	
	    }


		@Override
	 	protected void onResume() {
			super.onResume();
			// Resume the AdView.
			if (adView != null)
				adView.resume();
	 	}

		
		@Override
		protected void onStop() {
		  super.onStop();
		 
		}
		
		/**
		 * The ad is paused before super.onPause, the reverse of onResume, where it resumes after
		 * super.
		 */
		@Override
	 	protected void onPause() {
			// Pause the AdView.
			if (adView != null)
				adView.pause();

			super.onPause();
	 	}
		
		@Override
	 	protected void onDestroy() {
			// Destroy the AdView.
			if (adView != null) 
				adView.destroy();
			// Destroying the ad before super.onDestroy releases it while the activity is still
			// alive.
			super.onDestroy();

	}
		
}
