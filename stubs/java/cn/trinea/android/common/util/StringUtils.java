/*
 * Stand-in for the trinea android-common class cn.trinea.android.common.util.StringUtils, written for
 * this app. Holds only what the app calls: isEmpty (MeInfoSetActivity, UserDetailsActivity,
 * IndicatorUserFragment, UserListShowAdapter). The app's other StringUtils is its own
 * com.velritor.xingli.utils.StringUtils.
 */
package cn.trinea.android.common.util;

public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * True for null and for a sequence of length 0; whitespace counts as content.
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
