/*
 * Screen with two spinners that share one setup path. onCreate opens the app's preference file.
 * setUpSpinner then fills each spinner from a string array, shows its stored position, and writes
 * every new position back through the single editor kept in prefsEditor. Back finishes the screen
 * with a slide in the opposite direction.
 */
package com.oblevex.ice;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Picks the particle kind and amount. Each is stored as the chosen position, under "particle"
 * (default 0) and "particleamount" (default 2), where the wallpaper service reads them.
 */
public class SetParticleActivity extends Activity {

	private SharedPreferences.Editor prefsEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_particle);
		overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave_to_left);

		SharedPreferences shaPrefs = getSharedPreferences("HDLWPIceandSnow", MODE_PRIVATE);
		prefsEditor = shaPrefs.edit();

		setUpSpinner(R.id.particle, R.array.setParticle, "particle",
				shaPrefs.getInt("particle", 0));
		setUpSpinner(R.id.particleAmount, R.array.setParticleAmount, "particleamount",
				shaPrefs.getInt("particleamount", 2));
	}

	private void setUpSpinner(int spinnerId, int entriesId, final String key, int current) {
		Spinner spinner = (Spinner) findViewById(spinnerId);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, entriesId,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The stored position is shown before the listener is set, so any selection callback for
		// it later just writes the same number back.
		spinner.setSelection(current);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is stored, not the entry text: picking the third entry stores 2.
				// commit writes it at once.
				prefsEditor.putInt(key, position);
				prefsEditor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		// Android applies this transition only when it is called right after finish.
		overridePendingTransition(R.anim.animation_enter_from_left, R.anim.animation_leave);
	}
}
