package com.velritor.xingli.utils;

import com.velritor.xingli.model.Daily;

import java.util.Comparator;

/**
 * Sorts Daily items by level, highest first.
 */
public class ComparatorUser implements Comparator<Daily> {
	public int compare(Daily tip0, Daily tip1) {
		int val1 = tip0.level;
		int val2 = tip1.level;
		return (val1 > val2 ? -1 : (val1 == val2 ? 0 : 1));
	}
}
