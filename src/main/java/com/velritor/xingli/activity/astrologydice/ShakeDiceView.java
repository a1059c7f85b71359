/*
 * Draws a ring of twelve dice images around the view centre, with a hand image that turns about
 * that centre. All three constructors call initBitmap, which loads every image once, turns each
 * die by its own angle and works out where it sits on a circle of radius r. onDraw draws each die,
 * using its highlighted variant when the hand angle offsetArgs falls in that die's 30-degree
 * sector, then draws the hand. setRoate drives a redraw loop that advances offsetArgs by 30
 * degrees per frame. getHours and getOffset report the sector and the rotation of the last frame
 * drawn.
 */
package com.velritor.xingli.activity.astrologydice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velritor.xingli.R;

import java.util.Random;

public class ShakeDiceView extends ImageView{
	
	/**
	 * A compile-time constant that is true, so the drawing body of onDraw always runs.
	 */
	public static final boolean D = true;
    public static final String TAG = "SearchDevicesView";
    
    /**
     * Loaded only to give r, its half-width, which is the radius the dice are placed on.
     */
    private Bitmap houseBitmap;
    private Bitmap diceBitmap;
    private Bitmap handBitmap;
    
    /**
     * Plain die images, each turned in initBitmap by its own angle and drawn while the hand is
     * outside that die's sector.
     */
    private Bitmap dice1Bitmap;
    private Bitmap dice2Bitmap;
    private Bitmap dice3Bitmap;
    private Bitmap dice4Bitmap;
    private Bitmap dice5Bitmap;
    private Bitmap dice6Bitmap;
    private Bitmap dice7Bitmap;
    private Bitmap dice8Bitmap;
    private Bitmap dice9Bitmap;
    private Bitmap dice10Bitmap;
    private Bitmap dice11Bitmap;
    private Bitmap dice12Bitmap;
    
    /**
     * Highlighted variants, turned by the same angle as the matching plain die so they can swap in
     * at the same position.
     */
    private Bitmap dice1wBitmap;
    private Bitmap dice2wBitmap;
    private Bitmap dice3wBitmap;
    private Bitmap dice4wBitmap;
    private Bitmap dice5wBitmap;
    private Bitmap dice6wBitmap;
    private Bitmap dice7wBitmap;
    private Bitmap dice8wBitmap;
    private Bitmap dice9wBitmap;
    private Bitmap dice10wBitmap;
    private Bitmap dice11wBitmap;
    private Bitmap dice12wBitmap;
    
    /**
     * Scratch slot for each unrotated decode before it goes to BitmapUtils.rotate; after
     * initBitmap it still holds the last image decoded.
     */
    private Bitmap sourceBitmap;
    
