/*
 * Backs a list screen for one circle. Row 0 is a header built from the circle set through
 * setCircle, and every later row shows the Blog at index position-1 of blogList. getView wires
 * each blog row's taps to other screens, to a like request (ToGoodTask) and to a delete request
 * (DelBlogTask). On success, each task updates the shared blogList or a Blog in it, then calls
 * notifyDataSetChanged so the rows rebuild. The Context is cast to Activity in several handlers,
 * so the adapter needs an Activity context, and setCircle must be called before the header is
 * drawn.
 */
package com.velritor.xingli.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.circle.CircleEnergyListActivity;
import com.velritor.xingli.activity.homeindex.UserDetailsActivity;
import com.velritor.xingli.activity.image.ImagePagerActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardContentActivity;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Circle;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.SelectButtonDialog;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.TextHighlight;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Header row plus blog rows. The header row always exists, even when blogList is empty, because
 * getCount adds one.
 */
public class CircleMessageboardAdapter extends BaseAdapter {

	Context context;
	Circle circle;
	/**
	 * Starts as an empty list. setBlogList swaps in the caller's list itself, so later addList,
	 * addData, clear and deletions change that same list.
	 */
	List<Blog> blogList;
	int mRightWidth = 0;
	/**
	 * Constellation display names, indexed by the same constellation index as the ShareData
	 * drawable arrays used in getView.
	 */
	String[] consName;
	/**
	 * Set when a like is tapped and read by ToGoodTask when it finishes. The task uses whichever
	 * blog this field holds at that moment.
	 */
	Blog currentBlog;
	Msg currentMsg;

	public CircleMessageboardAdapter(Context context) {
		this.context = context;
		blogList = new ArrayList<Blog>(0);
		consName = context.getResources()
				.getStringArray(R.array.index_cons_name);
	}

	public void setBlogList(List<Blog> blogList) {
		this.blogList = blogList;
	}
	
	/**
	 * Raw List: each element is later cast to Blog in getView, so elements must be Blog instances.
	 */
	public void addList(List list){
		this.blogList.addAll(list);
	}
	
	public void addData(Object object){
		this.blogList.add((Blog)object);
	}
	
	
	public void setCircle(Circle circle) {
		this.circle = circle;
	}

	public void clear() {
		blogList.clear();
	}

