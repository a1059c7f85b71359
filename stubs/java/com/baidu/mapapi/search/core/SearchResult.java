/*
 * Stand-in for Baidu's com.baidu.mapapi.search.core.SearchResult, written for this app: the base of the
 * geocoder results, carrying whether the search found anything.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	/** How a search ended. */
	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;

	public SearchResult() {
	}
}
