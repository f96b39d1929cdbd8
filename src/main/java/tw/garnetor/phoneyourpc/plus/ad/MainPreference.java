/*
 * Shows the preference screen and keeps the screen-quality list's summary in step with its stored
 * value. The listener is registered on the default preferences in onCreate and removed in
 * onDestroy. onCreate and onSharedPreferenceChanged repeat the same lookup and code-to-summary
 * mapping.
 */
package tw.garnetor.phoneyourpc.plus.ad;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class MainPreference extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private ListPreference qualityPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(
				this);
		addPreferencesFromResource(R.xml.main_preference);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The value is stored as a string and defaults to "3", which shows the smooth summary; a
		// stored value that is not an integer makes the Integer constructor throw
		// NumberFormatException.
		Integer qualityPrefId = new Integer(preferences.getString(this.getResources().getString(
				R.string.preference_screen_quality_key), "3"));
		qualityPreference = (ListPreference) findPreference(this.getResources().getString(
				R.string.preference_screen_quality_key));
		// Codes 1 to 4 map to sharp, medium, smooth and lowest; any other code leaves the summary
		// as the XML resource set it.
		switch (qualityPrefId) {
		case 1:
			qualityPreference.setSummary(R.string.preference_screen_quality_sharp);
			break;
		case 2:
			qualityPreference.setSummary(R.string.preference_screen_quality_medium);
			break;
		case 3:
			qualityPreference.setSummary(R.string.preference_screen_quality_smooth);
			break;
		case 4:
			qualityPreference.setSummary(R.string.preference_screen_quality_lowest);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(
				this);
		super.onDestroy();
	}

	/**
	 * This runs for every changed key, not only the quality key, and it rereads the stored quality
	 * instead of using the key argument.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Integer qualityPrefId = new Integer(preferences.getString(this.getResources().getString(
				R.string.preference_screen_quality_key), "3"));
		qualityPreference = (ListPreference) findPreference(this.getResources().getString(
				R.string.preference_screen_quality_key));
		switch (qualityPrefId) {
		case 1:
			qualityPreference.setSummary(R.string.preference_screen_quality_sharp);
			break;
		case 2:
			qualityPreference.setSummary(R.string.preference_screen_quality_medium);
			break;
		case 3:
			qualityPreference.setSummary(R.string.preference_screen_quality_smooth);
			break;
		case 4:
			qualityPreference.setSummary(R.string.preference_screen_quality_lowest);
			break;
		}
	}

}
