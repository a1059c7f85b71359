/*
 * Shows one day's horoscope for the date passed in the launching intent, as a list of cards built
 * from server data. Startup chains two background requests: NewDailyKnowListTask fetches scored
 * tips and folds them into one synthetic "normal_forecast" Daily, then NewYiJiListTask fetches
 * almanac entries, appends that Daily, stores the result in routineList and calls addFortune.
 * addFortune fills the visible container ll_item and then calls addFortuneShare, which rebuilds
 * the same cards inside ll_toshare so that container can be rendered to an image for posting. Both
 * build passes share the yi/ji view fields and strings, so they must run one after the other on
 * the main thread, as the AsyncTask callbacks guarantee.
 */
package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.messageboard.CreateMessageActivity;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.Tip;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every build method runs on the main thread, either from onPostExecute or from a click, so the
 * fields below are never touched concurrently.
 */
public class FortuneDateActivity extends Activity {

	/**
	 * Raw "date" extra from the intent; the code splits it on '-' and reads the second and third
	 * fields as month and day numbers, so it must hold at least three dash-separated parts.
	 */
	String date;
	LinearLayout ll_item;
	private RelativeLayout rl_back;
	User user;
	/**
	 * Ordered cards to render; it is replaced wholesale by the task callbacks, never edited in
	 * place, before addFortune is called.
	 */
	List<Daily> routineList = new ArrayList<Daily>();
	/**
	 * Almanac-type Dailies that a build pass sets aside instead of rendering, so their tips can be
	 * merged into the yi/ji lines afterwards.
	 */
	List<Daily> yellowList = new ArrayList<Daily>();
	/**
	 * These four view references are reassigned for each "normal_forecast" card that is inflated,
	 * so after a loop they point into the last such card of whichever container was built most
	 * recently.
	 */
	private TextView tv_content_yi;
	private TextView tv_content_ji;
	private LinearLayout ll_sigle_yi;
	private LinearLayout ll_sigle_ji;
	/**
	 * Text of the yi and ji lines, rebuilt from an empty string at the start of each build pass
	 * and capped at about 20 characters by the joining loops.
	 */
	private String content_yi = "";
	private String content_ji = "";
	/**
	 * The date plus a fixed time, with a single space between them; both tasks split it on " " to
	 * send date and time as separate request arguments.
	 */
	String dateLong = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fortune_date);
		user = LocalUserService.getUserInfo();
		date = this.getIntent().getStringExtra("date");
		dateLong = date + " 10:00:00";
		// Starting the request before initView is harmless: onPostExecute is posted to the main
		// looper and cannot run until onCreate has returned, by which point ll_item is bound.
		new NewDailyKnowListTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		initView();
	}

	/**
	 * Binds the card container and makes the back area close the screen with the same delayed
	 * slide animation as the hardware back key.
	 */
	public void initView() {
		ll_item = (LinearLayout) findViewById(R.id.ll_item);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Finishing 50 ms later lets the press feedback show before the activity leaves;
				// the slide animation is set right after finish so it applies to this exit.
				Handler h=new Handler();
				h.postDelayed(new Runnable() {							
					public void run() {
						finish();
						overridePendingTransition( R .anim.slide_in_left,R .anim.slide_out_right);
					}
				},50);
				
			}
		});
	}

	/**
	 * Container rendered to a bitmap by the "ll_good" click; it is bound in addFortuneShare, so
	 * that click only has content once a share pass has run.
	 */
	LinearLayout ll_share_item;

	/**
	 * Appends the day's cards to ll_item (without clearing it first), then rebuilds the share
	 * copy. With data, it renders each Daily by type, merges almanac tips into yi/ji text and adds
	 * the action bar; with none, it shows a date-only card with the score rows hidden.
	 */
	public void addFortune() {
		LayoutInflater ci = LayoutInflater.from(this);
		View v_top = ci.inflate(R.layout.item_share_top, null);
		// Cleared so almanac items pooled by an earlier pass are not counted twice.
		yellowList.clear();

		LayoutInflater inflater = LayoutInflater.from(this);
		content_yi = "";
		content_ji = "";
		LinearLayout.LayoutParams lp;
		if (routineList != null && routineList.size() > 0) {
			for (int i = 0; i < routineList.size(); i++) {
				Daily daily = routineList.get(i);
				// Dailies with a null type are skipped; "normal_forecast" gets the full scored
				// card, "almanac" is deferred to yellowList, and any other type gets a simple
				// title/body card.
				if (daily.type != null) {
					if (daily.type.equals("normal_forecast")) {
						View v = inflater.inflate(R.layout.item_ind_multiple,
								null);
						lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						v.setLayoutParams(lp);

						TextView tv_b = (TextView) v.findViewById(R.id.tv_b);
						ImageView iv_sel_date = (ImageView) v.findViewById(R.id.iv_sel_date);
						TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
						TextView tv_day = (TextView) v.findViewById(R.id.tv_day);
						TextView tv_month = (TextView) v.findViewById(R.id.tv_month);
						// These assignments are what lets the yi/ji lines be filled after the
						// loop, once the almanac tips have been merged.
						tv_content_yi = (TextView)v.findViewById(R.id.tv_content_yi);
						tv_content_ji = (TextView)v.findViewById(R.id.tv_content_ji);
						ll_sigle_yi = (LinearLayout)v.findViewById(R.id.ll_sigle_yi);
						ll_sigle_ji = (LinearLayout)v.findViewById(R.id.ll_sigle_ji);
						final ImageView iv_showImg = (ImageView)v.findViewById(R.id.iv_showImg);
						// The logo view starts hidden in the layout and only appears when a logo
						// URL was found; ImageManager loads it asynchronously with a placeholder.
						if(daily.cons_logo != null){
							iv_showImg.setVisibility(View.VISIBLE);
							ImageManager.getInstance().get(daily.cons_logo,iv_showImg, R.drawable.icon_null);
						}
						
						if (daily.summary != null && daily.summary.length() > 0) {
							tv_title.setText(daily.summary);
							tv_title.setVisibility(View.VISIBLE);
						}else{
							tv_title.setVisibility(View.GONE);
						}
						String tv_b_String = "";
						tv_b_String = dateLong;
						String new_tv_b_String = tv_b_String.split(" ")[1];
						String[] abc = new_tv_b_String.split(":");
						tv_b_String = "每日综合运势";
						tv_b.setText(tv_b_String);
						tv_b.setVisibility(View.VISIBLE);
						iv_sel_date.setVisibility(View.GONE);
						// With a day field of 14 and a month field of 3, tv_day shows "14" and
						// getMonthCHN receives 2, a zero-based month index.
						String[] timeStrArray = date.split("-");
						tv_month.setText(LogicCorres.getMonthCHN(Integer.parseInt(timeStrArray[1])-1));
						tv_day.setText(timeStrArray[2]);
						TextView tv_title1 = (TextView) v
								.findViewById(R.id.tv_context);
						// Body text is filled only while the named switch is on; otherwise the
						// layout's default text stays.
						if(LogicCorres.searchOnOff("TimeFortune")){		
							tv_title1.setText(daily.getcontent());
						}
						LinearLayout ll_star_01 = (LinearLayout) v
								.findViewById(R.id.ll_star_01);
						LinearLayout ll_star_02 = (LinearLayout) v
								.findViewById(R.id.ll_star_02);
						LinearLayout ll_star_03 = (LinearLayout) v
								.findViewById(R.id.ll_star_03);
						ll_star_01.removeAllViews();
						// Each score is on a 0–10 scale drawn as five stars of two points each:
						// for a score of 7, 7/2 = 3 full stars (j = 0..2), 7 % 2 == 1 and 7/2 == 3
						// give a half star at j = 3, and j = 4 is empty.
						int margin = SystemOrder.dip2px(1);
						for (int j = 0; j < 5; j++) {
							if ((daily.ptlove / 2) > j) {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_red));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_01.addView(iv_star,lp1);
							}else if ((daily.ptlove % 2) == 1 && (daily.ptlove / 2) == j) {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_red_half));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_01.addView(iv_star,lp1);
							}else {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_red_k));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_01.addView(iv_star,lp1);
							}
						}
						ll_star_02.removeAllViews();
						for (int j = 0; j < 5; j++) {
							if ((daily.ptcareer / 2) > j) {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_blue));
								LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp2.setMargins(margin, 0, margin, 0);
								ll_star_02.addView(iv_star,lp2);
							}else if ((daily.ptcareer % 2) == 1 && (daily.ptcareer / 2) == j) {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_blue_half));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_02.addView(iv_star,lp1);
							}else {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_blue_k));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_02.addView(iv_star,lp1);
							}
						}
						ll_star_03.removeAllViews();
						for (int j = 0; j < 5; j++) {
							if ((daily.ptwealth / 2) > j) {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_yellow));
								LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp3.setMargins(margin, 0, margin, 0);
								ll_star_03.addView(iv_star,lp3);
							}else if ((daily.ptwealth % 2) == 1 && (daily.ptwealth / 2) == j) {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_yellow_half));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_03.addView(iv_star,lp1);
							} else {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_yellow_k));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_03.addView(iv_star,lp1);
							}
						}
						// Lucky fields are shown one by one: the enclosing row appears only if the
						// switch allows it, but each non-null field makes its own item visible
						// either way.
						if (daily.lucky_object != null
								|| daily.lucky_direction != null
								|| daily.lucky_number != null
								|| daily.lucky_color != null) {
							LinearLayout ll_show_lucky = (LinearLayout) v.findViewById(R.id.ll_show_lucky);
							if(LogicCorres.searchOnOff("LuckyThings")){
								ll_show_lucky.setVisibility(View.VISIBLE);
							}
							if (daily.lucky_object != null) {
								LinearLayout ll_gift = (LinearLayout) v
										.findViewById(R.id.ll_gift);
								ll_gift.setVisibility(View.VISIBLE);
								TextView tv_gift_content = (TextView) v
										.findViewById(R.id.tv_gift_content);
								tv_gift_content
										.setText(daily.lucky_object);
							}
							if (daily.lucky_number != null) {
								LinearLayout ll_num = (LinearLayout) v
										.findViewById(R.id.ll_num);
								ll_num.setVisibility(View.VISIBLE);
								TextView tv_num_content = (TextView) v
										.findViewById(R.id.tv_num_content);
								tv_num_content
										.setText(daily.lucky_number);
							}
							if (daily.lucky_direction != null) {
								LinearLayout ll_dir = (LinearLayout) v
										.findViewById(R.id.ll_dir);
								ll_dir.setVisibility(View.VISIBLE);
								TextView tv_dir_content = (TextView) v
										.findViewById(R.id.tv_dir_content);
								tv_dir_content
										.setText(daily.lucky_direction);
							}
							if (daily.lucky_color != null) {
								LinearLayout ll_color = (LinearLayout) v
										.findViewById(R.id.ll_color);
								ll_color.setVisibility(View.VISIBLE);
								TextView tv_color_content = (TextView) v
										.findViewById(R.id.tv_color_content);
								tv_color_content
										.setText(daily.lucky_color);
							}
						}
						// Cards are added in routineList order, so the scored card, appended last
						// by NewYiJiListTask, follows any other cards.
						ll_item.addView(v);
					} else if (daily.type.equals("almanac")) {
						yellowList.add(daily);
					} else {
						View v = inflater.inflate(R.layout.item_ind_single,
								null);
						lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						v.setLayoutParams(lp);
						TextView tv_title = (TextView) v
								.findViewById(R.id.tv_title);
						tv_title.setText(daily.gettitle());
						TextView tv_title1 = (TextView) v
								.findViewById(R.id.tv_context);
						if(LogicCorres.searchOnOff("TimeFortune")){
							tv_title1.setText(daily.getcontent());
						}
						ll_item.addView(v);
					}
				}
			}

			// yellowList is a field. It is cleared at the start of each call, so the almanac items
			// are pooled once before sorting.
			if (yellowList.size() > 0) {
				// Tips from every almanac Daily are merged and sorted by descending numeric min,
				// so higher-weight tips are considered first.
				List<Tip> tip_yellow_list = new ArrayList<Tip>();
				for (int i = 0; i < yellowList.size(); i++) {
					tip_yellow_list.addAll(yellowList.get(i).gettips());
				}
				ComparatorUser3 comparator3 = new ComparatorUser3();
				Collections.sort(tip_yellow_list, comparator3);
				List<String> yi_sb = new ArrayList<String>();
				List<String> ji_sb = new ArrayList<String>();
				int yi_index = 0;
				int ji_index = 0;
				String min_yi = null;
				String min_ji = null;
				// The first suitable tip fixes min_yi and later suitable tips join only with that
				// same min, up to four; unsuitable tips follow the same rule with min_ji but no
				// count limit. For mins 5, 5, 3, only the two tips with min 5 are kept.
				for (int i = 0; i < tip_yellow_list.size(); i++) {
					Tip d = tip_yellow_list.get(i);
					if (d.title.equals("suitable")) {
						if(yi_index<4){
							if(min_yi != null){
								if(d.min.equals(min_yi)){
									yi_sb.add(d.content);
									yi_index++;
								}
							}else{
								yi_sb.add(d.content);
								min_yi = d.min;
								yi_index++;
							}
							
						}
					}
					if (d.title.equals("unsuitable")) {
						if(min_ji != null){
							if(d.min.equals(min_ji)){
								ji_sb.add(d.content);
								ji_index++;
							}
						}else{
							ji_sb.add(d.content);
							min_ji = d.min;
							ji_index++;
						}
					}
				}
				
				// A tip joins the line only if the line so far plus the tip stays within 20
				// characters; a too-long tip is skipped but later shorter ones can still fit. Each
				// accepted yi tip also removes one equal entry from ji_sb, so the same text never
				// shows as both.
				for (int i = 0; i < yi_sb.size(); i++) {
					if ((content_yi + yi_sb.get(i)).length() <= 20) {
						content_yi += yi_sb.get(i) + " ";
						for(int k=0;k<ji_sb.size();k++){
							if(yi_sb.get(i).equals(ji_sb.get(k))){
								ji_sb.remove(k);
								break;
							}
						}
					}else{
						continue;
					}
				}
				
				// The ji line is joined after the yi loop on purpose, so it sees ji_sb with the yi
				// duplicates already taken out.
				for (int i = 0; i < ji_sb.size(); i++) {
					if ((content_ji + ji_sb.get(i)).length() <= 20) {
						content_ji += ji_sb.get(i) + " ";
					}else{
						continue;
					}
				}
			}
			// The action bar goes after all cards; it holds the post-to-board and share buttons.
			View vshare = inflater.inflate(R.layout.item_ind_share, null);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vshare.setLayoutParams(lp);
			LinearLayout ll_good = (LinearLayout) vshare
					.findViewById(R.id.ll_good);
			ll_good.setOnClickListener(new  View.OnClickListener() {
				public void onClick(View arg0) {
					// Renders the share container, not the visible list, so the posted image has
					// the layout built by addFortuneShare.
					Bitmap bitmap = SystemOrder.loadBitmapFromView(ll_share_item);
					if (bitmap != null) {
						float scalew = 1;
						// Only one side is checked, width first: a 1080-pixel-wide bitmap scales
						// by 1000/1080 ≈ 0.93 even if its height stays above 1000, and a bitmap
						// within 1000 on both sides keeps scale 1.
						if(bitmap.getWidth()>1000){
							scalew = (float)1000 / bitmap.getWidth();
						}else if(bitmap.getHeight()>1000){
							scalew = (float)1000 / bitmap.getHeight();
						}else{
							scalew = 1;
						}
						Matrix matrix = new Matrix(); 
						matrix.postScale(scalew, scalew); //长和宽放大缩小的比例
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
						
						
						// Re-encoding at JPEG quality 75 and decoding again lowers the data size
						// of the bitmap before it is written to disk.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
								baos.toByteArray().length, opts);
						int width = opts.outWidth;
						int height = opts.outHeight;
						opts.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(),
								0, baos.toByteArray().length, opts);
						// mkdirs runs only when the folder is missing, so repeat posts reuse it.
						String Dir = Environment.getExternalStorageDirectory()
								+ "/ixingyan/";
						File f = new File(Dir);
						if (!f.exists()) {
							f.mkdirs();
						}
						// The current time in milliseconds gives each saved image a distinct name.
						String filePath = Dir + System.currentTimeMillis() + ".png";
						ImageTools.saveBitmap(bitmap, filePath);
						// The message screen receives the saved image path and a preset caption
						// through the "from_img" and "from_content" extras.
						Intent inta = new Intent(FortuneDateActivity.this,
								CreateMessageActivity.class);
						inta.putExtra("from_img", filePath);
						inta.putExtra("from_content",
								"今天我的运势好准......你们的呢？");
						startActivity(inta);
					}
				}
			});
			LinearLayout ll_share = (LinearLayout) vshare
					.findViewById(R.id.ll_share);
			ll_share.setOnClickListener(new  View.OnClickListener() {
				public void onClick(View arg0) {
					share();
				}
			});
			ll_item.addView(vshare);
			// The yi/ji fields here still point into the last scored card of ll_item, so this must
			// run before addFortuneShare reassigns them; with no scored card they are null and the
			// lines stay hidden.
			if(content_yi.length()>0&&ll_sigle_yi!=null){
				if(LogicCorres.searchOnOff("TimeAlmanac")){
					ll_sigle_yi.setVisibility(View.VISIBLE);
					tv_content_yi.setText(content_yi);
				}
			}
			if(content_ji.length()>0&&ll_sigle_ji!=null){
				if(LogicCorres.searchOnOff("TimeAlmanac")){
					ll_sigle_ji.setVisibility(View.VISIBLE);
					tv_content_ji.setText(content_ji);
				}
			}
		} else {
			// With no data, the visible list shows only the date plus a bottom card, and the three
			// score rows are hidden.
			View v = inflater.inflate(R.layout.item_ind_multiple,null);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			v.setLayoutParams(lp);

			TextView tv_b = (TextView) v.findViewById(R.id.tv_b);
			tv_b.setVisibility(View.GONE);
			RelativeLayout rl_love = (RelativeLayout) v.findViewById(R.id.rl_love);
			rl_love.setVisibility(View.GONE);
			RelativeLayout rl_wealth = (RelativeLayout) v.findViewById(R.id.rl_wealth);
			rl_wealth.setVisibility(View.GONE);
			RelativeLayout rl_career = (RelativeLayout) v.findViewById(R.id.rl_career);
			rl_career.setVisibility(View.GONE);
			
			TextView tv_day = (TextView) v.findViewById(R.id.tv_day);
			TextView tv_month = (TextView) v.findViewById(R.id.tv_month);
			String[] timeStrArray = date.split("-");
			tv_month.setText(LogicCorres.getMonthCHN(Integer.parseInt(timeStrArray[1])-1));
			tv_day.setText(timeStrArray[2]);
			ll_item.addView(v);
			
			v = inflater.inflate(R.layout.item_fortune_bottom,null);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			v.setLayoutParams(lp);
			ll_item.addView(v);
		}
		// Called last so the share container is rebuilt from the same routineList after the
		// visible list is complete.
		addFortuneShare();
	}

	/**
	 * Rebuilds the cards inside ll_toshare for image capture. It clears that container first, so
	 * repeated calls replace rather than append, and it picks yi/ji tips with its own rules.
	 */
	public void addFortuneShare(){
		ll_share_item = (LinearLayout)findViewById(R.id.ll_toshare);
		ll_share_item.removeAllViews();
		// Reset again because addFortune filled yellowList during its own pass.
		yellowList.clear();
		LayoutInflater ci = LayoutInflater.from(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		content_yi = "";
		content_ji = "";
		LinearLayout.LayoutParams lp;
		if (routineList != null && routineList.size() > 0) {
			for (int i = 0; i < routineList.size(); i++) {
				Daily daily = routineList.get(i);
				if (daily.type != null) {
					if (daily.type.equals("normal_forecast")) {
						View v = inflater.inflate(R.layout.item_ind_multiple,
								null);
						lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						v.setLayoutParams(lp);

						TextView tv_b = (TextView) v.findViewById(R.id.tv_b);
						ImageView iv_sel_date = (ImageView) v.findViewById(R.id.iv_sel_date);
						TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
						TextView tv_day = (TextView) v.findViewById(R.id.tv_day);
						TextView tv_month = (TextView) v.findViewById(R.id.tv_month);
						// Reassigned to views inside the share container; from here on, the yi/ji
						// fields refer to this copy rather than the visible list.
						tv_content_yi = (TextView)v.findViewById(R.id.tv_content_yi);
						tv_content_ji = (TextView)v.findViewById(R.id.tv_content_ji);
						ll_sigle_yi = (LinearLayout)v.findViewById(R.id.ll_sigle_yi);
						ll_sigle_ji = (LinearLayout)v.findViewById(R.id.ll_sigle_ji);
						final ImageView iv_showImg = (ImageView)v.findViewById(R.id.iv_showImg);
						if(daily.cons_logo != null){
							iv_showImg.setVisibility(View.VISIBLE);
							ImageManager.getInstance().get(daily.cons_logo,iv_showImg, R.drawable.icon_null);
						}
						
						if (daily.summary != null && daily.summary.length() > 0) {
							tv_title.setText(daily.summary);
							tv_title.setVisibility(View.VISIBLE);
						}else{
							tv_title.setVisibility(View.GONE);
						}
						String tv_b_String = "";
						tv_b_String = dateLong;
						String new_tv_b_String = tv_b_String.split(" ")[1];
						String[] abc = new_tv_b_String.split(":");
						tv_b_String = "每日综合运势";
						tv_b.setText(tv_b_String);
						tv_b.setVisibility(View.VISIBLE);
						iv_sel_date.setVisibility(View.GONE);
						String[] timeStrArray = date.split("-");
						tv_month.setText(LogicCorres.getMonthCHN(Integer.parseInt(timeStrArray[1])-1));
						tv_day.setText(timeStrArray[2]);
						TextView tv_title1 = (TextView) v
								.findViewById(R.id.tv_context);
						if(LogicCorres.searchOnOff("TimeFortune")){	
							tv_title1.setText(daily.getcontent());
						}
						LinearLayout ll_star_01 = (LinearLayout) v
								.findViewById(R.id.ll_star_01);
						LinearLayout ll_star_02 = (LinearLayout) v
								.findViewById(R.id.ll_star_02);
						LinearLayout ll_star_03 = (LinearLayout) v
								.findViewById(R.id.ll_star_03);
						ll_star_01.removeAllViews();
						int margin = SystemOrder.dip2px(1);
						for (int j = 0; j < 5; j++) {
							if ((daily.ptlove / 2) > j) {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_red));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_01.addView(iv_star,lp1);
							}else if ((daily.ptlove % 2) == 1 && (daily.ptlove / 2) == j) {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_red_half));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_01.addView(iv_star,lp1);
							}else {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_red_k));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_01.addView(iv_star,lp1);
							}
						}
						ll_star_02.removeAllViews();
						for (int j = 0; j < 5; j++) {
							if ((daily.ptcareer / 2) > j) {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_blue));
								LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp2.setMargins(margin, 0, margin, 0);
								ll_star_02.addView(iv_star,lp2);
							}else if ((daily.ptcareer % 2) == 1 && (daily.ptcareer / 2) == j) {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_blue_half));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_02.addView(iv_star,lp1);
							}else {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_blue_k));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_02.addView(iv_star,lp1);
							}
						}
						ll_star_03.removeAllViews();
						for (int j = 0; j < 5; j++) {
							if ((daily.ptwealth / 2) > j) {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_yellow));
								LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp3.setMargins(margin, 0, margin, 0);
								ll_star_03.addView(iv_star,lp3);
							}else if ((daily.ptwealth % 2) == 1 && (daily.ptwealth / 2) == j) {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_yellow_half));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_03.addView(iv_star,lp1);
							} else {
								ImageView iv_star = new ImageView(
										FortuneDateActivity.this);
								iv_star.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.star_yellow_k));
								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
										SystemOrder.dip2px(14),
										SystemOrder.dip2px(14));
								lp1.setMargins(margin, 0, margin, 0);
								ll_star_03.addView(iv_star,lp1);
							}
						}
						if (daily.lucky_object != null
								|| daily.lucky_direction != null
								|| daily.lucky_number != null
								|| daily.lucky_color != null) {
							LinearLayout ll_show_lucky = (LinearLayout) v.findViewById(R.id.ll_show_lucky);
							if(LogicCorres.searchOnOff("LuckyThings")){
								ll_show_lucky.setVisibility(View.VISIBLE);
							}
							if (daily.lucky_object != null) {
								LinearLayout ll_gift = (LinearLayout) v
										.findViewById(R.id.ll_gift);
								ll_gift.setVisibility(View.VISIBLE);
								TextView tv_gift_content = (TextView) v
										.findViewById(R.id.tv_gift_content);
								tv_gift_content
										.setText(daily.lucky_object);
							}
							if (daily.lucky_number != null) {
								LinearLayout ll_num = (LinearLayout) v
										.findViewById(R.id.ll_num);
								ll_num.setVisibility(View.VISIBLE);
								TextView tv_num_content = (TextView) v
										.findViewById(R.id.tv_num_content);
								tv_num_content
										.setText(daily.lucky_number);
							}
							if (daily.lucky_direction != null) {
								LinearLayout ll_dir = (LinearLayout) v
										.findViewById(R.id.ll_dir);
								ll_dir.setVisibility(View.VISIBLE);
								TextView tv_dir_content = (TextView) v
										.findViewById(R.id.tv_dir_content);
								tv_dir_content
										.setText(daily.lucky_direction);
							}
							if (daily.lucky_color != null) {
								LinearLayout ll_color = (LinearLayout) v
										.findViewById(R.id.ll_color);
								ll_color.setVisibility(View.VISIBLE);
								TextView tv_color_content = (TextView) v
										.findViewById(R.id.tv_color_content);
								tv_color_content
										.setText(daily.lucky_color);
							}
						}
						// Scored and plain cards go into the share container in routineList order;
						// almanac entries are merged below instead.
						ll_share_item.addView(v);
					} else if (daily.type.equals("almanac")) {
						yellowList.add(daily);
					} else {
						View v = inflater.inflate(R.layout.item_ind_single,
								null);
						lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
						v.setLayoutParams(lp);
						TextView tv_title = (TextView) v
								.findViewById(R.id.tv_title);
						tv_title.setText(daily.gettitle());
						TextView tv_title1 = (TextView) v
								.findViewById(R.id.tv_context);		
						if(LogicCorres.searchOnOff("TimeFortune")){
							tv_title1.setText(daily.getcontent());
						}
						ll_share_item.addView(v);
					}
				}
			}

			if (yellowList.size() > 0) {
				List<Tip> tip_yellow_list = new ArrayList<Tip>();
				for (int i = 0; i < yellowList.size(); i++) {
					tip_yellow_list.addAll(yellowList.get(i).gettips());
				}
				ComparatorUser3 comparator3 = new ComparatorUser3();
				Collections.sort(tip_yellow_list, comparator3);
				List<String> yi_sb = new ArrayList<String>();
				List<String> ji_sb = new ArrayList<String>();
				int yi_index = 0;
				int ji_index = 0;
				// Walking the sorted list backwards visits tips from lowest to highest min. A
				// suitable tip with min "1" is taken only while yi_sb is still empty, any other
				// suitable tip is taken until four are held, and unsuitable tips are capped at
				// four.
				for (int i = (tip_yellow_list.size()-1); i >= 0; i--) {
					Tip d = tip_yellow_list.get(i);
					if (d.title.equals("suitable")) {
						if(yi_index<4){
							if(d.min.equals("1")){
								if (yi_sb.size()<=0) {
									yi_sb.add(d.content);
									yi_index++;
								}
							}else{
								yi_sb.add(d.content);
								yi_index++;
							}
						}
					}
					if (d.title.equals("unsuitable")) {
						if(ji_index<4){
							ji_sb.add(d.content);
							ji_index++;
						}
					}
				}
				
				// Same 20-character joining and yi/ji de-duplication as in addFortune, applied to
				// this pass's picks.
				for (int i = 0; i < yi_sb.size(); i++) {
					if ((content_yi + yi_sb.get(i)).length() <= 20) {
						content_yi += yi_sb.get(i) + " ";
						for(int k=0;k<ji_sb.size();k++){
							if(yi_sb.get(i).equals(ji_sb.get(k))){
								ji_sb.remove(k);
								break;
							}
						}
					}else{
						continue;
					}
				}
				
				for (int i = 0; i < ji_sb.size(); i++) {
					if ((content_ji + ji_sb.get(i)).length() <= 20) {
						content_ji += ji_sb.get(i) + " ";
					}else{
						continue;
					}
				}
			}
			View vshare = inflater.inflate(R.layout.item_ind_share, null);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			vshare.setLayoutParams(lp);
			LinearLayout ll_good = (LinearLayout) vshare
					.findViewById(R.id.ll_good);
			ll_good.setOnClickListener(new  View.OnClickListener() {
				public void onClick(View arg0) {
					Bitmap bitmap = SystemOrder.loadBitmapFromView(ll_share_item);
					if (bitmap != null) {
						float scalew = 1;
						if(bitmap.getWidth()>1000){
							scalew = (float)1000 / bitmap.getWidth();
						}else if(bitmap.getHeight()>1000){
							scalew = (float)1000 / bitmap.getHeight();
						}else{
							scalew = 1;
						}
						Matrix matrix = new Matrix(); 
						matrix.postScale(scalew, scalew); //长和宽放大缩小的比例
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
						
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);

						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
								baos.toByteArray().length, opts);
						int width = opts.outWidth;
						int height = opts.outHeight;
						opts.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(),
								0, baos.toByteArray().length, opts);
						String Dir = Environment.getExternalStorageDirectory()
								+ "/ixingyan/";
						File f = new File(Dir);
						if (!f.exists()) {
							f.mkdirs();
						}
						String filePath = Dir + System.currentTimeMillis() + ".png";
						ImageTools.saveBitmap(bitmap, filePath);
						Intent inta = new Intent(FortuneDateActivity.this,
								CreateMessageActivity.class);
						inta.putExtra("from_img", filePath);
						inta.putExtra("from_content",
								"今天我的运势好准......你们的呢？");
						startActivity(inta);
					}
				}
			});
			LinearLayout ll_share = (LinearLayout) vshare
					.findViewById(R.id.ll_share);
			ll_share.setOnClickListener(new  View.OnClickListener() {
				public void onClick(View arg0) {
					share();
				}
			});
			// Fills the yi/ji lines of the share copy when the almanac switch is on and the texts
			// are not empty.
			if(content_yi.length()>0&&ll_sigle_yi!=null){
				if(LogicCorres.searchOnOff("TimeAlmanac")){
					ll_sigle_yi.setVisibility(View.VISIBLE);
					tv_content_yi.setText(content_yi);
				}
			}
			if(content_ji.length()>0&&ll_sigle_ji!=null){
				if(LogicCorres.searchOnOff("TimeAlmanac")){
					ll_sigle_ji.setVisibility(View.VISIBLE);
					tv_content_ji.setText(content_ji);
				}
			}
		} else {
			// Same date-only fallback card as the visible list, built inside the share container.
			View v = inflater.inflate(R.layout.item_ind_multiple,null);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			v.setLayoutParams(lp);

			TextView tv_b = (TextView) v.findViewById(R.id.tv_b);
			tv_b.setVisibility(View.GONE);
			RelativeLayout rl_love = (RelativeLayout) v.findViewById(R.id.rl_love);
			rl_love.setVisibility(View.GONE);
			RelativeLayout rl_wealth = (RelativeLayout) v.findViewById(R.id.rl_wealth);
			rl_wealth.setVisibility(View.GONE);
			RelativeLayout rl_career = (RelativeLayout) v.findViewById(R.id.rl_career);
			rl_career.setVisibility(View.GONE);
			
			TextView tv_day = (TextView) v.findViewById(R.id.tv_day);
			TextView tv_month = (TextView) v.findViewById(R.id.tv_month);
			String[] timeStrArray = date.split("-");
			tv_month.setText(LogicCorres.getMonthCHN(Integer.parseInt(timeStrArray[1])-1));
			tv_day.setText(timeStrArray[2]);
			ll_share_item.addView(v);
			
			v = inflater.inflate(R.layout.item_fortune_bottom,null);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			v.setLayoutParams(lp);
		}
	}
	
	/**
	 * Orders Tips by descending integer value of min: mins "3", "1", "2" sort to 3, 2, 1. When
	 * either min is null the pair compares equal, and a non-numeric min throws
	 * NumberFormatException.
	 */
	public class ComparatorUser3 implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			int flag = 0;

			Tip tip1 = (Tip) arg0;
			Tip tip2 = (Tip) arg1;

			if (tip1.min != null && tip2.min != null) {
				int one = Integer.parseInt(tip1.min);
				int two = Integer.parseInt(tip2.min);
				if (one > two) {
					flag = -1;
				} else if (one == two) {
					flag = 0;
				} else {
					flag = 1;
				}
			}

			return flag;
		}

	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
	        // Only the first back event (repeat count 0) is consumed and turned into the delayed
	        // animated finish; held-key repeats and other keys go to the default handling.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { //监控/拦截/屏蔽返回键 
		    	Handler h=new Handler();
				h.postDelayed(new Runnable() {							
					public void run() {
						finish();
						overridePendingTransition( R .anim.slide_in_left,R .anim.slide_out_right);
					}
				},50);
		    	return true; 
		     } 	
		    	 return super.onKeyDown(keyCode, event);
	     
	 }
	 /**
	  * Requests a list of Dailies for the date and reorders them: one Daily per type sorted by
	  * descending order value, then every remaining Daily not already included by id.
	  */
	 class DailyKnowListTask extends
		AsyncTask<String, Void, Result<List<Daily>>> {

		@Override
		protected com.velritor.xingli.utils.Result<List<Daily>> doInBackground(
				String... params) {

			// The date is the raw intent extra, not dateLong, so no time part is sent here.
			return UserService.getDailyFortuneList("3",date);
		}

		@Override
		protected void onPostExecute(
				com.velritor.xingli.utils.Result<List<Daily>> result) {

			super.onPostExecute(result);
			if (result.isSuccess()) {
				List<Daily> list = result.getReturnObj();
				
				List<Daily> routineList2 = new ArrayList<Daily>();
				routineList2.clear();
				// Both maps are keyed by type, so when several Dailies share a type, the last one
				// in the list supplies both the order value and the Daily kept for that type.
				HashMap<String,Integer> ordermap = new HashMap<String,Integer>();
				HashMap<String,Daily> orderdaily = new HashMap<String,Daily>();
				for(int i=0;i<list.size();i++){
					ordermap.put(list.get(i).type, list.get(i).order);
					orderdaily.put(list.get(i).type, list.get(i));
				}
				List<Map.Entry<String,Integer>> orderlist = new ArrayList<Map.Entry<String,Integer>>(ordermap.entrySet());
				// Descending by order: types with orders 2 and 5 come out as the order-5 type
				// first.
				Collections.sort(orderlist, new Comparator<Map.Entry<String,Integer>>() {
					public int compare(java.util.Map.Entry<String, Integer> arg0,
							java.util.Map.Entry<String, Integer> arg1) {
						return arg1.getValue() - arg0.getValue();
					}	
				});
				for(int i=0;i<orderlist.size();i++){
					routineList2.add(orderdaily.get(orderlist.get(i).getKey()));
				}
				// Adds back Dailies dropped by the per-type maps, keeping their original relative
				// order, by comparing ids against everything already placed.
				for(int i=0;i<list.size();i++){
					boolean ishas = false;
					for(int j=0;j<routineList2.size();j++)
					if(list.get(i).getid().equals(routineList2.get(j).getid())){
						ishas = true;
						break;
					}
					if(!ishas){
						routineList2.add(list.get(i));
					}
				}
				
				routineList = routineList2;
				addFortune();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(FortuneDateActivity.this, result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	
	 /**
	  * Fetches scored tips for the date and time in dateLong and folds them into one
	  * "normal_forecast" Daily: body sentences, logo, lucky fields and three scores. It then hands
	  * that Daily to NewYiJiListTask. Nothing is built on failure.
	  */
	 class NewDailyKnowListTask extends AsyncTask<String, Void, Result<List<Daily>>> {
		@Override
		protected com.velritor.xingli.utils.Result<List<Daily>> doInBackground(
				String... params) {
			// dateLong is "<date> 10:00:00", so times[0] is the date and times[1] the time.
			String[] times = dateLong.split(" ");
			return UserService.getfortuneList("1", "2",times[0],times[1]
					,"8");
		}

		@Override
		protected void onPostExecute(
				com.velritor.xingli.utils.Result<List<Daily>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				List<Daily> list = result.getReturnObj();
	
			
				// Tips from every returned Daily are merged and sorted by descending min, so the
				// first tip seen for any title has the highest weight.
				List<Tip> list_tipdata = new ArrayList<Tip>();
				for(int i=0;i<list.size();i++){
					list_tipdata.addAll(list.get(i).gettips());
				}
				
				ComparatorUser3 comparator3 = new ComparatorUser3();
				Collections.sort(list_tipdata,comparator3);
				Daily daily = null;
				// The synthetic Daily exists only when the server returned at least one item;
				// otherwise daily stays null and NewYiJiListTask appends nothing.
				if(list != null && list.size()>0){
					daily = new Daily();
					daily.type = "normal_forecast";
					daily.summary = "";
					List<Tip> list_10 = new ArrayList<Tip>();
					List<Tip> list_20 = new ArrayList<Tip>();
					List<Tip> list_30 = new ArrayList<Tip>();
					List<Tip> list_40 = new ArrayList<Tip>();
					List<Tip> list_50 = new ArrayList<Tip>();
					int daily_min_gift = 0;
					int daily_min_num = 0;
					int daily_min_dir = 0;
					int daily_min_col = 0;
					// For each sentence_N title, the first tip seeds the list and later tips join
					// only if their min is at least that first min; with the descending sort this
					// keeps only the tips tied for the top weight.
					for(int i=0;i<list_tipdata.size();i++){
						if(list_tipdata.get(i).title.equals("sentence_10")){
							if(list_10.size() > 0 ){
								int one = Integer.parseInt(list_tipdata.get(i).min) ;
								int two = Integer.parseInt(list_10.get(0).min);
								if(one >= two){
									list_10.add(list_tipdata.get(i));
								}
							}else{
								list_10.add(list_tipdata.get(i));
							}
						}else if(list_tipdata.get(i).title.equals("sentence_20")){
							if(list_20.size() > 0 ){
								int one = Integer.parseInt(list_tipdata.get(i).min) ;
								int two = Integer.parseInt(list_20.get(0).min);
								if(one >= two){
									list_20.add(list_tipdata.get(i));
								}
							}else{
								list_20.add(list_tipdata.get(i));
							}
						}else if(list_tipdata.get(i).title.equals("sentence_30")){
							if(list_30.size() > 0 ){
								int one = Integer.parseInt(list_tipdata.get(i).min) ;
								int two = Integer.parseInt(list_30.get(0).min);
								if(one >= two){
									list_30.add(list_tipdata.get(i));
								}
							}else{
								list_30.add(list_tipdata.get(i));
							}
						}else if(list_tipdata.get(i).title.equals("sentence_40")){
							if(list_40.size() > 0 ){
								int one = Integer.parseInt(list_tipdata.get(i).min) ;
								int two = Integer.parseInt(list_40.get(0).min);
								if(one >= two){
									list_40.add(list_tipdata.get(i));
								}
							}else{
								list_40.add(list_tipdata.get(i));
							}
						}else if(list_tipdata.get(i).title.equals("sentence_50")){
							if(list_50.size() > 0 ){
								int one = Integer.parseInt(list_tipdata.get(i).min) ;
								int two = Integer.parseInt(list_50.get(0).min);
								if(one >= two){
									list_50.add(list_tipdata.get(i));
								}
							}else{
								list_50.add(list_tipdata.get(i));
							}
						}else if(list_tipdata.get(i).title.equals("cons_logo")){
							if(daily.cons_logo == null){
								daily.cons_logo = list_tipdata.get(i).content;
							}
						}else if(list_tipdata.get(i).title.equals("lucky_object")){
							if(daily_min_gift != 0 && (Integer.parseInt(list_tipdata.get(i).min)>= daily_min_gift 
									&& (daily.lucky_object+list_tipdata.get(i).content).length()<=15)){
								daily.lucky_object = daily.lucky_object+" "+list_tipdata.get(i).content;
									
							}else{
								if(daily_min_gift == 0)
								{
									daily.lucky_object = list_tipdata.get(i).content;
									daily_min_gift = Integer.parseInt(list_tipdata.get(i).min);
								}
							}
							
						}else if(list_tipdata.get(i).title.equals("lucky_number")){
							if(daily_min_num != 0 && (Integer.parseInt(list_tipdata.get(i).min)>= daily_min_num 
									&& (daily.lucky_number+list_tipdata.get(i).content).length()<=15)){
								daily.lucky_number = daily.lucky_number+" "+list_tipdata.get(i).content;
									
							}else{
								if(daily_min_num == 0)
								{
									daily.lucky_number = list_tipdata.get(i).content;
									daily_min_num = Integer.parseInt(list_tipdata.get(i).min);
								}
							}
							
						}else if(list_tipdata.get(i).title.equals("lucky_color")){
							if(daily_min_col != 0 && (Integer.parseInt(list_tipdata.get(i).min)>= daily_min_col 
									&& (daily.lucky_color+list_tipdata.get(i).content).length()<=15)){
								daily.lucky_color = daily.lucky_color+" "+list_tipdata.get(i).content;
									
							}else{
								if(daily_min_col == 0)
								{
									daily.lucky_color = list_tipdata.get(i).content;
									daily_min_col = Integer.parseInt(list_tipdata.get(i).min);
								}
							}
							
						}else if(list_tipdata.get(i).title.equals("lucky_direction")){
							if(daily_min_dir != 0 && (Integer.parseInt(list_tipdata.get(i).min)>= daily_min_dir 
									&& (daily.lucky_direction+list_tipdata.get(i).content).length()<=15)){
								daily.lucky_direction = daily.lucky_direction+" "+list_tipdata.get(i).content;
									
							}else{
								if(daily_min_dir == 0)
								{
									daily.lucky_direction = list_tipdata.get(i).content;
									daily_min_dir = Integer.parseInt(list_tipdata.get(i).min);
								}
							}
							
						}

						
					}
					// Takes the date part of dateLong and reads its third dash-separated field as
					// the day number.
					String front = dateLong.substring(0, dateLong.indexOf(" "));
					String[] startFrontArr = front.split("-");

					// Picks one sentence per group from the user id plus the day, so it stays
					// fixed for a user on a given day and shifts daily: id 25 and day 14 with
					// three candidates give 39 % 3 = 0, the first entry.
					if (list_10.size() > 0) {
						daily.sentence_10 = list_10
								.get((Integer.parseInt(user.getId()) + Integer.parseInt(startFrontArr[2])) % list_10.size()).content;
					}
					if (list_20.size() > 0) {
						daily.sentence_20 = list_20
								.get((Integer.parseInt(user.getId()) + Integer.parseInt(startFrontArr[2])) % list_20.size()).content;
					}
					if (list_30.size() > 0) {
						daily.sentence_30 = list_30
								.get((Integer.parseInt(user.getId()) + Integer.parseInt(startFrontArr[2])) % list_30.size()).content;
					}
					if (list_40.size() > 0) {
						daily.sentence_40 = list_40
								.get((Integer.parseInt(user.getId()) + Integer.parseInt(startFrontArr[2])) % list_40.size()).content;
					}
					if (list_50.size() > 0) {
						daily.sentence_50 = list_50
								.get((Integer.parseInt(user.getId()) + Integer.parseInt(startFrontArr[2])) % list_50.size()).content;
					}
					// A score still at -1 becomes 7, which draws three and a half stars; the loop
					// below overwrites it when the server sent that score.
					if (daily.ptlove == -1) {
						daily.ptlove = 7;
					}
					if (daily.ptcareer == -1) {
						daily.ptcareer = 7;
					}
					if (daily.ptwealth == -1) {
						daily.ptwealth = 7;
					}

					 // The body text joins the chosen sentences in group order 10 to 50, skipping
					 // groups with no pick.
					 String str = "";
					 if (daily.sentence_10 != null) {
						 str = str + daily.sentence_10;
					 }
					 if (daily.sentence_20 != null) {
						 str = str + daily.sentence_20;
					 }
					 if (daily.sentence_30 != null) {
						 str = str + daily.sentence_30;
					 }
					 if (daily.sentence_40 != null) {
						 str = str + daily.sentence_40;
					 }
					 if (daily.sentence_50 != null) {
						 str = str + daily.sentence_50;
					 }
					 daily.setcontent(str);
				}
				
				// Items titled ptlove, ptcareer or ptwealth carry a numeric score in getResult();
				// results below 1 are stored as 1, and results above 10 are stored as 0.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).gettitle().equals("ptlove")) {
						int val = Integer.parseInt(list.get(i).getResult());
						if (val > 10) {
							val = 0;
						} else if (val < 1) {
							val = 1;
						}
						daily.ptlove = val;
					}
					if (list.get(i).gettitle().equals("ptcareer")) {
						int val = Integer.parseInt(list.get(i).getResult());
						if (val > 10) {
							val = 0;
						} else if (val < 1) {
							val = 1;
						}
						daily.ptcareer = val;
					}
					if (list.get(i).gettitle().equals("ptwealth")) {
						int val = Integer.parseInt(list.get(i).getResult());
						if (val > 10) {
							val = 0;
						} else if (val < 1) {
							val = 1;
						}
						daily.ptwealth = val;
					}
				}
				
				// Chaining the second request here ensures the almanac list arrives after the
				// scored Daily has been built.
				new NewYiJiListTask(daily).execute();
			}
		}
	}
	 /**
	  * Fetches almanac entries for the same date and time, tags each as "almanac" and appends the
	  * scored Daily last, then makes that list routineList and renders it.
	  */
	 class NewYiJiListTask extends AsyncTask<String, Void, Result<List<Daily>>> {
			Daily add_list;
			public NewYiJiListTask(Daily d){
				add_list = d;
			}
			@Override
			protected Result<List<Daily>> doInBackground(String... params) {
				// Same date/time split as NewDailyKnowListTask, so both requests cover the same
				// moment.
				String[] times = dateLong.split(" ");
				return UserService.getfortuneList("0", times[0],times[1]
						,"8");
			}

			@Override
			protected void onPostExecute(Result<List<Daily>> result) {
				super.onPostExecute(result);
				if (result.isSuccess()) {
					List<Daily> list = result.getReturnObj();
					if(list != null && list.size()>0){
						// The type is set on the client so the build passes route these entries
						// into yellowList.
						for(int i=0;i<list.size();i++){
							list.get(i).type="almanac";
						}
					}
					// Appended after the almanac entries, so the scored card is rendered below any
					// non-almanac cards that came back in this list.
					if(add_list != null){
						list.add(add_list);
					}
					
					routineList = list;
					addFortune();

				}
			}

		}
	 
	 
	 /**
	  * Opens the share sheet with a fixed title, link and text plus a screenshot of the current
	  * screen.
	  */
	 private void share() {
		 String title = "星座运势" ;
		 String url = "http://www.fortune-app.example/app/download";
		 OnekeyShare oks = new OnekeyShare();
		 oks.setTitle(title);
		 oks.setTitleUrl(url);
		 oks.setText("真星座运势，准爆！http://www.fortune-app.example/app/download");
		 oks.setUrl(url);
		 oks.setSiteUrl(url);
		 oks.setSilent(false);
		 
		 // The screenshot is saved under the fixed name "sharestar.jpg", and the image path is
		 // that name inside ImageManager.DEFAULT_CACHE_FOLDER, so each share overwrites the
		 // previous image.
		 Bitmap bmp=ImageTools.takeScreenShot(FortuneDateActivity.this);
		 ImageTools.saveBitmap2file(bmp, "sharestar.jpg");
		 oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER+"sharestar.jpg");
		 oks.show(FortuneDateActivity.this);
		 }
	
	/**
	 * MobclickAgent analytics: the page start here is matched by onPageEnd with the same page name
	 * in onPause, so each visible period is counted once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	/**
	 * Ends the page and session timing started in onResume; onPageEnd runs before onPause,
	 * mirroring the order used there.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
