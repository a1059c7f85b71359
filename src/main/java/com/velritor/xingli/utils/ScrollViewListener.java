/*
 * Callback taking an ObservableScrollView with its new and old scroll offsets.
 */
package com.velritor.xingli.utils;

import com.velritor.xingli.view.ObservableScrollView;

public interface ScrollViewListener {
	 
    void onScrollChanged(ObservableScrollView scrollView,  
            int x, int y, int oldx, int oldy);
  
}
