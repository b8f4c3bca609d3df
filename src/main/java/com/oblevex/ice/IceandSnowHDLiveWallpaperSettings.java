/*
 * Builds the wallpaper's settings screen: an XML preference list stored in the "HDLWPIceandSnow"
 * preferences file, plus a photo-effect spinner, an ad banner and buttons that open the background
 * and particle pickers. The stored "wallpaper" flag decides what is unlocked. When it is false,
 * extra options are forced to fixed values, are not saved, and open BuyRequest when touched. A
 * successful result from the purchase or particle screen reruns onCreate, which rebuilds
 * everything from the current preferences. The banner is created in classicStart and follows the
 * activity's pause, resume and destroy calls.
 */
package com.oblevex.ice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.oblevex.ice.gallery.SetBackground;

import java.util.ArrayList;

/**
 * Also registers itself as a preference change listener in onCreate, but its callback is empty, so
 * changes are only picked up when onCreate runs again.
 */
public class IceandSnowHDLiveWallpaperSettings extends PreferenceActivity
		implements OnSharedPreferenceChangeListener {

	private Button btnSetWallpaper;
	private Button btnSetParticle;

	private AdView adView;

	/**
	 * Request codes that onActivityResult tells apart; only REQUEST_BUY and REQUEST_PARTICLE lead
	 * to a rebuild.
	 */
	public static final int REQUEST_IMAGE_SELECT = 444;
	public static final int REQUEST_PARTICLE = 333;

	public static final int REQUEST_BUY = 777;

	/**
	 * One editor shared by the spinner listener and the alert checkbox; each write is followed by
	 * commit so it is stored at once.
	 */
	private Editor prefsEditor;

	Spinner photoEffectSpinner;

	/**
	 * Spinner rows in the order built by populateList, so a row's position is also the value
	 * stored under "photoEffect".
	 */
	ArrayList<CountryInfo> photoEffectList;
	SharedPreferences shaPrefs;

	/**
	 * Opens the background picker with REQUEST_IMAGE_SELECT; onActivityResult does nothing with
	 * this code.
	 */
	public void StartImageSelect() {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName(this, SetBackground.class);
		intent.setComponent(comp);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(intent, REQUEST_IMAGE_SELECT);
	}

	/**
	 * Opens the particle chooser with REQUEST_PARTICLE; a RESULT_OK from it rebuilds this screen.
	 */
	public void StartParticleSelect() {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName(this, SetParticleActivity.class);
		intent.setComponent(comp);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(intent, REQUEST_PARTICLE);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (requestCode == REQUEST_BUY) {
			if (resultCode == RESULT_OK) {
				onCreate(null);
			}
		}
		if (requestCode == REQUEST_PARTICLE) {
			if (resultCode == RESULT_OK) {
				onCreate(null);
			}
		}

	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

	void classicStart() {
		// A rebuilt screen gets a new banner; the previous one stops loading.
		if (adView != null)
			adView.destroy();
		adView = new AdView(this);
		// The unit ID is passed as given; SMART_BANNER lets the banner width follow the screen.
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.SMART_BANNER);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		// The banner is attached only after its first ad loads, so an empty banner never takes
		// space. The parent check matters because onAdLoaded runs again on every refresh, and
		// adding a view that already has a parent would throw.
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
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		photoEffectList = populateList();

		setContentView(R.layout.preferences);
		overridePendingTransition(R.anim.animation_enter,
				R.anim.animation_leave_to_left);

		// The file name has to be set before addPreferencesFromResource, so the XML preferences
		// read and write the same file that shaPrefs opens below. The spinner values and the
		// preference list then share one store.
		getPreferenceManager().setSharedPreferencesName("HDLWPIceandSnow");

		addPreferencesFromResource(R.xml.wallpaper_settings);

		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		setTheme(R.style.WhiteText);

		shaPrefs = getSharedPreferences("HDLWPIceandSnow", MODE_PRIVATE);

		prefsEditor = shaPrefs.edit();

		// get the reference of Spinner
		photoEffectSpinner = (Spinner) findViewById(R.id.photoEffect);
		PhotoEffectAdapter myPhotoEffectAdapter = new PhotoEffectAdapter(this,
				android.R.layout.simple_spinner_item, photoEffectList);

		// set adapter to spinner
		photoEffectSpinner.setAdapter(myPhotoEffectAdapter);

		// Brings back the last saved effect, defaulting to 0 when nothing is stored yet.
		int currentPhotoEffect = shaPrefs.getInt("photoEffect", 0);
		photoEffectSpinner.setSelection(currentPhotoEffect);

		boolean notshow = shaPrefs.getBoolean("donotshow", false);

		// "donotshow" is read once here. While it is false, lifting a finger on the spinner is
		// consumed and shows the warning instead of opening the list. The dialog's button then
		// opens the list with performClick.
		if (!notshow) {
			photoEffectSpinner.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						showAlert();
						return true;
					}
					return false;
				}

			});
		}

		boolean classic = shaPrefs.getBoolean("advertisements", true);
		boolean wallpaper = shaPrefs.getBoolean("wallpaper", false);

		photoEffectSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Re-reads "wallpaper" at selection time instead of capturing the outer value.
				// Without it, any position other than 0 sends the user to the purchase screen and
				// moves the spinner back to 0. For example, picking 5 opens BuyRequest; the reset
				// then reports position 0, which is saved. Only unlocked choices reach the else
				// branch and are stored.
				boolean wallpaper = shaPrefs.getBoolean("wallpaper", false);

				if ((!wallpaper) && (position != 0)) {
					StartBuyActivity(getString(R.string.setPhotoEffectFree));
					photoEffectSpinner.setSelection(0);
				} else {
					prefsEditor.putInt("photoEffect", position);
					prefsEditor.commit();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// The banner is shown when the "advertisements" preference is true, and always when
		// "wallpaper" is false, whatever that preference says.
		if ((classic) || (!wallpaper)) {
			classicStart();
		}

		// Remove the isLegacy option
		PreferenceScreen screen = getPreferenceScreen();
		Preference pref = getPreferenceManager().findPreference(
				"isLegacy");
		// findPreference returns the "isLegacy" item declared in the XML so it can be taken off
		// the screen.
		screen.removePreference(pref);

		// Set Sensor for Accelerometer in case devices does not have a
		// Gyroscope
		ListPreference accelMode = (ListPreference) findPreference("sensor");

		// Devices without a gyroscope get a list that holds only accelerometer choices.
		if (!checkSensor()) {
			accelMode.setEntries(R.array.setSensorEntriesAcc);
			accelMode.setEntryValues(R.array.setSensorValuesAcc);
		}

		accelMode.setPersistent(true);

		ListPreference animateBack = (ListPreference) findPreference("animateBack");
		// While locked, the item is not saved and its listener returns false, so every new choice
		// is rejected and opens the purchase screen instead.
		if (!wallpaper) {
			animateBack.setPersistent(false);
			OnPreferenceChangeListener prefListener = new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					StartBuyActivity(getString(R.string.animateBackFree));
					return false;
				}
			};
			animateBack.setOnPreferenceChangeListener(prefListener);
		} else {
			animateBack.setPersistent(true);
		}

		ListPreference sensorSpeed = (ListPreference) findPreference("sensorSpeed");
		sensorSpeed.setPersistent(true);

		final CheckBoxPreference advertisements = (CheckBoxPreference) findPreference("advertisements");
		// Locked state: the checkbox shows checked, is not saved, and shows a lock icon where
		// setIcon exists (Honeycomb and later). The click listener runs after the checkbox has
		// already toggled itself, so setChecked(true) undoes that toggle before the purchase
		// screen opens.
		if (!wallpaper) {
			advertisements.setChecked(true);
			advertisements.setPersistent(false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				advertisements.setIcon(R.drawable.lock);
			}

			advertisements.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					advertisements.setChecked(true);
					StartBuyActivity(getString(R.string.doubletapFree));
					return true;
				}

			});
		} else {
			advertisements.setPersistent(true);
		}

		final CheckBoxPreference doubleTap = (CheckBoxPreference) findPreference("doubleTap");
		// Same lock pattern as "advertisements", with the box held checked.
		if (!wallpaper) {
			doubleTap.setChecked(true);
			doubleTap.setPersistent(false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				doubleTap.setIcon(R.drawable.lock);
			}

			doubleTap.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					doubleTap.setChecked(true);
					StartBuyActivity(getString(R.string.doubletapFree));
					return true;
				}

			});
		} else {
			doubleTap.setPersistent(true);
		}

		final CheckBoxPreference goPlane = (CheckBoxPreference) findPreference("goPlane");
		// Same lock pattern, but held unchecked, so the option stays off until unlocked.
		if (!wallpaper) {
			goPlane.setChecked(false);
			goPlane.setPersistent(false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				goPlane.setIcon(R.drawable.lock);
			}

			goPlane.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					goPlane.setChecked(false);
					StartBuyActivity(getString(R.string.doubletapFree));
					return true;
				}

			});
		} else {
			goPlane.setPersistent(true);
		}

		final CheckBoxPreference goBirds = (CheckBoxPreference) findPreference("goBirds");
		// Same lock pattern as "goPlane", held unchecked, with its own purchase text.
		if (!wallpaper) {
			goBirds.setChecked(false);
			goBirds.setPersistent(false);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				goBirds.setIcon(R.drawable.lock);
			}

			goBirds.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					goBirds.setChecked(false);
					StartBuyActivity(getString(R.string.goBirdsFree));
					return true;
				}

			});
		} else {
			goBirds.setPersistent(true);
		}

		btnSetWallpaper = (Button) findViewById(R.id.btnSetWallpaper);

		btnSetParticle = (Button) findViewById(R.id.btnSetParticle);

		ListView preferenceslist = getListView();

		// Replaces the list divider of the preference ListView with the app's drawable.
		preferenceslist.setDivider(getResources().getDrawable(
				R.drawable.divider_pref));

		btnSetWallpaper.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				StartImageSelect();
			}
		});

		btnSetParticle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				StartParticleSelect();
			}
		});
	}

	/**
	 * The checkbox starts from the stored "donotshow" value and writes every change straight away.
	 * Checking it only stops the warning the next time onCreate runs, because the touch listener
	 * is attached there.
	 */
	public void showAlert() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		View checkBoxView = View.inflate(this, R.layout.donotshow, null);
		CheckBox checkBox = (CheckBox) checkBoxView
				.findViewById(R.id.checkMeteor);

		boolean notshow = shaPrefs.getBoolean("donotshow", false);

		checkBox.setChecked(notshow);

		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				prefsEditor.putBoolean("donotshow", isChecked);
				prefsEditor.commit();
			}
		});

		checkBox.setText(getResources().getString(R.string.warningCheckBox));
		checkBox.setTextColor(getResources().getColor(R.color.white));

		alertDialog.setView(checkBoxView);
		alertDialog.setTitle(getResources().getString(R.string.warningTitle));
		alertDialog.setMessage(getResources()
				.getString(R.string.warningSummary));
		alertDialog.setIcon(R.drawable.iconperformance);
		alertDialog.setPositiveButton(
				getResources().getString(R.string.warningButton),
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						photoEffectSpinner.performClick();
					}
				});
		alertDialog.show();

	}

	/**
	 * Builds 16 entries, one per effect, pairing label i of R.array.setPhotoEffect with value i
	 * and an icon. The array must hold at least 16 strings or the lookups throw. The order has to
	 * match the effect numbers saved under "photoEffect".
	 */
	public ArrayList<CountryInfo> populateList() {

		ArrayList<CountryInfo> photoEffectList = new ArrayList<CountryInfo>();
		String[] myResArray = getResources().getStringArray(R.array.setPhotoEffect);

		photoEffectList
				.add(new CountryInfo(myResArray[0], 0, R.drawable.normal));
		photoEffectList.add(new CountryInfo(myResArray[1], 1, R.drawable.blue));
		photoEffectList.add(new CountryInfo(myResArray[2], 2, R.drawable.cold));
		photoEffectList.add(new CountryInfo(myResArray[3], 3, R.drawable.dark));
		photoEffectList.add(new CountryInfo(myResArray[4], 4, R.drawable.day));
		photoEffectList.add(new CountryInfo(myResArray[5], 5, R.drawable.deep));
		photoEffectList
				.add(new CountryInfo(myResArray[6], 6, R.drawable.drowned));
		photoEffectList.add(new CountryInfo(myResArray[7], 7, R.drawable.love));
		photoEffectList.add(new CountryInfo(myResArray[8], 8, R.drawable.pink));
		photoEffectList.add(new CountryInfo(myResArray[9], 9, R.drawable.red));
		photoEffectList.add(new CountryInfo(myResArray[10], 10,
				R.drawable.sick));
		photoEffectList.add(new CountryInfo(myResArray[11], 11,
				R.drawable.sleepy));
		photoEffectList
				.add(new CountryInfo(myResArray[12], 12, R.drawable.soft));
		photoEffectList.add(new CountryInfo(myResArray[13], 13,
				R.drawable.surreal));
		photoEffectList
				.add(new CountryInfo(myResArray[14], 14, R.drawable.toxic));
		photoEffectList.add(new CountryInfo(myResArray[15], 15,
				R.drawable.underwater));

		return photoEffectList;
	}

	@Override
	public void onBackPressed() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		finish();
		overridePendingTransition(R.anim.animation_enter_from_left,
				R.anim.animation_leave);
	}

	/**
	 * Passes the message under "textFrom" and waits for REQUEST_BUY, so a successful purchase
	 * leads to onActivityResult rebuilding the screen.
	 */
	public void StartBuyActivity(final String text) {
		final Intent buyIntent = new Intent(this, BuyRequest.class);
		buyIntent.putExtra("textFrom", text);
		startActivityForResult(buyIntent, REQUEST_BUY);
	}

	/**
	 * Checks only whether the gyroscope feature is declared; no sensor is opened here.
	 */
	protected boolean checkSensor() {
		boolean hasGyroscope = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_SENSOR_GYROSCOPE);
		return hasGyroscope;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	/**
	 * Closed view uses the stock spinner item; open list rows use a custom layout with an icon and
	 * a label.
	 */
	public class PhotoEffectAdapter extends ArrayAdapter<CountryInfo> {
		private Activity context;
		ArrayList<CountryInfo> data = null;

		public PhotoEffectAdapter(Activity context, int resource,
				ArrayList<CountryInfo> data) {
			super(context, resource, data);
			this.context = context;
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}

		/**
		 * Reuses convertView when given and inflates photoeffect_layout only otherwise. Both
		 * colour branches set a colour because a reused row keeps the one from its last use. The
		 * entry matching the spinner's current selection gets R.color.div4 and all others
		 * R.color.btnnoback.
		 */
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				// inflate your customized layout containing image and textview
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(R.layout.photoeffect_layout, parent,
						false);
			}

			CountryInfo item = data.get(position);
			if (item != null) { // parse the data from each object and set it.
				ImageView myFlag = (ImageView) row.findViewById(R.id.imageIcon);
				TextView myCountry = (TextView) row
						.findViewById(R.id.countryName);
				if (myFlag != null) {
					myFlag.setImageResource(item.getCountryFlag());
				}

				if (myCountry != null) {
					myCountry.setText(item.getCountryName());

					int selected = photoEffectSpinner.getSelectedItemPosition();

					if (position == selected) {
						myCountry.setTextColor(getResources().getColor(
								R.color.div4));

					} else {
						myCountry.setTextColor(getResources().getColor(
								R.color.btnnoback));

					}

				}

			}
			return row;
		}

	}
}
