package engine;

import com.badlogic.gdx.Preferences;

public class Prefs {
	private final Preferences preferences;

	public Prefs(Preferences preferences) {
		this.preferences = preferences;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int getInteger(String key, int defValue) {
		return preferences.getInteger(key, defValue);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.putBoolean(key, value);
	}

	public void putInteger(String key, int value) {
		preferences.putInteger(key, value);
	}

	public void putString(String key, String value) {
		preferences.putString(key, value);
	}

	public void flush() {
		preferences.flush();
	}
}
