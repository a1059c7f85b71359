package com.velritor.xingli.ui.refresh.library;

/**
 * The texts of the pull-to-refresh header and footer that callers may change.
 */
public interface ILoadingLayout {

	/** A second line under the pull label, e.g. the time of the last refresh. */
	void setLastUpdatedLabel(CharSequence label);
}
