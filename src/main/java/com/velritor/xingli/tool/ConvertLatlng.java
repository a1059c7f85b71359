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
}
