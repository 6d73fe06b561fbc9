package co.ixbenia.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Preferences Helper to manage ixbenia cookies.
 */
public class CookiePreferences {

	private static final String PREF_COOKIES = "PREF_COOKIES";

	private final SharedPreferences preferences;

	CookiePreferences(Context context) {
		preferences = getPreferences(context);
	}

	private SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Retrieve cookies stored in preferences
	 * @return set of strings
	 */
	public Set<String>getCookies() {
		// When nothing has been stored yet, a new empty set comes back, so callers never get null
		// for a missing key.
		return preferences.getStringSet(PREF_COOKIES, new HashSet<String>());
	}

	/**
	 * Store a set of cookies in preferences
	 * @param cookies cookies to store; an empty set is ignored
	 */
	public void saveCookies(Set<String> cookies) {
		// An empty set never overwrites what is stored, so earlier cookies stay.
		if (!cookies.isEmpty()) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putStringSet(PREF_COOKIES, cookies).apply();
			editor.commit();
		}
	}

}