	@Override
	public int getCount() {
		// One extra slot for the circle header at position 0. For example, 3 blogs give 4 rows.
		return blogList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Shifts past the header, so position 1 maps to blogList index 0. Position 0 would ask for
		// index -1 and throw, which is why getView never calls this for the header.
		return blogList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// The header row is not clickable as a list item; only blog rows are.
		return position != 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holderTop = null;
		ViewHolder holderItem = null;
		View view = null;
		if (position == 0) {
			view = LayoutInflater.from(context).inflate(
					R.layout.fiest_item_circlr, null);
			holderTop = new ViewHolder();
			holderTop.tv_name = (TextView) view.findViewById(R.id.tv_name1);
			holderTop.tv_td = (TextView) view.findViewById(R.id.tv_td);
			holderTop.tv_td_weight = (TextView) view
					.findViewById(R.id.tv_td_weight);
			holderTop.iv_cons = (ImageView) view.findViewById(R.id.iv_cons);
			view.setTag(holderTop);
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_messageboard, null);
			holderItem = new ViewHolder();
			holderItem.iv_portrait=(ImageView)view.findViewById(R.id.iv_portrait);
			holderItem.tv_name=(TextView)view.findViewById(R.id.tv_name);
			holderItem.tv_date=(TextView)view.findViewById(R.id.tv_date);
			holderItem.tv_content=(TextView)view.findViewById(R.id.tv_content);
			holderItem.ll_showmenu = (LinearLayout) view.findViewById(R.id.ll_showmenu);
			holderItem.iv_image01 = (ImageView) view.findViewById(R.id.iv_image01);
			holderItem.iv_image02 = (ImageView) view.findViewById(R.id.iv_image02);
			holderItem.iv_image03 = (ImageView) view.findViewById(R.id.iv_image03);
			holderItem.iv_image01_bg = (ImageView) view.findViewById(R.id.iv_image01_bg);
			holderItem.iv_image02_bg = (ImageView) view.findViewById(R.id.iv_image02_bg);
			holderItem.iv_image03_bg = (ImageView) view.findViewById(R.id.iv_image03_bg);
			holderItem.tv_num = (TextView) view.findViewById(R.id.tv_num);
			holderItem.ll_back_cons = (LinearLayout) view.findViewById(R.id.ll_back_cons);
			holderItem.iv_blogtop = (ImageView) view.findViewById(R.id.iv_blogtop);
			holderItem.ll_cons = (LinearLayout) view.findViewById(R.id.ll_cons);
			holderItem.iv_cons = (ImageView) view.findViewById(R.id.iv_cons);
			holderItem.tv_cons = (TextView) view.findViewById(R.id.tv_cons);
			holderItem.rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);			
			holderItem.iv_good = (ImageView) view.findViewById(R.id.iv_good);
			holderItem.tv_num_good = (TextView) view.findViewById(R.id.tv_num_good);
			holderItem.ll_button_good = (LinearLayout) view.findViewById(R.id.ll_button_good);	
			// The like button carries its row's holder, so its click handler can reach iv_good
			// through v.getTag().
			holderItem.ll_button_good.setTag(holderItem);
			holderItem.bg_star_photo = (ImageView)view.findViewById(R.id.bg_star_photo);
			view.setTag(holderItem);

		}

		if (position == 0) {
			// Uses the circle field, so setCircle must have been called before the list first
			// draws position 0.
			holderTop.tv_name.setText(circle.getName());
			ImageManager.getInstance().get("https://api.starapp.example" + circle.getPhoto(),
					holderTop.iv_cons, R.drawable.default_user);
			holderTop.iv_cons.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {					
						// A single-image gallery: the circle's large photo is opened at index 0.
						String[] bm=new String[]{circle.getLargephoto()};
						ArrayList<String> imageUrls = new ArrayList<String>();
						for (int i = 0; i < bm.length; i++) {
							imageUrls.add(bm[i]);
						}
						Intent intent = new Intent(context,ImagePagerActivity.class);
						intent.putExtra("image_urls", imageUrls);
						intent.putExtra("image_index", 0);						
						context.startActivity(intent);
				}
			});
			holderTop.tv_td_weight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CircleEnergyListActivity.class);
					intent.putExtra("circle", circle);
					context.startActivity(intent);
				}
			});

			// 显示权重最大的星座
			int index = LogicCorres.sortConsByArrayId(circle.getWeights());
			// A top weight of zero or less means no energy yet. The weight badge is then hidden
			// and a prompt is shown instead.
			if (circle.getWeights()[index] > 0) {
				holderTop.tv_td_weight.setVisibility(View.VISIBLE);
				holderTop.tv_td.setText("当前圈子能量：");
				holderTop.tv_td_weight.setText("   " + consName[index] + "   ");
				holderTop.tv_td_weight.setBackgroundResource(ShareData.consId[index]);

			} else {
				holderTop.tv_td_weight.setVisibility(View.GONE);
				holderTop.tv_td.setText("当前星座能量微弱，快来注入！");
			}

		} else {
			final Blog blog = (Blog) getItem(position);
			// Stores the blog on the row view under a separate tag key, alongside the ViewHolder
			// held in the default tag.
			view.setTag(R.id.tag_second, blog);
			holderItem.rl_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening the detail screen waits 50 ms after the tap. The result comes back
					// to the host Activity under request code 10.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(context,MessageBoardContentActivity.class);
							intent.putExtra("user", LocalUserService.getUserInfo());
							intent.putExtra("blog", blog);
							((Activity) context).startActivityForResult(intent,
									10);
							((Activity) context).overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}, 50);
				}
			});
			// Only the string "1" counts as liked; null or any other value shows the not-liked
			// icon.
			if(blog.getLiked() != null){
				if(blog.getLiked().equals("1")){
					holderItem.iv_good.setBackgroundResource(R.drawable.icon_good_blog);
				}else {
					holderItem.iv_good.setBackgroundResource(R.drawable.icon_ungood_blog);
				}
			}else {
				holderItem.iv_good.setBackgroundResource(R.drawable.icon_ungood_blog);
			}
			holderItem.ll_button_good.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
						// A like is sent only when liked is exactly "0". Taps on liked, null or
						// other values do nothing. The icon and animation change right away, while
						// the count and liked flag update only when the server call succeeds.
						if(blog.getLiked() != null){
							if(blog.getLiked().equals("0")){
								currentBlog = blog;
								ViewHolder holder = (ViewHolder) v.getTag();
								new ToGoodTask().execute(blog.getid());
								holder.iv_good.setBackgroundResource(R.drawable.icon_good_blog);
								showAnimation(holder.iv_good);
								Log.e("-------------------", "CircleMessageAdapter");						
							}
						}				
				}
			});




			// Types 101 and 102 get the pinned marker. The menu handler below also hides the first
			// button for these types.
			if(blog.getType() == 102 ||blog.getType() == 101 ){
				holderItem.iv_blogtop.setVisibility(View.VISIBLE);
			}else{
				holderItem.iv_blogtop.setVisibility(View.GONE);
			}

			// Constellation index comes from the author's sun value. It picks the badge
			// background, the icon, and the weight used for the level prefix in the badge text.
			int index = LogicCorres.GetConsIndexByLong(blog.getUser().getConstellation().getSun());
			holderItem.ll_cons.setBackgroundResource(ShareData.consId_r[index]);
			holderItem.iv_cons.setBackgroundResource(ShareData.iconConsId[index]);
			holderItem.tv_cons.setText(LogicCorres.getConsLevelByValue(blog.getUser().getConstellation().getWeights()[index])
					+ consName[index]);																											
			final User user = blog.getUser();


			// Only the values 0 (named) and 1 (anonymous) are handled. For any other value, the
			// portrait, name and badge views keep whatever the fresh layout holds.
			if(blog.getanonymous() == 0){


				if (user != null && user.getPhoto() != null) {
					ImageManager.getInstance().get(
							"https://api.starapp.example" + user.getPhoto(),
							holderItem.iv_portrait,R.drawable.default_user);
				}
				
				
				holderItem.bg_star_photo.setVisibility(View.VISIBLE);
				
				// Star and expert together get a combined frame. Either one alone gets its own
				// frame, and neither hides the frame view.
				if(user.getStar() && user.getExpert()){
					holderItem.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
				}else if(user.getStar()){
					holderItem.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
				}else if(user.getExpert()){
					holderItem.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
				}else{
					holderItem.bg_star_photo.setVisibility(View.GONE);
				}
				
				
				holderItem.tv_name.setText(user.getAcc());
				holderItem.ll_cons.setVisibility(View.VISIBLE);
				holderItem.iv_cons.setVisibility(View.VISIBLE);
				holderItem.tv_cons.setVisibility(View.VISIBLE);
				holderItem.ll_back_cons.setVisibility(View.VISIBLE);
			}else if(blog.getanonymous() == 1){
				if (user != null && user.getPhoto() != null) {
					// Anonymous avatar chosen by blog id modulo the number of stock heads. For
					// example, id "7" with 5 heads picks index 2. The id must parse as an integer.
					ImageManager.getInstance().get(
							"",
							holderItem.iv_portrait, ShareData.anon_head[Integer.parseInt(blog.getid())%(ShareData.anon_head.length)]);
				}				
				holderItem.tv_name.setText("匿名"+blog.getid());
				// Overwrites the account name on the blog's User object itself, not just the
				// label, so later readers of this user see the anonymous name.
				user.setAcc("匿名"+blog.getid());
				holderItem.ll_cons.setVisibility(View.GONE);
				holderItem.iv_cons.setVisibility(View.GONE);
				holderItem.tv_cons.setVisibility(View.GONE);
				holderItem.ll_back_cons.setVisibility(View.GONE);
			}

			holderItem.iv_portrait.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Anonymous authors cannot be opened. Named authors open the profile screen
					// after 50 ms, with from set to 2.
					if(blog.getanonymous() == 1){
						Toast.makeText(context.getApplicationContext(), "我匿名了，你看不到我，你看不到我......", Toast.LENGTH_SHORT).show();
					}else{					
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent(context,UserDetailsActivity.class);
								intent.putExtra("user", user);
								intent.putExtra("from",2);
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
							}
						}, 50);						
					}
				}
			});

			// Gender "1" gets the male background; every other value gets the female one.
			if(user.getGender().equals("1")){
				holderItem.ll_back_cons.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.male_selecter));
			}else{
				holderItem.ll_back_cons.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.female_selecter));			
			}

			// Hyphens in the upload time become dots, for example "a-b-c" shows as "a.b.c".
			holderItem.tv_date.setText("发布于 " + blog.getuptime().replace("-", "."));
			if(blog.getIndMessage()!= null){
				// getKeyCode returns the text with its tag tokens taken off as element 0. Only
				// that text is shown; the token list in element 1 is not used here.
				Object[] obj = getKeyCode(blog.getIndMessage().getcontent());
				// Text with "@" is set as spannable, so TextHighlight can mark the spans from "@"
				// to the next space. LinkMovementMethod makes those spans respond to taps.
				if( ((String)obj[0]).contains("@")){
					holderItem.tv_content.setText((String)obj[0],BufferType.SPANNABLE);
					TextHighlight th = new TextHighlight(context);
					th.textHighlightUserInfo(holderItem.tv_content,"@"," ");
					holderItem.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
				}else{
					holderItem.tv_content.setText((String)obj[0]);
				}
				
			}else{
				holderItem.tv_content.setText("");
			}
			
			holderItem.tv_num.setText(blog.getCommentscount() + "");
			holderItem.tv_num_good.setText(blog.getLikescount() + "");
			// Hides all three thumbnails and their backgrounds first, so a blog with fewer images
			// shows only as many slots as it has images.
			holderItem.iv_image01.setVisibility(View.GONE);
			holderItem.iv_image02.setVisibility(View.GONE);
			holderItem.iv_image03.setVisibility(View.GONE);
			holderItem.iv_image01_bg.setVisibility(View.GONE);
			holderItem.iv_image02_bg.setVisibility(View.GONE);
			holderItem.iv_image03_bg.setVisibility(View.GONE);

			if(blog.getAppendixes() != null){
				// At most three thumbnails are shown. Attachments past the third are not drawn,
				// but the gallery below still receives all of them.
				for(int i=0; i< blog.getAppendixes().length; i++){
					if(i==0){
						holderItem.iv_image01.setVisibility(View.VISIBLE);
						holderItem.iv_image01_bg.setVisibility(View.VISIBLE);
						ImageManager.getInstance().get("https://api.starapp.example"+blog.getAppendixes()[i].getathumb(), holderItem.iv_image01, R.drawable.default_blog);
					}else if(i==1){
						holderItem.iv_image02.setVisibility(View.VISIBLE);
						holderItem.iv_image02_bg.setVisibility(View.VISIBLE);
						ImageManager.getInstance().get("https://api.starapp.example"+blog.getAppendixes()[i].getathumb(), holderItem.iv_image02, R.drawable.default_blog);
					}else if(i==2){
						holderItem.iv_image03.setVisibility(View.VISIBLE);
						holderItem.iv_image03_bg.setVisibility(View.VISIBLE);
						ImageManager.getInstance().get("https://api.starapp.example"+blog.getAppendixes()[i].getathumb(), holderItem.iv_image03, R.drawable.default_blog);
					}
				}		
			}

			holderItem.ll_showmenu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectButtonDialog s = new SelectButtonDialog(context);
					WindowManager.LayoutParams params = s.getWindow().getAttributes();
					s.getWindow().setGravity(Gravity.CENTER);
					int [] location_comm = new int[2];
					v.getLocationInWindow(location_comm);
					s.getWindow().setAttributes(params);					
					//判断操作类型 true:删除/false:举报
					User u = LocalUserService.getUserInfo();
					boolean isShow = false;
					for (int i=0;i<u.getRoles().length;i++){
						if(u.getRoles()[i].getrole().equals("1")||u.getRoles()[i].getrole().equals("2")||u.getRoles()[i].getrole().equals("5")){
							isShow = true;
						}
					}
					// Compares the author id to the logged-in uid. This assumes the author User
					// and the local user's roles are non-null.
					final boolean operate_type = user.getId().equals(LocalUserService.getUid())||isShow;				
					if(operate_type){
						if(blog.getType() == 102 ||blog.getType() == 101 ){
							// Pinned blogs (types 101 and 102) hide the delete button even for the
							// author or an admin, leaving only sharing.
							s.hideFirstButton();
						}
						s.setFirstText("删除");
					}else{
						s.setFirstText("举报");
					}
					
					s.setOnSelectSearchMenuListener(new SelectButtonDialog.OnSelectSearchMenuListener() {
						@Override
						public void selectFirst() {
							if(operate_type){
								// Delete goes to the server. The row leaves the list only when
								// DelBlogTask reports success.
								new DelBlogTask().execute(blog.getid());
							}else{
								// Reporting only shows a confirmation toast; no request is sent
								// from this method.
								dialog();
							}
						}

						@Override
						public void selectSecond() {
							share();
						}
					});
					s.show();
				} 
			});		

			OnClickListener listener =new OnClickListener() {
				@Override
				public void onClick(View v) {					
					int currentItem = 0;
					// Maps the tapped thumbnail to its slot, so the gallery opens on that image.
					// For example, iv_image02 opens at index 1.
					switch(v.getId()){

					case R.id.iv_image01:
						currentItem=0;
						break;
					case R.id.iv_image02:
						currentItem=1;
						break;
					case R.id.iv_image03:
						currentItem=2;
						break;
					}
					// Gallery URLs are the full-size paths (getapath) of every attachment, while
					// the thumbnails above use getathumb.
					String[] bm=new String[blog.getAppendixes().length];
					for(int i=0; i < blog.getAppendixes().length; i++){
						bm[i] = blog.getAppendixes()[i].getapath();
					}
					ArrayList<String> imageUrls = new ArrayList<String>();
					for (int i = 0; i < bm.length; i++) {
						imageUrls.add(bm[i]);
					}
					Intent intent = new Intent(context,ImagePagerActivity.class);
					intent.putExtra("image_urls", imageUrls);
					intent.putExtra("image_index", currentItem);

					((Activity) context).startActivity(intent);
				}
			};
			holderItem.iv_image01.setOnClickListener(listener);
			holderItem.iv_image02.setOnClickListener(listener);
			holderItem.iv_image03.setOnClickListener(listener);

		}

		return view;
	}

	class ViewHolder {

		LinearLayout liLayout_likes_line;
		LinearLayout liLayout_comment_line;
		LinearLayout ll_showImage;
		TextView tv_name;
		TextView tv_date;
		TextView tv_num_good;
		TextView tv_num;
		TextView tv_content;
        TextView tv_cons;
        TextView tv_td;
        TextView tv_td_weight;
		ImageView iv_good;
		ImageView iv_portrait;
		ImageView iv_cons;
		ImageView iv_blogtop;
		ImageView bg_star_photo;
		ImageView iv_image01;
		ImageView iv_image02;
		ImageView iv_image03;
		ImageView iv_image01_bg;
		ImageView iv_image02_bg;
		ImageView iv_image03_bg;
		LinearLayout ll_back_cons;
		LinearLayout ll_cons;		
        LinearLayout ll_showmenu;
        LinearLayout ll_button_good;
		RelativeLayout rl_content;
	}

	private boolean isKeyCode(String messageContent) {
		// Matches a tag: "#", then 1 to 10 characters other than "*", then "_xy#". For example,
		// "#abc_xy#" matches.
		String reg = "[#][^*]{1,10}[_][x][y][#]";
		Pattern digitNumP = Pattern.compile(reg);
		Matcher foundDigitNum = digitNumP.matcher(messageContent);
		return foundDigitNum.find();
	}

	/**
	 * Returns a two-element array: element 0 is the text with tags removed, element 1 is the List
	 * of tag strings found, in order.
	 */
	private Object[] getKeyCode(String messageContent) {
		String reg = "[#][^*]{1,10}[_][x][y][#]";
		List<String> list = new ArrayList<String>();
		Pattern digitNumP = Pattern.compile(reg);
		Matcher foundDigitNum = digitNumP.matcher(messageContent);
		String str = messageContent;
		Object[] retObj = new Object[2]; 

		// Matches are found in the original string, but each one cuts its own length from the
		// front of str rather than from the match's position. For example, "#ab_xy#hi" has a
		// 7-character match, which leaves "hi".
		while (foundDigitNum.find()) {
			String digitNumList = foundDigitNum.group();
			list.add(digitNumList);
			str = (String) str.subSequence(digitNumList.length(), str.length());
		}
		retObj [0] = str;
		retObj [1] = list;
		return retObj;
	}

    protected void dialog() {
    	Toast.makeText(context, "您的举报已经发出", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Opens the share sheet with fixed app title, text and link, plus a screenshot of the current
     * screen as the image.
     */
    private void share() {

    	final String title = "星座星语";
    	final String url = "http://www.starapp.example/app/download";

    	OnekeyShare oks = new OnekeyShare();
    	oks.setTitle(title);
    	oks.setTitleUrl(url);
    	oks.setText("关于星座的点点滴滴，秘密，吐槽，共鸣……只缺你一个了！"+ "http://www.starapp.example/app/download");
    	oks.setUrl(url);
    	oks.setSiteUrl(url);
    	
    	oks.setSilent(false);

    	// 截取当前屏幕作为分享图片
    	ImageTools.saveBitmap2file(ImageTools.takeScreenShot((Activity)context),"sharestar.jpg");
    	oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER+"sharestar.jpg");
    	oks.show(context);
    	}

    /**
     * Sends a like for the blog id given to execute. On success it bumps the count and marks the
     * blog liked, then redraws; on failure it shows any message the server returned.
     */
    class ToGoodTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			return MsgService.addLike(params[0]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				// Updates currentBlog, the most recently tapped blog, not a blog looked up by the
				// id sent.
				currentBlog.setLikescount(currentBlog.getLikescount()+1);
				currentBlog.setLiked("1");
				refurbish();
			}else if(result.getMsg()!=null&&result.getMsg().length()>0){
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
			}			
		}
	}
    
    /**
     * Deletes the blog whose id is given to execute. The id is kept in blogid so onPostExecute can
     * find the matching row.
     */
    class DelBlogTask extends AsyncTask<String, Void, Result<Void>> {
        String blogid;
		@Override
		protected Result<Void> doInBackground(String... params) {
			blogid = params[0];
			return MsgService.delBlog(params[0]);
                        
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				// Removes only the first blog with a matching id, then stops. If no id matches,
				// nothing is removed and the list is not redrawn.
				for(int i = 0;i<blogList.size();i++){
					if(blogList.get(i).getid().equals(blogid)){
						blogList.remove(i);
                        flush();						
						break;
					}
				}
			}else if(result.getMsg()!=null&&result.getMsg().length()>0){
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
			}			
		}
		
	}
    
	/**
	 * flush and refurbish behave the same: both redraw every row from blogList.
	 */
	public void flush(){
		notifyDataSetChanged();
	}
	public void refurbish(){
		notifyDataSetChanged();
	}
	
	/**
	 * Only the like icon animates; any other view id falls through and nothing happens.
	 */
	private void showAnimation(View v){
		switch(v.getId()){
		case R.id.iv_good:
			// Shrinks from 1.5 times to 0.8 times size around the view's center. Once the
			// animation ends, the view returns to its normal size, since fill-after is not set.
			ScaleAnimation animation=new ScaleAnimation(1.5f,0.8f,1.5f,0.8f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			animation.setDuration(1500);
			animation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_interpolator));
			v.startAnimation(animation);
			break;
		}
	}
}
