/*
 * Stands in for the device's contacts provider (authority com.android.contacts): the phone book
 * that the setting xingli.contacts gives, as NAME=NUMBER entries split by commas, or the path of a
 * file with one NAME=NUMBER a line. A query answers one row an entry, with the columns it asks for
 * (display name, number, photo id 0, contact id); none set, the phone book is empty.
 */
package xinglihost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PhoneBook extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String[] columns = projection != null ? projection : new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };
		MatrixCursor cursor = new MatrixCursor(columns);
		String[] entries = entries();
		for (int row = 0; row < entries.length; row++) {
			String[] entry = entries[row].split("=", 2);
			if (entry.length < 2) {
				continue;
			}
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				if (Phone.DISPLAY_NAME.equals(columns[i])) {
					values[i] = entry[0].trim();
				} else if (Phone.NUMBER.equals(columns[i])) {
					values[i] = entry[1].trim();
				} else if (Phone.CONTACT_ID.equals(columns[i]) || Phone._ID.equals(columns[i])) {
					values[i] = row + 1;
				} else {
					values[i] = 0;
				}
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	private static String[] entries() {
		String setting = System.getProperty("xingli.contacts", "").trim();
		if (setting.isEmpty()) {
			return new String[0];
		}
		File file = new File(setting);
		if (file.isFile()) {
			try {
				return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\\R");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return setting.split(",");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
