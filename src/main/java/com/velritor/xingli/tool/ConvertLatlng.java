package com.velritor.xingli.tool;

/**
 * Turns decimal degrees into sexagesimal text.
 */
public class ConvertLatlng {

	/** Degrees and whole minutes of the value's size, such as "116°23"; the caller adds the "'". */
	public String convertToSexagesimal(double num) {
		double value = Math.abs(num);
		int degrees = (int) Math.floor(value);
		int minutes = (int) Math.floor((value - degrees) * 60);
		return degrees + "°" + minutes;
	}

	/**
	 * The birthplace as the profile screens show it: 东经/西经 then 北纬/南纬, degrees and minutes
	 * each followed by "'"; zero counts as west and south, as in EditUserInfoActivity.
	 */
	public String placeLabel(double longitude, double latitude) {
		return (longitude > 0 ? "东经" : "西经") + convertToSexagesimal(longitude) + "'"
				+ (latitude > 0 ? "北纬" : "南纬") + convertToSexagesimal(latitude) + "'";
	}
}
