package com.velritor.xingli.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.velritor.xingli.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Static facade over the app's SharedPreferences file. init must run first (StarLanguageApp does
 * it at start). The signed-in user is kept serialised under the key "user_1".
 */
public class SharedPreferenceUtils {

	private static final String FILE_NAME = "velritor_user";
	private static final String KEY_USER = "user_1";

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean contain(String key) {
		return preferences.contains(key);
	}

	public static String getString(String key) {
		return preferences.getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public static int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public static boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public static void store(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public static void store(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public static void store(String key, Boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public static void remove(String key) {
		preferences.edit().remove(key).commit();
	}

	/** Keeps the user, Java-serialised and Base64-coded, under "user_1". */
	public static void saveUser(User user) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(user);
			out.close();
			store(KEY_USER, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The user saveUser kept, or null when there is none or it can't be read. */
	public static User readUser() {
		String stored = getString(KEY_USER);
		if (stored == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
			User user = (User) in.readObject();
			in.close();
			return user;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
