/*
 * Lets the owner of a MyPhotoView remove a photo by the index that view reports.
 */
package com.velritor.xingli.activity.messageboard;

public interface PhotoCallback {
	
	void del(int id);

}
