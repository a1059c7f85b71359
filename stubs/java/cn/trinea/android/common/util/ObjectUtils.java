/*
 * Stand-in for the trinea android-common class cn.trinea.android.common.util.ObjectUtils, written for
 * this app. Holds only what the app calls: isEquals (ImageManager compares a view's tag with the URL).
 */
package cn.trinea.android.common.util;

public final class ObjectUtils {

	private ObjectUtils() {
	}

	/**
	 * Null-safe equality: two nulls are equal, null and non-null are not, otherwise equals().
	 */
	public static boolean isEquals(Object actual, Object expected) {
		return actual == expected || (actual != null && actual.equals(expected));
	}
}
