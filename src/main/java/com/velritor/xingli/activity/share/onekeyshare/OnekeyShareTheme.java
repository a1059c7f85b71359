/*
 * Lists two share themes, classic and sky blue, per their comments.
 */
package com.velritor.xingli.activity.share.onekeyshare;

public enum OnekeyShareTheme {
	/**经典主题*/
	CLASSIC, 
	/**天空蓝主题*/
	SKYBLUE
}
