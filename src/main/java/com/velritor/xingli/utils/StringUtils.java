package com.velritor.xingli.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static string helpers: emptiness and format checks, number and date formatting, and the
 * parsing of the array-like strings that the server sends.
 */
public class StringUtils {

	private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** Null or empty. */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** Null, empty or only white space. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** One or more digits and nothing else. */
	public static boolean isNumeric(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** A well-formed mail address, such as name@host.com. */
	public static boolean isMail(String str) {
		return str != null && MAIL.matcher(str.trim()).matches();
	}

	/** A number for display with at most one decimal: 12.5, 40, 0. */
	public static String convert(float value) {
		return new DecimalFormat("0.#").format(value);
	}

	/** "yyyy-MM-dd HH:mm" of the calendar's time. */
	public static String getFormatTime(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/**
	 * Splits an array-like string, such as "[1.5,2,3]", "1.5,2,3" or "[\"a\",\"b\"]", into its
	 * items; null or blank gives an empty array.
	 */
	public static String[] getStringArray(String str) {
		if (isBlank(str)) {
			return new String[0];
		}
		String body = str.trim();
		if (body.startsWith("[") && body.endsWith("]")) {
			body = body.substring(1, body.length() - 1);
		}
		if (isBlank(body)) {
			return new String[0];
		}
		String[] items = body.split(",");
		for (int i = 0; i < items.length; i++) {
			items[i] = items[i].trim().replace("\"", "");
		}
		return items;
	}

	/** getStringArray's items as numbers. */
	public static float[] getFloatArray(String str) {
		String[] items = getStringArray(str);
		float[] values = new float[items.length];
		for (int i = 0; i < items.length; i++) {
			values[i] = Float.parseFloat(items[i]);
		}
		return values;
	}

	/**
	 * The text with [start, end) underlined in a highlight colour, the look of a link; type 2 is
	 * the one look the app asks for.
	 */
	public static SpannableString getSpan(String text, int start, int end, int type) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.rgb(0x3F, 0x51, 0xB5)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
