/*
 * Stand-in for Umeng's com.umeng.update.UmengDialogButtonListener, written for this app: told which
 * button of the update dialog was pressed. The stand-in UmengUpdateAgent never finds an update, so it
 * never shows that dialog and never calls this listener.
 */
package com.umeng.update;

public interface UmengDialogButtonListener {

	void onClick(int status);
}
