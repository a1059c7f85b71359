/*
 * Shows a photo thumbnail with a delete button. setImageBitmap displays a bitmap and keeps it for
 * getBitmap. Clicking the delete image passes this view's index to the PhotoCallback given at
 * construction. The owner must keep that index current through setIndex, because it is 0 until
 * set.
 */
package com.velritor.xingli.activity.messageboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;

public class MyPhotoView extends RelativeLayout implements android.view.View.OnClickListener {
	
	private ImageView imgIV;
	private ImageView delIV;
	
	private PhotoCallback callback;
	private Bitmap bm;
	private int index = 0;

	public MyPhotoView(Context context, PhotoCallback callback) {
		super(context);
		
		this.callback = callback;
		
		LayoutInflater.from(context).inflate(R.layout.my_photo_view, this);
		imgIV = (ImageView)findViewById(R.id.photo_imageview);
		delIV = (ImageView)findViewById(R.id.del_imageview);
		
		delIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.del_imageview:
			callback.del(getIndex());
			break;
		default: break;
		}
		
	}
	
	public void setImageBitmap(Bitmap bm) {
		this.bm = bm;
		this.imgIV.setImageBitmap(bm);
		
	}
	
	public Bitmap getBitmap() {
		return bm;
	}

	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Any params passed in are forced square, with a side of three tenths of the screen width.
		// A width of 1080 gives 3240 / 10 = 324 pixels, and integer division drops any remainder.
		params.width = StarLanguageApp.SCREEN_WIDTH * 3 / 10;
		params.height = StarLanguageApp.SCREEN_WIDTH * 3 / 10;
		super.setLayoutParams(params);
	}
	

}