	public ShakeDiceView(Context context) {
		super(context);
		// The context must be set before initBitmap, which reads it. Field initializers such as
		// dice1x=0f have already run by this point, so the positions initBitmap writes are not
		// reset.
		this.context = context;
		initBitmap();
	}
	public ShakeDiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initBitmap();
	}

	public ShakeDiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initBitmap();
	}
	
	public boolean isRoate() {
		return isRoate;
	}

	public void setRoate(boolean isRoate) {
		// Invalidating draws a frame at once, so passing true starts the loop that onDraw then
		// keeps running.
		this.isRoate = isRoate;
		invalidate();
	}

	/**
	 * Hand angle in degrees; it is never reduced, and readers take it mod 360. It starts at 90,
	 * the middle of die 3's sector [75,105). Sectors are 30 wide and each step is 30, so every
	 * later value (120, 150, ...) also lands on a sector middle.
	 */
	private float offsetArgs = 90f;
	private boolean isRoate = false;
	/**
	 * Top-left offset of each die from the view centre, set once in initBitmap.
	 */
	float dice1x=0f;
	float dice1y=0f;
	float dice2x=0f;
	float dice2y=0f;
	float dice3x=0f;
	float dice3y=0f;
	float dice4x=0f;
	float dice4y=0f;
	float dice5x=0f;
	float dice5y=0f;
	float dice6x=0f;
	float dice6y=0f;
	float dice7x=0f;
	float dice7y=0f;
	float dice8x=0f;
	float dice8y=0f;
	float dice9x=0f;
	float dice9y=0f;
	float dice10x=0f;
	float dice10y=0f;
	float dice11x=0f;
	float dice11y=0f;
	float dice12x=0f;
	float dice12y=0f;
	/**
	 * Recomputed on each draw from the current size using integer division, so a width of 301
	 * gives 150.
	 */
	float centerX=0f;
	float centerY=0f;
	/**
	 * r is half the house image width and dr is half the dice image width; both are set in
	 * initBitmap.
	 */
	float r=0f;
	float dr=0f;
	Random random=new Random();
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(D){
			centerX=getWidth()/2;
			centerY=getHeight()/2;
			if(isRoate)
			offsetArgs+=30f;
			// Each die is drawn at the centre plus its fixed offset, so only the image choice
			// changes between frames.
			canvas.drawBitmap(changeBitmap(1), centerX+dice1x, centerY+dice1y, null);
			canvas.drawBitmap(changeBitmap(2), centerX+dice2x, centerY+dice2y, null);
			canvas.drawBitmap(changeBitmap(3), centerX+dice3x, centerY+dice3y, null);
			canvas.drawBitmap(changeBitmap(4), centerX+dice4x, centerY+dice4y, null);
			canvas.drawBitmap(changeBitmap(5), centerX+dice5x, centerY+dice5y, null);
			canvas.drawBitmap(changeBitmap(6), centerX+dice6x, centerY+dice6y, null);
			canvas.drawBitmap(changeBitmap(7), centerX+dice7x, centerY+dice7y, null);
			canvas.drawBitmap(changeBitmap(8), centerX+dice8x, centerY+dice8y, null);
			canvas.drawBitmap(changeBitmap(9), centerX+dice9x, centerY+dice9y, null);
			canvas.drawBitmap(changeBitmap(10), centerX+dice10x, centerY+dice10y, null);
			canvas.drawBitmap(changeBitmap(11), centerX+dice11x, centerY+dice11y, null);
			canvas.drawBitmap(changeBitmap(12), centerX+dice12x, centerY+dice12y, null);
			// the hand rotates around the center, 30 degrees per frame
			Matrix matrix=new Matrix();
			// Translating to (centerX - w/2, centerY + dr) and then pivoting at local point (w/2,
			// -dr) puts the pivot at canvas point (centerX, centerY). The hand therefore turns
			// about the view centre, hanging dr below it at zero rotation.
			matrix.setTranslate(centerX-handBitmap.getWidth()/2, centerY+dr);
			matrix.preRotate(offsetArgs-90f, handBitmap.getWidth()/2, -dr);
			canvas.drawBitmap(handBitmap, matrix, null);
			// The angle advances only while rotating, before drawing, so getHours and getOffset
			// read the angle of the frame last drawn.
			// While rotating, each frame schedules the next one. Calling setRoate(false) stops the
			// loop after the current frame.
			if(isRoate)
			invalidate();
		}
	}

	// returns the highlighted variant of a die while the hand points at it
	private Bitmap changeBitmap(int i) {
		// Any index outside 1 through 12 returns null; onDraw only passes 1 through 12.
		Bitmap bitmap = null;
		switch (i) {
		case 1:
			// Die N is highlighted in the range [165 - 30N, 195 - 30N) mod 360. For die 1 that is
			// [135,165), and the starting angle 90 highlights die 3.
			if((offsetArgs%360)>=135&&(offsetArgs%360)<165)
				bitmap=dice1wBitmap;
			else
				bitmap=dice1Bitmap;
			break;
		case 2:
			if((offsetArgs%360)>=105&&(offsetArgs%360)<135)
				bitmap=dice2wBitmap;
			else
				bitmap=dice2Bitmap;
			break;
		case 3:
			if((offsetArgs%360)>=75&&(offsetArgs%360)<105)
				bitmap=dice3wBitmap;
			else
				bitmap=dice3Bitmap;
			break;
		case 4:
			if((offsetArgs%360)>=45&&(offsetArgs%360)<75)
				bitmap=dice4wBitmap;
			else
				bitmap=dice4Bitmap;
			break;
		case 5:
			if((offsetArgs%360)>=15&&(offsetArgs%360)<45)
				bitmap=dice5wBitmap;
			else
				bitmap=dice5Bitmap;
			break;
		case 6:
			// Die 6's sector crosses 0 degrees, so it needs an OR of two ranges instead of an AND.
			if((offsetArgs%360)>=345||(offsetArgs%360)<15)
				bitmap=dice6wBitmap;
			else
				bitmap=dice6Bitmap;
			break;
		case 7:
			if((offsetArgs%360)>=315&&(offsetArgs%360)<345)
				bitmap=dice7wBitmap;
			else
				bitmap=dice7Bitmap;
			break;
		case 8:
			if((offsetArgs%360)>=285&&(offsetArgs%360)<315)
				bitmap=dice8wBitmap;
			else
				bitmap=dice8Bitmap;
			break;
		case 9:
			if((offsetArgs%360)>=255&&(offsetArgs%360)<285)
				bitmap=dice9wBitmap;
			else
				bitmap=dice9Bitmap;
			break;
		case 10:
			if((offsetArgs%360)>=225&&(offsetArgs%360)<255)
				bitmap=dice10wBitmap;
			else
				bitmap=dice10Bitmap;
			break;
		case 11:
			if((offsetArgs%360)>=195&&(offsetArgs%360)<225)
				bitmap=dice11wBitmap;
			else
				bitmap=dice11Bitmap;
			break;
		case 12:
			if((offsetArgs%360)>=165&&(offsetArgs%360)<195)
				bitmap=dice12wBitmap;
			else
				bitmap=dice12Bitmap;
			break;

		default:
			break;
		}
		return bitmap;
	}

	public Context context;
	/**
	 * Each image is decoded only if its field is still null. Positions are computed only inside
	 * the plain-die blocks, so they come from the plain image sizes and are reused for the
	 * highlighted variants.
	 */
	private void initBitmap() {
		if(diceBitmap==null){
			diceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_dice));
		}
		// Integer division before widening, so a width of 101 gives dr = 50.
		dr=diceBitmap.getWidth()/2;
		if(handBitmap==null){
			handBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_hand));
		}
		if(houseBitmap==null){
			houseBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_chart_house));
		}
		r=houseBitmap.getWidth()/2;
		//dice1
		if(dice1Bitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_1));
			// Die 1 is turned 60 degrees, and each later die 30 degrees less, mod 360; this gives
			// 0 for die 3 and 90 for die 12.
			dice1Bitmap = BitmapUtils.rotate(sourceBitmap, 60);
			// The angle places the point on the circle, and subtracting fractions of the image
			// size shifts the top-left corner so the die sits on the ring.
			dice1x = (float) (r*Math.cos(5*Math.PI/6))-dice1Bitmap.getWidth()/3;
			dice1y = (float) (r*Math.sin(5*Math.PI/6))-(dice1Bitmap.getHeight()*2/3);
		}
		if(dice1wBitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_w_1));
			dice1wBitmap = BitmapUtils.rotate(sourceBitmap, 60);
		}
		//dice2
		if(dice2Bitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_2));
			dice2Bitmap = BitmapUtils.rotate(sourceBitmap, 30);
			dice2x = (float) (r*Math.cos(3*Math.PI/4));
			dice2y = (float) (r*Math.sin(3*Math.PI/4))-(dice2Bitmap.getHeight()/2);
		}
		if(dice2wBitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_w_2));
			dice2wBitmap = BitmapUtils.rotate(sourceBitmap, 30);
		}
		//dice3
		if(dice3Bitmap==null){
			// Die 3 needs no rotation, so its images are used as decoded. sin(PI/2) = 1 with y
			// pointing down, so subtracting its full height puts its bottom edge at radius r
			// straight below the centre.
			dice3Bitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_3));
			dice3x = (float) (r*Math.cos(Math.PI/2))-(dice3Bitmap.getWidth()/2);
			dice3y = (float) (r*Math.sin(Math.PI/2))-(dice3Bitmap.getHeight());
		}
		if(dice3wBitmap==null){
			dice3wBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_w_3));
		}
		//dice4
		if(dice4Bitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_4));
			dice4Bitmap = BitmapUtils.rotate(sourceBitmap, 330);
			dice4x = (float) (r*Math.cos(Math.PI/4))-(dice4Bitmap.getWidth());
			dice4y = (float) (r*Math.sin(Math.PI/4))-(dice4Bitmap.getHeight()/2);
		}
		if(dice4wBitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_w_4));
			dice4wBitmap = BitmapUtils.rotate(sourceBitmap, 330);
		}
		//dice5
		if(dice5Bitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_5));
			dice5Bitmap = BitmapUtils.rotate(sourceBitmap, 300);
			dice5x = (float) (r*Math.cos(Math.PI/12))-(dice5Bitmap.getWidth());
			dice5y = (float) (r*Math.sin(Math.PI/12))-(dice5Bitmap.getHeight()/4);
		}
		if(dice5wBitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_w_5));
			dice5wBitmap = BitmapUtils.rotate(sourceBitmap, 300);
		}
		//dice6
		if(dice6Bitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_6));
			dice6Bitmap = BitmapUtils.rotate(sourceBitmap, 270);
			// cos(0) = 1, so x = r - width puts the right edge at radius r, and -height/2 centres
			// the die vertically.
			dice6x = (float) (r*Math.cos(0))-(dice6Bitmap.getWidth());
			dice6y = (float) (r*Math.sin(0))-(dice6Bitmap.getHeight()/2);
		}
		if(dice6wBitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_w_6));
			dice6wBitmap = BitmapUtils.rotate(sourceBitmap, 270);
		}
		//dice7
		if(dice7Bitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_7));
			dice7Bitmap = BitmapUtils.rotate(sourceBitmap, 240);
			dice7x = (float) (r*Math.cos(7*Math.PI/4))-(dice7Bitmap.getWidth()*2/3);
			dice7y = (float) (r*Math.sin(7*Math.PI/4));
		}
		if(dice7wBitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_w_7));
			dice7wBitmap = BitmapUtils.rotate(sourceBitmap, 240);
		}
		//dice8
		if(dice8Bitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_8));
			dice8Bitmap = BitmapUtils.rotate(sourceBitmap, 210);
			dice8x = (float) (r*Math.cos(4.97418836818384))-(dice8Bitmap.getWidth()/3);
			dice8y = (float) (r*Math.sin(4.97418836818384));
		}
		if(dice8wBitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_w_8));
			dice8wBitmap = BitmapUtils.rotate(sourceBitmap, 210);
		}
		//dice9
		if(dice9Bitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_9));
			dice9Bitmap = BitmapUtils.rotate(sourceBitmap, 180);
			dice9x = (float) (r*Math.cos(3*Math.PI/2))-(dice9Bitmap.getWidth()/2);
			dice9y = (float) (r*Math.sin(3*Math.PI/2));
		}
		if(dice9wBitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_w_9));
			dice9wBitmap = BitmapUtils.rotate(sourceBitmap, 180);
		}
		//dice10
		if(dice10Bitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_10));
			dice10Bitmap = BitmapUtils.rotate(sourceBitmap, 150);
			dice10x = (float) (r*Math.cos(4.4505895925855405))-(dice10Bitmap.getWidth()*2/3);
			dice10y = (float) (r*Math.sin(4.4505895925855405));
		}
		if(dice10wBitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_w_10));
			dice10wBitmap = BitmapUtils.rotate(sourceBitmap, 150);
		}
		//dice11
		if(dice11Bitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_11));
			dice11Bitmap = BitmapUtils.rotate(sourceBitmap, 120);
			dice11x = (float) (r*Math.cos(5*Math.PI/4))-(dice11Bitmap.getWidth()/2);
			dice11y = (float) (r*Math.sin(5*Math.PI/4));
		}
		if(dice11wBitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_w_11));
			dice11wBitmap = BitmapUtils.rotate(sourceBitmap, 120);
		}
		//dice12
		if(dice12Bitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_12));
			dice12Bitmap = BitmapUtils.rotate(sourceBitmap, 90);
			// cos(PI) = -1, so the left edge sits at radius r to the left of the centre, centred
			// vertically.
			dice12x = (float) (r*Math.cos(Math.PI));
			dice12y = (float) (r*Math.sin(Math.PI))-(dice12Bitmap.getHeight()/2);
		}
		if(dice12wBitmap==null){
			sourceBitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dice_w_12));
			dice12wBitmap = BitmapUtils.rotate(sourceBitmap, 90);
		}
	}
	
	/**
	 * Uses the same sectors as changeBitmap and returns N - 1 for die N; for example, 150 gives
	 * "0" (die 1). The empty result needs a negative remainder, and offsetArgs here only grows
	 * from 90.
	 */
	public String getHours(){
		if(((offsetArgs%360)>=135)&&((offsetArgs%360)<165))return "0";
		if(((offsetArgs%360)>=105)&&((offsetArgs%360)<135))return "1";
		if(((offsetArgs%360)>=75)&&((offsetArgs%360)<105))return "2";
		if(((offsetArgs%360)>=45)&&((offsetArgs%360)<75))return "3";
		if(((offsetArgs%360)>=15)&&((offsetArgs%360)<45))return "4";
		if((((offsetArgs%360)>=345)||((offsetArgs%360)<15)))return "5";
		if(((offsetArgs%360)>=315)&&((offsetArgs%360)<345))return "6";
		if(((offsetArgs%360)>=285)&&((offsetArgs%360)<315))return "7";
		if(((offsetArgs%360)>=255)&&((offsetArgs%360)<285))return "8";
		if(((offsetArgs%360)>=225)&&((offsetArgs%360)<255))return "9";
		if(((offsetArgs%360)>=195)&&((offsetArgs%360)<225))return "10";
		if(((offsetArgs%360)>=165)&&((offsetArgs%360)<195))return "11";
		return "";
	}
	
	/**
	 * This is the same angle that preRotate applied to the hand: 0 before any rotating frame, then
	 * 30, 60 and so on, without wrapping at 360.
	 */
	public float getOffset(){
		return offsetArgs-90f;
	}
}
