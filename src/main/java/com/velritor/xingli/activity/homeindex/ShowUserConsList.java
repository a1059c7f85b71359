/*
 * Shows one user's profile as twelve horizontal bars, one per constellation, each growing in steps
 * until its width and percent label reach that user's value, and lets the viewer send that user a
 * request. onCreate reads the user and a type flag from the launching intent and sets the step and
 * unit sizes. initView then binds the views and waits for the first layout pass before calling
 * addAmin. addAmin starts one worker thread per bar; the threads never touch views and only post
 * numbered messages to mHandler, which runs on the main thread and updates the matching label, bar
 * and star marker. The add button runs SearchUserTask in the background and reports the outcome in
 * a toast, while onResume and onPause report page time to the analytics library.
 */
package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.StringUtils;

public class ShowUserConsList extends Activity {
	/**
	 * Profile being shown, read from the "user" intent extra. It must be non-null and its
	 * constellation data must hold at least twelve pers and weights entries, because initView and
	 * every handler case dereference it.
	 */
	private User user;
	/**
	 * Percent labels, one per bar; tv_showNN pairs with pers[NN-1], so tv_show01 shows pers[0].
	 */
	private TextView tv_show01, tv_show02, tv_show03, tv_show04, tv_show05,
			tv_show06, tv_show07, tv_show08, tv_show09, tv_show10, tv_show11,
			tv_show12;
	/**
	 * Constellation names from resources. The level cases read indexes 0 to 11, so the array needs
	 * at least twelve entries.
	 */
	private String[] consList;
	/**
	 * Level labels, each written once by its message 40 to 51 before its bar starts growing.
	 */
	private TextView tv_consLevel01, tv_consLevel02, tv_consLevel03,
			tv_consLevel04, tv_consLevel05, tv_consLevel06, tv_consLevel07,
			tv_consLevel08, tv_consLevel09, tv_consLevel10, tv_consLevel11,
			tv_consLevel12;
	/**
	 * Star markers; at most one becomes visible, the one whose index matches id.
	 */
	private ImageView iv_star01, iv_star02, iv_star03, iv_star04, iv_star05,
			iv_star06, iv_star07, iv_star08, iv_star09, iv_star10, iv_star11,
			iv_star12;
	/**
	 * Bar images; the handler replaces their layout params on every growth step to widen them.
	 */
	private ImageView iv_show01, iv_show02, iv_show03, iv_show04, iv_show05,
			iv_show06, iv_show07, iv_show08, iv_show09, iv_show10, iv_show11,
			iv_show12;
	/**
	 * ll_screen closes the screen on tap, ll_add sends a request, and ll_cell_add is the container
	 * hidden for type 1 or for the logged-in user.
	 */
	private LinearLayout ll_screen, ll_add, ll_cell_add;
	private TextView tv_name;
	/**
	 * Comes from the "type" extra, default 0 when absent; the value 1 hides the add container.
	 */
	private int type;
	/**
	 * Index, as a string, of the user's sun constellation; the handler compares it with "0" to
	 * "11" to choose the star.
	 */
	String id;
  
	/**
	 * base is added both to each bar's target and to each drawn width, speed is the pixels added
	 * per step, and scale is the pixels per unit of pers. All three are set in onCreate before any
	 * thread reads them.
	 */
	private int base,speed,scale;

