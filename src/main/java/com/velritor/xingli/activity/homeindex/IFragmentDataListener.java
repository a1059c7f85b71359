/*
 * Callback interface with one method that takes an integer type.
 */
package com.velritor.xingli.activity.homeindex;

interface IFragmentDataListener {
	public void transferMessage(int type);
}
