package com.velritor.xingli.activity.homeindex;

import android.app.Activity;

/**
 * 左边我的信息栏
 */
public class LeftMeInfoActivity extends Activity {

}