	// current animated bar widths, one per constellation
	int length, length2, length3, length4, length5, length6, length7,
			length8, length9, length10, length11, length12;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_conslist);
		// A missing extra leaves user null, and initView then fails at its first use of user.
		user=(User) getIntent().getSerializableExtra("user");
		type=getIntent().getIntExtra("type", 0);
		
		// These must be assigned before initView, because the layout listener it registers starts
		// the threads that read them.
		base=0;
		speed=SystemOrder.dip2px(1);//每次像素移动增加为1dp
		scale=SystemOrder.dip2px(5);//每单位占宽度为5dp
		
		initView();
	}

	private void initView() {
		iv_show01 = (ImageView) findViewById(R.id.iv_show01);
		iv_show02 = (ImageView) findViewById(R.id.iv_show02);
		iv_show03 = (ImageView) findViewById(R.id.iv_show03);
		iv_show04 = (ImageView) findViewById(R.id.iv_show04);
		iv_show05 = (ImageView) findViewById(R.id.iv_show05);
		iv_show06 = (ImageView) findViewById(R.id.iv_show06);
		iv_show07 = (ImageView) findViewById(R.id.iv_show07);
		iv_show08 = (ImageView) findViewById(R.id.iv_show08);
		iv_show09 = (ImageView) findViewById(R.id.iv_show09);
		iv_show10 = (ImageView) findViewById(R.id.iv_show10);
		iv_show11 = (ImageView) findViewById(R.id.iv_show11);
		iv_show12 = (ImageView) findViewById(R.id.iv_show12);

		tv_show01 = (TextView) findViewById(R.id.tv_show01);
		tv_show02 = (TextView) findViewById(R.id.tv_show02);
		tv_show03 = (TextView) findViewById(R.id.tv_show03);
		tv_show04 = (TextView) findViewById(R.id.tv_show04);
		tv_show05 = (TextView) findViewById(R.id.tv_show05);
		tv_show06 = (TextView) findViewById(R.id.tv_show06);
		tv_show07 = (TextView) findViewById(R.id.tv_show07);
		tv_show08 = (TextView) findViewById(R.id.tv_show08);
		tv_show09 = (TextView) findViewById(R.id.tv_show09);
		tv_show10 = (TextView) findViewById(R.id.tv_show10);
		tv_show11 = (TextView) findViewById(R.id.tv_show11);
		tv_show12 = (TextView) findViewById(R.id.tv_show12);

		iv_star01 = (ImageView) findViewById(R.id.iv_star01);
		iv_star02 = (ImageView) findViewById(R.id.iv_star02);
		iv_star03 = (ImageView) findViewById(R.id.iv_star03);
		iv_star04 = (ImageView) findViewById(R.id.iv_star04);
		iv_star05 = (ImageView) findViewById(R.id.iv_star05);
		iv_star06 = (ImageView) findViewById(R.id.iv_star06);
		iv_star07 = (ImageView) findViewById(R.id.iv_star07);
		iv_star08 = (ImageView) findViewById(R.id.iv_star08);
		iv_star09 = (ImageView) findViewById(R.id.iv_star09);
		iv_star10 = (ImageView) findViewById(R.id.iv_star10);
		iv_star11 = (ImageView) findViewById(R.id.iv_star11);
		iv_star12 = (ImageView) findViewById(R.id.iv_star12);

		tv_consLevel01 = (TextView) findViewById(R.id.tv_consLevel01);
		tv_consLevel02 = (TextView) findViewById(R.id.tv_consLevel02);
		tv_consLevel03 = (TextView) findViewById(R.id.tv_consLevel03);
		tv_consLevel04 = (TextView) findViewById(R.id.tv_consLevel04);
		tv_consLevel05 = (TextView) findViewById(R.id.tv_consLevel05);
		tv_consLevel06 = (TextView) findViewById(R.id.tv_consLevel06);
		tv_consLevel07 = (TextView) findViewById(R.id.tv_consLevel07);
		tv_consLevel08 = (TextView) findViewById(R.id.tv_consLevel08);
		tv_consLevel09 = (TextView) findViewById(R.id.tv_consLevel09);
		tv_consLevel10 = (TextView) findViewById(R.id.tv_consLevel10);
		tv_consLevel11 = (TextView) findViewById(R.id.tv_consLevel11);
		tv_consLevel12 = (TextView) findViewById(R.id.tv_consLevel12);

		// The sun value is turned into a name and then into an index string, so id only ever needs
		// to be compared with row indexes.
		String consName = LogicCorres.GetConsNameByLong(user.getConstellation().getSun());
		id = LogicCorres.GetIdByConsName(
				StarLanguageApp.getInstance(), consName);
		consList = this.getResources().getStringArray(R.array.index_cons_name);

		tv_name=(TextView) findViewById(R.id.tv_name);
		// The account string is shown as the header name.
		tv_name.setText(user.getAcc());
		
		ll_screen=(LinearLayout) findViewById(R.id.ll_screen);
		// A tap on this layout closes the activity.
		ll_screen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ll_add=(LinearLayout) findViewById(R.id.ll_add);
		ll_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Compares the shown user with the logged-in user; for the same user only a toast
				// appears and no request is sent.
				if(user.getId().equals(LocalUserService.getUserInfo().getId())){
					Toast.makeText(getApplicationContext(), "不能添加自己为好友", Toast.LENGTH_SHORT).show();
				}else {
					// A new task object is made on each tap, because an AsyncTask instance can run
					// only once.
					new SearchUserTask().execute();
				}
			}
		});
		
		ll_cell_add=(LinearLayout) findViewById(R.id.ll_cell_add);	
		// Here the logged-in user is matched by getUid rather than by getUserInfo().getId() as in
		// the click check above.
		if (type==1||user.getId().equals(LocalUserService.getUid())) {
			ll_cell_add.setVisibility(View.GONE);
		}
		
		// Waits for the first global layout so the animation starts only once the views are in
		// place.
		tv_consLevel12.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isFirst=true;
			@Override
			public void onGlobalLayout() {
				// Each bar step changes layout params and triggers another layout pass; this flag
				// keeps those passes from starting a second set of threads.
				if(isFirst){
					isFirst=false;
					addAmin();
				}
			}
		});
	}

	int index = 0;
	
	/**
	 * Starts twelve threads, one per bar. Thread i posts 40+i to set its label and star, then one
	 * message i per step, then 20+i for the final text. Its step count is the target
	 * pers[i]*scale+base divided by speed, rounded up. For example, with speed 3, scale 15, base 0
	 * and pers[i] 20, the target is 300 and the loop posts 100 steps (sent = 0, 3, ..., 297),
	 * taking at least one second.
	 */
	private void addAmin(){
		// Thread for pers[0]. Messages from one thread reach the handler in the order sent, so the
		// label always appears before the bar grows and the final text arrives last.
		new Thread(new Runnable() {
			@Override
			 public void run() {
				 try {  
					 Message msg=new Message();
					 msg.what=40;
					 mHandler.sendMessage(msg);
					 // The loop ends once it has sent enough increments for the target. If
					 // pers[0] is 0 or less, the loop is skipped and the final percent is shown at
					 // once.
					 for (int sent = 0; sent < (user.getConstellation().getPers()[0]*scale+base); sent += speed){
					     // The 10 ms pause paces the animation; a larger speed gives fewer, bigger
					     // steps over the same width.
					     Thread.sleep(10);  
						 Message msg1=new Message();
						 msg1.what=0;
						 mHandler.sendMessage(msg1);
					 }
					 // Sent after the loop, even when the loop ran zero times, so every label ends
					 // on its exact value.
					 Message msg1=new Message();
					 msg1.what=20;
					 mHandler.sendMessage(msg1);
				 }catch (Exception e) {  
				     e.printStackTrace();  
				 } 
			 }  
		}).start();
		
		// Same pattern for pers[1] with messages 41, 1 and 21. Each later thread uses index i with
		// messages 40+i, i and 20+i.
		new Thread(new Runnable() {
			@Override
			 public void run() {
				 try {  
					 Message msg=new Message();
					 msg.what=41;
					 mHandler.sendMessage(msg);
					 for (int sent = 0; sent < (user.getConstellation().getPers()[1]*scale+base); sent += speed){
					     Thread.sleep(10);  
						 Message msg1=new Message();
						 msg1.what=1;
						 mHandler.sendMessage(msg1);
					 }
					 Message msg1=new Message();
					 msg1.what=21;
					 mHandler.sendMessage(msg1);
				 }catch (Exception e) {  
				     e.printStackTrace();  
				 } 
			 }  
		}).start();
		
		new Thread(new Runnable() {
				@Override
				 public void run() {
					 try {  
						 Message msg=new Message();
						 msg.what=42;
						 mHandler.sendMessage(msg);
						 for (int sent = 0; sent < (user.getConstellation().getPers()[2]*scale+base); sent += speed){
						     Thread.sleep(10);  
							 Message msg1=new Message();
							 msg1.what=2;
							 mHandler.sendMessage(msg1);
						 }
						 Message msg1=new Message();
						 msg1.what=22;
						 mHandler.sendMessage(msg1);
					 }catch (Exception e) {  
					     e.printStackTrace();  
					 } 
				 }  
		}).start();
		
		new Thread(new Runnable() {
			@Override
			 public void run() {
				 try { 
					 Message msg=new Message();
					 msg.what=43;
					 mHandler.sendMessage(msg);
					 for (int sent = 0; sent < (user.getConstellation().getPers()[3]*scale+base); sent += speed){
					     Thread.sleep(10);  
						 Message msg1=new Message();
						 msg1.what=3;
						 mHandler.sendMessage(msg1);
					 }
					 Message msg1=new Message();
					 msg1.what=23;
					 mHandler.sendMessage(msg1);
				 }catch (Exception e) {  
				     e.printStackTrace();  
				 } 
			 }  
		}).start();
		
		new Thread(new Runnable() {
			@Override
			 public void run() {
				 try {
					 Message msg=new Message();
					 msg.what=44;
					 mHandler.sendMessage(msg);
					 for (int sent = 0; sent < (user.getConstellation().getPers()[4]*scale+base); sent += speed){
					     Thread.sleep(10);  
						 Message msg1=new Message();
						 msg1.what=4;
						 mHandler.sendMessage(msg1);
					 }
					 Message msg1=new Message();
					 msg1.what=24;
					 mHandler.sendMessage(msg1);
				 }catch (Exception e) {  
				     e.printStackTrace();  
				 } 
			 }  
		}).start();
		
		new Thread(new Runnable() {
			@Override
			 public void run() {
				 try {  
					 Message msg=new Message();
					 msg.what=45;
					 mHandler.sendMessage(msg);
					 for (int sent = 0; sent < (user.getConstellation().getPers()[5]*scale+base); sent += speed){
					     Thread.sleep(10);  
						 Message msg1=new Message();
						 msg1.what=5;
						 mHandler.sendMessage(msg1);
					 }
					 Message msg1=new Message();
					 msg1.what=25;
					 mHandler.sendMessage(msg1);
				 }catch (Exception e) {  
				     e.printStackTrace();  
				 } 
			 }  
		}).start();
		
		new Thread(new Runnable() {
			@Override
			 public void run() {
				 try {  
					 Message msg=new Message();
					 msg.what=46;
					 mHandler.sendMessage(msg);
					 for (int sent = 0; sent < (user.getConstellation().getPers()[6]*scale+base); sent += speed){
					     Thread.sleep(10);  
						 Message msg1=new Message();
						 msg1.what=6;
						 mHandler.sendMessage(msg1);
					 }
					 Message msg1=new Message();
					 msg1.what=26;
					 mHandler.sendMessage(msg1);
				 }catch (Exception e) {  
				     e.printStackTrace();  
				 } 
			 }  
		}).start();
		
		new Thread(new Runnable() {
			@Override
			 public void run() {
				 try {  
					 Message msg=new Message();
					 msg.what=47;
					 mHandler.sendMessage(msg);
					 for (int sent = 0; sent < (user.getConstellation().getPers()[7]*scale+base); sent += speed){
					     Thread.sleep(10);  
						 Message msg1=new Message();
						 msg1.what=7;
						 mHandler.sendMessage(msg1);
					 }
					 Message msg1=new Message();
					 msg1.what=27;
					 mHandler.sendMessage(msg1);
				 }catch (Exception e) {  
				     e.printStackTrace();  
				 } 
			 }  
		}).start();

		new Thread(new Runnable() {
			@Override
			 public void run() {
				 try {  
					 Message msg=new Message();
					 msg.what=48;
					 mHandler.sendMessage(msg);
					 for (int sent = 0; sent < (user.getConstellation().getPers()[8]*scale+base); sent += speed){
					     Thread.sleep(10);  
						 Message msg1=new Message();
						 msg1.what=8;
						 mHandler.sendMessage(msg1);
					 }
					 Message msg1=new Message();
					 msg1.what=28;
					 mHandler.sendMessage(msg1);
				 }catch (Exception e) {  
				     e.printStackTrace();  
				 } 
			 }  
		}).start();
		
		new Thread(new Runnable() {
			@Override
			 public void run() {
				 try { 
					 Message msg=new Message();
					 msg.what=49;
					 mHandler.sendMessage(msg);
					 for (int sent = 0; sent < (user.getConstellation().getPers()[9]*scale+base); sent += speed){
					     Thread.sleep(10);  
						 Message msg1=new Message();
						 msg1.what=9;
						 mHandler.sendMessage(msg1);
					 }
					 Message msg1=new Message();
					 msg1.what=29;
					 mHandler.sendMessage(msg1);
				 }catch (Exception e) {  
				     e.printStackTrace();  
				 } 
			 }  
		}).start();
		
		new Thread(new Runnable() {
			@Override
			 public void run() {
				 try { 
					 Message msg=new Message();
					 msg.what=50;
					 mHandler.sendMessage(msg);
					 for (int sent = 0; sent < (user.getConstellation().getPers()[10]*scale+base); sent += speed){
					     Thread.sleep(10);  
						 Message msg1=new Message();
						 msg1.what=10;
						 mHandler.sendMessage(msg1);
					 }
					 Message msg1=new Message();
					 msg1.what=30;
					 mHandler.sendMessage(msg1);
				 }catch (Exception e) {  
				     e.printStackTrace();  
				 } 
			 }  
		}).start();
		
		// Last thread, for pers[11]; its label message 51 fills tv_consLevel12, the view whose
		// layout started the animation.
		new Thread(new Runnable() {
			@Override
			 public void run() {
				 try { 
					 Message msg=new Message();
					 msg.what=51;
					 mHandler.sendMessage(msg);
					 for (int sent = 0; sent < (user.getConstellation().getPers()[11]*scale+base); sent += speed){
					     Thread.sleep(10);  
						 Message msg1=new Message();
						 msg1.what=11;
						 mHandler.sendMessage(msg1);
					 }
					 Message msg1=new Message();
					 msg1.what=31;
					 mHandler.sendMessage(msg1);
				 }catch (Exception e) {  
				     e.printStackTrace();  
				 } 
			 }  
		}).start();
	}
	
	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper
	 * and handleMessage runs there. The length fields are changed only here, so the worker threads
	 * share no mutable state with each other.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// what 0 to 11 grows bar i by one step, 20 to 31 writes bar i's final percent, and 40
			// to 51 writes bar i's level label and star.
			switch (msg.what) {
			case 0:
				// length is increased before it is read, so after n messages the width is base +
				// n*speed. In the earlier example the width goes 3, 6, ..., 300, ending at
				// pers[0]*scale when base is 0.
				iv_show01.setLayoutParams(new RelativeLayout.LayoutParams(
						base+(length+=speed), LayoutParams.MATCH_PARENT));
				// Shows progress scaled to the final value, length over the target width times
				// pers[0]. The divisor equals the thread's loop bound, and this case only arrives
				// when that bound is above zero, so it is never zero here.
				tv_show01.setText(StringUtils.convert(length
						/ (base+(user.getConstellation().getPers()[0])*scale)
						* user.getConstellation().getPers()[0])
						+ "%");
				break;
			case 1:
				iv_show02.setLayoutParams(new RelativeLayout.LayoutParams(
						base+(length2+=speed), LayoutParams.MATCH_PARENT));
				tv_show02.setText(StringUtils.convert(length2
						/ (base+(user.getConstellation().getPers()[1])*scale)
						* user.getConstellation().getPers()[1])
						+ "%");
				break;
			case 2:
				iv_show03.setLayoutParams(new RelativeLayout.LayoutParams(
						base+(length3+=speed), LayoutParams.MATCH_PARENT));
				tv_show03.setText(StringUtils.convert(length3
						/ (base+(user.getConstellation().getPers()[2])*scale)
						* user.getConstellation().getPers()[2])
						+ "%");
				break;
			case 3:
				iv_show04.setLayoutParams(new RelativeLayout.LayoutParams(
						base+(length4+=speed), LayoutParams.MATCH_PARENT));
				tv_show04.setText(StringUtils.convert(length4
						/ (base+(user.getConstellation().getPers()[3])*scale)
						* user.getConstellation().getPers()[3])
						+ "%");
				break;
			case 4:
				iv_show05.setLayoutParams(new RelativeLayout.LayoutParams(
						base+(length5+=speed), LayoutParams.MATCH_PARENT));
				tv_show05.setText(StringUtils.convert(length5
						/ (base+(user.getConstellation().getPers()[4])*scale)
						* user.getConstellation().getPers()[4])
						+ "%");
				break;
			case 5:
				iv_show06.setLayoutParams(new RelativeLayout.LayoutParams(
						base+(length6+=speed), LayoutParams.MATCH_PARENT));
				tv_show06.setText(StringUtils.convert(length6
						/ (base+(user.getConstellation().getPers()[5])*scale)
						* user.getConstellation().getPers()[5])
						+ "%");
				break;
			case 6:
				iv_show07.setLayoutParams(new RelativeLayout.LayoutParams(
						base+(length7+=speed), LayoutParams.MATCH_PARENT));
				tv_show07.setText(StringUtils.convert(length7
						/ (base+(user.getConstellation().getPers()[6])*scale)
						* user.getConstellation().getPers()[6])
						+ "%");
				break;
			case 7:
				iv_show08.setLayoutParams(new RelativeLayout.LayoutParams(
						base+(length8+=speed), LayoutParams.MATCH_PARENT));
				tv_show08.setText(StringUtils.convert(length8
						/ (base+(user.getConstellation().getPers()[7])*scale)
						* user.getConstellation().getPers()[7])
						+ "%");
				break;
			case 8:
				iv_show09.setLayoutParams(new RelativeLayout.LayoutParams(
						base+(length9+=speed), LayoutParams.MATCH_PARENT));
				tv_show09.setText(StringUtils.convert(length9
						/ (base+(user.getConstellation().getPers()[8])*scale)
						* user.getConstellation().getPers()[8])
						+ "%");
				break;
			case 9:
				iv_show10.setLayoutParams(new RelativeLayout.LayoutParams(
						base+(length10+=speed), LayoutParams.MATCH_PARENT));
				tv_show10.setText(StringUtils.convert(length10
						/ (base+(user.getConstellation().getPers()[9])*scale)
						* user.getConstellation().getPers()[9])
						+ "%");
				break;
			case 10:
				iv_show11.setLayoutParams(new RelativeLayout.LayoutParams(
						base+(length11+=speed), LayoutParams.MATCH_PARENT));
				tv_show11.setText(StringUtils.convert(length11
						/ (base+(user.getConstellation().getPers()[10])*scale)
						* user.getConstellation().getPers()[10])
						+ "%");
				break;
			case 11:
				iv_show12.setLayoutParams(new RelativeLayout.LayoutParams(
						base+(length12+=speed), LayoutParams.MATCH_PARENT));
				tv_show12.setText(StringUtils.convert(length12
						/ (base+(user.getConstellation().getPers()[11])*scale)
						* user.getConstellation().getPers()[11])
						+ "%");
				break;
			// Overwrites the last step's text with pers[0] itself, so the label ends on the exact
			// value whatever the step arithmetic produced.
			case 20:
				tv_show01.setText(StringUtils.convert((user
						.getConstellation().getPers()[0])) + "%");
				break;
			case 21:
				tv_show02.setText(StringUtils.convert(user
						.getConstellation().getPers()[1]) + "%");
				break;
			case 22:
				tv_show03.setText(StringUtils.convert(user
						.getConstellation().getPers()[2]) + "%");
				break;
			case 23:
				tv_show04.setText(StringUtils.convert(user
						.getConstellation().getPers()[3]) + "%");
				break;
			case 24:
				tv_show05.setText(StringUtils.convert(user
						.getConstellation().getPers()[4]) + "%");
				break;
			case 25:
				tv_show06.setText(StringUtils.convert(user
						.getConstellation().getPers()[5]) + "%");
				break;
			case 26:
				tv_show07.setText(StringUtils.convert(user
						.getConstellation().getPers()[6]) + "%");
				break;
			case 27:
				tv_show08.setText(StringUtils.convert(user
						.getConstellation().getPers()[7]) + "%");
				break;
			case 28:
				tv_show09.setText(StringUtils.convert(user
						.getConstellation().getPers()[8]) + "%");
				break;
			case 29:
				tv_show10.setText(StringUtils.convert(user
						.getConstellation().getPers()[9]) + "%");
				break;
			case 30:
				tv_show11.setText(StringUtils.convert(user
						.getConstellation().getPers()[10]) + "%");
				break;
			case 31:
				tv_show12.setText(StringUtils.convert(user
						.getConstellation().getPers()[11]) + "%");
				break;
			// The label joins the level text derived from weights[0] with the first constellation
			// name.
			case 40:
				tv_consLevel01.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[0])
						+ consList[0]);
				// Only the row matching the user's own constellation index gets its star shown.
				if (id.equals("0")) {
					iv_star01.setVisibility(View.VISIBLE);
				}
				break;
			case 41:
				tv_consLevel02.setText(LogicCorres.getConsLevelByValue((user
						.getConstellation().getWeights()[1]))
						+ consList[1]);
				if (id.equals("1")) {
					iv_star02.setVisibility(View.VISIBLE);
				}
				break;
			case 42:
				tv_consLevel03.setText(LogicCorres.getConsLevelByValue((user
						.getConstellation().getWeights()[2]))
						+ consList[2]);
				if (id.equals("2")) {
					iv_star03.setVisibility(View.VISIBLE);
				}
				break;
			case 43:
				tv_consLevel04.setText(LogicCorres.getConsLevelByValue((user
						.getConstellation().getWeights()[3]))
						+ consList[3]);
				if (id.equals("3")) {
					iv_star04.setVisibility(View.VISIBLE);
				}
				break;
			case 44:
				tv_consLevel05.setText(LogicCorres.getConsLevelByValue((user
						.getConstellation().getWeights()[4]))
						+ consList[4]);
				if (id.equals("4")) {
					iv_star05.setVisibility(View.VISIBLE);
				}
				break;
			case 45:
				tv_consLevel06.setText(LogicCorres.getConsLevelByValue((user
						.getConstellation().getWeights()[5]))
						+ consList[5]);
				if (id.equals("5")) {
					iv_star06.setVisibility(View.VISIBLE);
				}
				break;
			case 46:
				tv_consLevel07.setText(LogicCorres.getConsLevelByValue((user
						.getConstellation().getWeights()[6]))
						+ consList[6]);
				if (id.equals("6")) {
					iv_star07.setVisibility(View.VISIBLE);
				}
				break;
			case 47:
				tv_consLevel08.setText(LogicCorres.getConsLevelByValue((user
						.getConstellation().getWeights()[7]))
						+ consList[7]);
				if (id.equals("7")) {
					iv_star08.setVisibility(View.VISIBLE);
				}
				break;
			case 48:
				tv_consLevel09.setText(LogicCorres.getConsLevelByValue((user
						.getConstellation().getWeights()[8]))
						+ consList[8]);
				if (id.equals("8")) {
					iv_star09.setVisibility(View.VISIBLE);
				}
				break;
			case 49:
				tv_consLevel10.setText(LogicCorres.getConsLevelByValue((user
						.getConstellation().getWeights()[9]))
						+ consList[9]);
				if (id.equals("9")) {
					iv_star10.setVisibility(View.VISIBLE);
				}
				break;
			case 50:
				tv_consLevel11.setText(LogicCorres.getConsLevelByValue((user
						.getConstellation().getWeights()[10]))
						+ consList[10]);
				if (id.equals("10")) {
					iv_star11.setVisibility(View.VISIBLE);
				}
				break;
			case 51:
				tv_consLevel12.setText(LogicCorres.getConsLevelByValue((user
						.getConstellation().getWeights()[11]))
						+ consList[11]);
				if (id.equals("11")) {
					iv_star12.setVisibility(View.VISIBLE);
				}
				break;
			// Other codes are ignored.
			default:
				break;
			}
		}

	};
	
	/**
	 * Sends the request to the shown user in the background and reports the result on the main
	 * thread.
	 */
	class SearchUserTask extends AsyncTask<String, Void, Result<Msg>> {

		@Override
		protected Result<Msg> doInBackground(String... params) {
			// Uses the shown user's id; the remaining arguments are passed to the server call as
			// they stand.
			return UserService.sendMsgServer(user.getId(),"1","102", "0", "","");
		}

		@Override
		protected void onPostExecute(Result<Msg> result) {
			super.onPostExecute(result);
			// A success shows a fixed toast, a failure shows the server's message when it is
			// non-empty, and otherwise nothing is shown.
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "请求已发送", Toast.LENGTH_SHORT).show();

			} else if (result.getMsg() != null && result.getMsg().length() > 0) {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Starts the analytics page record and session timing for this screen.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart for the two calls to pair up.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
