/*
 * Backs a message-board detail list in which row 0 is the post itself and the other rows are
 * either its comments or its likes, chosen by content_type. getView inflates a header or entry
 * row, then the setup helpers fill the avatar, name, date, text, photos, counters and menu from
 * blog, list and list_like. Tapping the comment or like counter in the header flips content_type
 * and calls refurbish, so the same adapter redraws with the other list. Menu actions and the like
 * button run AsyncTasks against MsgService. Their onPostExecute updates the shared lists,
 * dismisses loadingDialog and redraws, and a deleted comment triggers a reload of the whole blog
 * through setBlog.
 */
package com.velritor.xingli.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.activity.homeindex.UserDetailsActivity;
import com.velritor.xingli.activity.image.ImagePagerActivity;
import com.velritor.xingli.activity.messageboard.CommentSendFragment;
import com.velritor.xingli.activity.messageboard.MessageBoardContentActivity;
import com.velritor.xingli.activity.messageboard.RecommendFragment;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Blog.Appendixe;
import com.velritor.xingli.model.Blog.Comment;
import com.velritor.xingli.model.Blog.Like;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.RoundImageView;
import com.velritor.xingli.ui.SelectButtonDialog;
import com.velritor.xingli.ui.SelectButtonDialog.OnSelectSearchMenuListener;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.TextHighlight;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one blog and two row sources copied from it. Several handlers cast context to Activity,
 * and the comment tap casts it to MessageBoardContentActivity, so the adapter must be built with
 * such an activity.
 */
public class MessageboardContentAdapter extends BaseAdapter{
	
	/*********显示userinfo区块*******/
	private final int TYPE_USER = 0;
	
	/*********显示评论区块*************/
	private final int TYPE_COMMENT = 1;
	
	/********显示name位置点赞区块********/
	private final int TYPE_COMENT_LIKES = 4;
	
	Context context;
	Blog blog;
	Msg currentMsg;
	/**展示的列表序号默认评论列表*/
	private int content_type = 1;
	/**
	 * Created and shown by the delete paths in showUserDialog, and dismissed by the task that
	 * finishes the request.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Comments in the order the blog gives them; when content_type is TYPE_COMMENT, row n (n ≥ 1)
	 * shows list.get(n - 1).
	 */
	List<Comment> list = new ArrayList<Comment>();
	/**
	 * Likes shown when content_type is TYPE_COMENT_LIKES; after ToGoodTask succeeds this is the
	 * same list object as blog.getlikes().
	 */
	List<Like> list_like = new ArrayList<Like>();
	
	int mRightWidth = 0;
	
	/**
	 * 设置星宿名称
	 * */
	String[] consName;
	
	/**
	 * Holder of the most recently built header row. The header's click listeners read it to reach
	 * the like icon and the title bars, because holderUser is local to getView.
	 */
	ViewHolder holder;
	
	public MessageboardContentAdapter(Context context,Blog blog) {
		this.context = context;
		this.blog = blog;
		// Copied element by element into the adapter's own ArrayList, so later removals from list
		// leave the blog's comment array as it is.
		for(int i=0;i<blog.getComments().length;i++){
			list.add(blog.getComments()[i]);			
		}
		// addAll copies the blog's likes into the adapter's own list rather than sharing it.
		list_like.addAll(blog.getlikes());
		consName = context.getResources().getStringArray(R.array.index_cons_name);
	}
	
	/**用以调整展示的列表类型*/
	public int getContent_type() {
		return content_type;
	}

	public void setContent_type(int content_type) {
		this.content_type = content_type;
	}

	@Override
	public int getCount() {		
		// One extra row is counted for the header at position 0. With 3 comments shown this
		// returns 4, and an empty list still yields the header alone.
		return content_type ==TYPE_COMENT_LIKES ?list_like.size()+1 : list.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return content_type ==TYPE_COMENT_LIKES ? list_like.get(position) : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**获取当前item的类型*/
	public int getCurrentViewType(int position){
		// Row 0 is always the header. Every other row takes the current content_type, TYPE_COMMENT
		// (1) or TYPE_COMENT_LIKES (4), which are the same values the switches in getView dispatch
		// on.
		return position == 0 ? TYPE_USER : content_type;
	}
	
	/**
	 * Loop counter written by setupPhotoLayout; the header branch of getView declares its own
	 * local of the same name, which shadows it.
	 */
	int index ;
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holderUser = null;
		ViewHolder holderComment = null;
		ViewHolder holderLikes = null;
		
		// A new row is inflated on every call and convertView is not reused, so each row gets a
		// fresh ViewHolder filled by findViewById.
		int type = getCurrentViewType(position);
		switch(type){
		case TYPE_USER:
			convertView = View.inflate(context, R.layout.item_messageboard_user, null);
			holderUser = new ViewHolder();
			holder = holderUser;
			findViewById(holderUser, convertView);
			holderUser.device_textview = (TextView) convertView.findViewById(R.id.device_textview);
			
			// Both underline bars are hidden first, and then only the one matching content_type is
			// shown; any value other than TYPE_COMMENT shows the likes bar.
			holder.layout_likes_line.setVisibility(View.GONE);
			holder.layout_comment_line.setVisibility(View.GONE);
			if(content_type==TYPE_COMMENT){
				holder.layout_comment_line.setVisibility(View.VISIBLE);
			}else{
				holder.layout_likes_line.setVisibility(View.VISIBLE);
			}
			
			break;
		case TYPE_COMMENT:
			convertView = View.inflate(context, R.layout.item_messageboard_content, null);
			holderComment = new ViewHolder();
			findViewById(holderComment, convertView);
			break;	
		case TYPE_COMENT_LIKES:
			convertView = View.inflate(context, R.layout.item_messageboard_content, null);
			holderLikes = new ViewHolder();
			findViewById(holderLikes, convertView);
			
			break;
		}
		
		
		
		switch(type){
		case TYPE_USER:
			setupBlogHeadIV(holderUser, position, type);
			setupBlogNameTV(holderUser, position, type);
			setupBlogDateTV(holderUser, position, type);
			setupBlogContentTV(holderUser, position, type);
			setupPhotoLayout(holderUser, position, type);
			setupBlogCommentNumTV(holderUser, position, type);
			setupBlogLikesNumTV(holderUser, position, type);
			setupMenuIV(holderUser, position, type);
			holderUser.ll_cons = (LinearLayout) convertView.findViewById(R.id.ll_cons);
			holderUser.iv_cons = (ImageView) convertView.findViewById(R.id.iv_cons);
			holderUser.tv_cons= (TextView) convertView.findViewById(R.id.tv_cons);
			holderUser.iv_good = (ImageView) convertView.findViewById(R.id.iv_good); 
			final User uu = blog.getUser();
			if(uu.getGender().equals("1")){
				holderUser.ll_back_cons.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.male_selecter));
			}else{
				holderUser.ll_back_cons.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.female_selecter));
			}
			// The sun value becomes one index that is used for the ShareData drawable arrays,
			// consName and the user's weights array, so all four must be long enough for it.
			// tv_cons shows the level text for that weight followed by the name.
			int index = LogicCorres.GetConsIndexByLong(uu.getConstellation()
					.getSun());
			holderUser.ll_cons.setBackgroundResource(ShareData.consId_r[index]);
			holderUser.iv_cons.setBackgroundResource(ShareData.iconConsId[index]);
			holderUser.tv_cons.setText(LogicCorres.getConsLevelByValue(blog.getUser().getConstellation().getWeights()[index]) + consName[index]);

			// On anonymous posts all constellation views of the header are hidden.
			if(blog.getanonymous() == 1){
				holderUser.ll_cons.setVisibility(View.GONE);
				holderUser.iv_cons.setVisibility(View.GONE);
				holderUser.tv_cons.setVisibility(View.GONE);
				holderUser.ll_back_cons.setVisibility(View.GONE);
			}else{
				holderUser.ll_cons.setVisibility(View.VISIBLE);
				holderUser.iv_cons.setVisibility(View.VISIBLE);
				holderUser.tv_cons.setVisibility(View.VISIBLE);
				holderUser.ll_back_cons.setVisibility(View.VISIBLE);
			}
			
			// The header icon shows the liked state only when liked is exactly "1"; null or any
			// other value shows the unliked icon.
			if(blog.getLiked() != null && blog.getLiked().equals("1")){
				holderUser.iv_good.setBackgroundResource(R.drawable.icon_good_blog);
			}else{
				holderUser.iv_good.setBackgroundResource(R.drawable.icon_ungood_blog);
			}
			holderUser.ll_button_good.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Acts only when liked is exactly "0", so taps do nothing once ToGoodTask has
					// set it to "1", or while it is null. The icon and the animation change before
					// the server answers; on failure the task only shows the message.
					if(blog.getLiked() != null && blog.getLiked().equals("0")){
						holder.iv_good.setBackgroundResource(R.drawable.icon_good_blog);
						new ToGoodTask().execute(blog.getid());
						showAnimation(holder.iv_good);
						Log.e("-------------------", "MessageboardContent");
					}
				}
			});
			//评论点击事件
			holderUser.commentNumTV.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Switching to comments and redrawing makes getCount and getView use list; the
					// header that is rebuilt on redraw resets its bars from content_type.
					content_type = TYPE_COMMENT;
					holder.layout_likes_line.setVisibility(View.GONE);
					refurbish();
				}
			});
			//点赞点击事件
			holderUser.likesNumTV.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Switching to likes makes the next redraw use list_like for every row after
					// the header.
					content_type = TYPE_COMENT_LIKES;
					holder.layout_comment_line.setVisibility(View.VISIBLE);
					refurbish();
				}
			});
			// The empty-list hint sits in the header, because with no entries the header is the
			// only row.
			holderUser.tv_no_list.setVisibility(View.GONE);
			if (content_type==TYPE_COMENT_LIKES) {
				if(list_like.isEmpty()){
					holderUser.tv_no_list.setVisibility(View.VISIBLE);
					holderUser.tv_no_list.setText("还没有人赞哦");
				}
			}else{
				if(list.isEmpty()){
					holderUser.tv_no_list.setVisibility(View.VISIBLE);
					holderUser.tv_no_list.setText("还没有人评论哦");
				}
			}
			break;
		case TYPE_COMMENT:
			setupBlogHeadIV(holderComment, position, type);
			setupBlogNameTV(holderComment, position, type);
			setupBlogDateTV(holderComment, position, type);
			setupBlogContentTV(holderComment, position, type);
			setupMenuIV(holderComment, position, type);
			holderComment.ll_cons = (LinearLayout) convertView.findViewById(R.id.ll_cons);
			holderComment.iv_cons = (ImageView) convertView.findViewById(R.id.iv_cons);
			// Rows from 1 upward map to list index position - 1, so row 1 shows the first comment.
			User user = list.get(position-1).getUser();
			if(user.getGender().equals("1")){
				holderComment.ll_back_cons.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.male_selecter));
			}else{
				holderComment.ll_back_cons.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.female_selecter));
			}
			
			final Comment comment_like = list.get(position-1);
			if(comment_like != null && convertView != null){
				// The comment is attached to the row view under tag_second.
				convertView.setTag(R.id.tag_second, comment_like);
			}
			
			int index_comment = LogicCorres.GetConsIndexByLong(user.getConstellation()
					.getSun());
			holderComment.ll_cons.setBackgroundResource(ShareData.consId_r[index_comment]);
			holderComment.iv_cons.setBackgroundResource(ShareData.iconConsId[index_comment]);
			
			holderComment.rl_all = (RelativeLayout) convertView.findViewById(R.id.rl_all);
			// Tapping a comment stores its author as the reply target in CommentSendFragment's
			// static fields, then sends message 1 to the activity's handler.
			holderComment.rl_all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Comment tag_Blog = comment_like;
					if(tag_Blog != null){
						CommentSendFragment.followUserId = tag_Blog.getUser().getId();
						CommentSendFragment.followUserName = tag_Blog.getUser().getAcc();
						((MessageBoardContentActivity)context).getHandler().sendEmptyMessage(1);
					}
				}
			});
			
			// The blog's anonymous flag, not anything on the comment, decides whether the
			// commenters' constellation views show.
			if(blog.getanonymous() == 1){
				holderComment.ll_cons.setVisibility(View.GONE);
				holderComment.iv_cons.setVisibility(View.GONE);
				holderComment.ll_back_cons.setVisibility(View.GONE);
			}else{
				holderComment.ll_cons.setVisibility(View.VISIBLE);
				holderComment.iv_cons.setVisibility(View.VISIBLE);
				holderComment.ll_back_cons.setVisibility(View.VISIBLE);
			}
			
			break;
		case TYPE_COMENT_LIKES:
			setupBlogHeadIV(holderLikes, position, type);
			setupBlogNameTV(holderLikes, position, type);
			setupBlogDateTV(holderLikes, position, type);
			setupBlogContentTV(holderLikes, position, type);
			setupMenuIV(holderLikes, position, type);
			holderLikes.ll_cons = (LinearLayout) convertView.findViewById(R.id.ll_cons);
			holderLikes.iv_cons = (ImageView) convertView.findViewById(R.id.iv_cons);			
			// Like rows use the comment layout but hide the text and the menu, leaving the avatar,
			// name and constellation.
			holderLikes.contentTV.setVisibility(View.GONE);
			holderLikes.menuIV.setVisibility(View.GONE);
			User user_like = list_like.get(position-1).getUser();
			
			int index_like = LogicCorres.GetConsIndexByLong(user_like.getConstellation()
					.getSun());
			holderLikes.ll_cons.setBackgroundResource(ShareData.consId_r[index_like]);
			holderLikes.iv_cons.setBackgroundResource(ShareData.iconConsId[index_like]);
			if(user_like.getGender().equals("1")){
				holderLikes.ll_back_cons.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.male_selecter));
			}else{
				holderLikes.ll_back_cons.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.female_selecter));
			}
			
			break;		
		}
		
		return convertView;
	}
	
	
	/**
	 * Loads the avatar for the row's user and picks the badge frame: star and expert, star only,
	 * expert only, or hidden when neither. Anonymous posts get a built-in head picture from
	 * ShareData.anon_head instead.
	 */
	private void setupBlogHeadIV(ViewHolder holder,int position,int type){
		if(type==TYPE_USER){
			final User user = blog.getUser();
			if(blog.getanonymous() == 0){
				// For the header the photo loads only when the user and the photo path are
				// non-null, with default_icon as the placeholder; the path is appended to the
				// fixed server base.
				if(user!=null&&user.getPhoto()!=null){
					ImageManager.getInstance().get("https://api.starapp.example"+user.getPhoto(), holder.headIV,R.drawable.default_icon);
					holder.bg_star_photo.setVisibility(View.VISIBLE);
					// 是否是星人专家
					if (user.getStar() && user.getExpert()) {
						holder.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
					} else if (user.getStar()) {
						holder.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
					} else if (user.getExpert()) {
						holder.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
					} else {
						holder.bg_star_photo.setVisibility(View.GONE);
					}
				}
			}else if(blog.getanonymous() == 1){
				if(user!=null&&user.getPhoto()!=null){
					// The picture is chosen by blog id modulo the array length, so one post keeps
					// the same head. For example, id "23" with five heads picks index 3. The id
					// must parse as an int, or parseInt throws.
					ImageManager.getInstance().get("", holder.headIV,ShareData.anon_head[Integer.parseInt(blog.getid())%ShareData.anon_head.length]);
				}
			}
			
				
			// On anonymous posts a tap only shows a toast. Otherwise the profile screen opens
			// after a 50 ms delay through a Handler on the calling thread, with "from" set to 2
			// and a slide transition.
			holder.headIV.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(blog.getanonymous() == 1){
						Toast.makeText(context.getApplicationContext(), "我匿名了，你看不到我，你看不到我......", Toast.LENGTH_SHORT).show();
					}else{
						Handler handler = new Handler();
						Runnable run = new Runnable(){
							@Override
							public void run(){
								Intent intent = new Intent(context, UserDetailsActivity.class);
								intent.putExtra("user", user);
								intent.putExtra("from", 2);
								context.startActivity(intent);
								((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						};
						handler.postDelayed(run, 50);
					}
					
				}
			});
			
		}else if(type==TYPE_COMMENT){
			if(blog.getanonymous() == 0){
				ImageManager.getInstance().get("https://api.starapp.example"+list.get(position-1).getUser().getPhoto(), holder.headIV, null);
				holder.bg_star_photo.setVisibility(View.VISIBLE);
				if(list.get(position-1).getUser().getStar()&&list.get(position-1).getUser().getExpert()){
					holder.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
				}else if(list.get(position-1).getUser().getStar()){
					holder.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
				}else if(list.get(position-1).getUser().getExpert()){
					holder.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
				}else{
					holder.bg_star_photo.setVisibility(View.GONE);
				}
			}else{
				// Anonymous commenters get a head picked by the comment's own id in the same way,
				// so one author can show different heads on different comments.
				ImageManager.getInstance().get("", holder.headIV,ShareData.anon_head[Integer.parseInt(list.get(position-1).getid())%ShareData.anon_head.length]);
			}
			
			
			
			// Copied into a final local so the listener, which runs later, reads the row it was
			// built for.
			final int pos = position;
			holder.headIV.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(blog.getanonymous() == 1){
						Toast.makeText(context.getApplicationContext(), "我匿名了，你看不到我，你看不到我......", Toast.LENGTH_SHORT).show();
					}else{
						Handler handler = new Handler();
						Runnable run = new Runnable(){
							@Override
							public void run(){
								Intent intent = new Intent(context, UserDetailsActivity.class);
								intent.putExtra("from", 2);
								intent.putExtra("user", list.get(pos-1).getUser());
								context.startActivity(intent);
								((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						};
						handler.postDelayed(run, 50);
					}
				}
			});
			
		}else if(type == TYPE_COMENT_LIKES){
			// On anonymous posts no head picture is loaded for like rows, which leaves the
			// layout's own image.
			if(blog.getanonymous() == 0){
				ImageManager.getInstance().get("https://api.starapp.example"+list_like.get(position-1).getUser().getPhoto(), holder.headIV, null);
				holder.bg_star_photo.setVisibility(View.VISIBLE);
				if(list_like.get(position-1).getUser().getStar()&&list_like.get(position-1).getUser().getExpert()){
					holder.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
				}else if(list_like.get(position-1).getUser().getStar()){
					holder.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
				}else if(list_like.get(position-1).getUser().getExpert()){
					holder.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
				}else{
					holder.bg_star_photo.setVisibility(View.GONE);
				}
			}
			
			
			final int pos = position;
			holder.headIV.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(blog.getanonymous() == 1){
						Toast.makeText(context.getApplicationContext(), "我匿名了，你看不到我，你看不到我......", Toast.LENGTH_SHORT).show();
					}else{
						Handler handler = new Handler();
						Runnable run = new Runnable(){
							@Override
							public void run(){
								Intent intent = new Intent(context, UserDetailsActivity.class);
								intent.putExtra("from", 2);
								intent.putExtra("user", list_like.get(pos-1).getUser());
								context.startActivity(intent);
								((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						};
						handler.postDelayed(run, 50);
					}
				}
			});
			
		}
	}
	/**
	 * Fills the name line. An anonymous header shows a fixed prefix followed by the blog id, and
	 * commenters or likers on anonymous posts all get one fixed nickname.
	 */
	private void setupBlogNameTV(ViewHolder holder,int position,int type){
		if(type==TYPE_USER){
			final User user = blog.getUser();
			if(blog.getanonymous() == 0){
				holder.nameTV.setText(user.getAcc());				
			}else if(blog.getanonymous() == 1){
				holder.nameTV.setText("匿名" + blog.getid());
			}
		}else if(type==TYPE_COMMENT){
			if(blog.getanonymous() == 0){
				holder.nameTV.setText(list.get(position-1).getUser().getAcc());
			}else{
				holder.nameTV.setText("隐身小星星");
			}
		}else if(type == TYPE_COMENT_LIKES){
			if(blog.getanonymous() == 0){
				holder.nameTV.setText(list_like.get(position-1).getUser().getAcc());
			}else{
				holder.nameTV.setText("隐身小星星");
			}
		}
		
	}
	private void setupBlogDateTV(ViewHolder holder,int position,int type){
		if(type==TYPE_USER){
			// Dashes in the upload time become dots after the prefix, so a time written 1-2 shows
			// as 1.2.
			holder.dateTV.setText("发布于 "+blog.getuptime().replace("-", "."));
			holder.dateTV.setVisibility(View.VISIBLE);			
		}else if(type==TYPE_COMMENT){
			holder.dateTV.setText(list.get(position-1).getuptime());			
			holder.dateTV.setVisibility(View.VISIBLE);	
		}else if(type==TYPE_COMENT_LIKES){
			// Like rows set the time but keep the date view hidden.
			holder.dateTV.setText(list_like.get(position-1).getuptime());			
			holder.dateTV.setVisibility(View.GONE);	
		}
	}
	private void setupBlogContentTV(ViewHolder holder,int position,int type){
		if(type==TYPE_USER){
			if(blog.getIndMessage()!=null){
				// getKeyCode strips leading #…_xy# tags from the post text, and only the cleaned
				// text in obj[0] is displayed.
				Object[] obj = getKeyCode(blog.getIndMessage().getcontent());
				if(((String)obj[0]).contains("@")){
					// Text that contains @ goes in as spannable so TextHighlight can mark each
					// part from @ up to the next space, and LinkMovementMethod makes those spans
					// respond to taps.
					holder.contentTV.setText(((String)obj[0]),BufferType.SPANNABLE);
					TextHighlight th = new TextHighlight(context);
					th.textHighlightUserInfo(holder.contentTV, "@", " ");
					holder.contentTV.setMovementMethod(LinkMovementMethod.getInstance());
				}else{
					holder.contentTV.setText(((String)obj[0]));
				}
			}
			// The device line appears only when the post message and its device are both non-null.
			if(blog.getIndMessage()!=null && blog.getIndMessage().getdevice() !=null){
				holder.device_textview.setVisibility(View.VISIBLE);
				holder.device_textview.setText("来自"+ blog.getIndMessage().getdevice());
			}else{
				holder.device_textview.setVisibility(View.GONE);
			}
		}else if(type==TYPE_COMMENT){
			// A comment counts as a reply only when its follow user has an id that is non-null,
			// non-empty and not "0"; otherwise the plain content is shown.
			if(list.get(position-1).getFollow() !=null){
				if(list.get(position-1).getFollow().getId() !=null &&
						list.get(position-1).getFollow().getId().length()>0 && 
						!list.get(position-1).getFollow().getId().equals("0")){
					if (list.get(position - 1).getcontent().contains("@")) {
						if(blog.getanonymous() == 0){
							holder.contentTV.setText("回复"+list.get(position-1).getFollow().getAcc()+": "+list.get(position-1).getcontent(),BufferType.SPANNABLE);
							TextHighlight th = new TextHighlight(context);
							th.textHighlightUserInfo(holder.contentTV, "@", " ");
							holder.contentTV.setMovementMethod(LinkMovementMethod.getInstance());
						}else{
							holder.contentTV.setText("回复隐身小星星: "+list.get(position-1).getcontent(),BufferType.SPANNABLE);
							TextHighlight th = new TextHighlight(context);
							th.textHighlightUserInfo(holder.contentTV, "@", " ");
							holder.contentTV.setMovementMethod(LinkMovementMethod.getInstance());
						}
					} else {
						if(blog.getanonymous() == 0){
							holder.contentTV.setText("回复"+list.get(position-1).getFollow().getAcc()+": "+list.get(position-1).getcontent(),BufferType.SPANNABLE);
							SpannableString spannableString = new SpannableString(holder.contentTV.getText().toString());
							// The span covers the reply prefix: two characters, the name and the
							// colon, hence length + 3. For the name "Tom" it covers indexes 0 to
							// 6, so the space and the content keep normal size and color.
							spannableString.setSpan(new RelativeSizeSpan(0.80F), 0, list.get(position-1).getFollow().getAcc().length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, list.get(position-1).getFollow().getAcc().length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.contentTV.setText(spannableString);
						}else{
							// Anonymous replies show the fixed nickname instead of the target's
							// name.
							holder.contentTV.setText("回复隐身小星星: "+list.get(position-1).getcontent());
						}
					}
				}else{
					if (list.get(position - 1).getcontent().contains("@")) {
						holder.contentTV.setText(list.get(position-1).getcontent(),BufferType.SPANNABLE);
						TextHighlight th = new TextHighlight(context);
						th.textHighlightUserInfo(holder.contentTV, "@", " ");
						holder.contentTV.setMovementMethod(LinkMovementMethod.getInstance());
					} else {
						holder.contentTV.setText(list.get(position-1).getcontent());
					}
				}				
			}else{
				if (list.get(position - 1).getcontent().contains("@")) {
					holder.contentTV.setText(list.get(position-1).getcontent(),BufferType.SPANNABLE);
					TextHighlight th = new TextHighlight(context);
					th.textHighlightUserInfo(holder.contentTV, "@", " ");
					holder.contentTV.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					holder.contentTV.setText(list.get(position-1).getcontent());
				}
			}
		}
	}
	private void setupPhotoLayout(ViewHolder holder,int position,int type){
		// Called only for the header. Nothing is added when the blog has no appendix array.
		Appendixe[] photos = blog.getAppendixes();
		if(photos!=null){
			holder.photoLayout.removeAllViews();
			int margin = SystemOrder.dip2px(10);
			// Three thumbnails share a row after nine margins are taken off. If SCREEN_WIDTH is
			// 1080 px and 10 dp is 30 px, each side is (1080 - 270) / 3 = 270 px. Only the second
			// image (i == 1) gets side margins.
			int width = (StarLanguageApp.SCREEN_WIDTH - margin * 9) / 3;
			for (int i = 0; i < photos.length; i++) {
				index = i;
				ImageView iv = new ImageView(context);
				// The index is stored in the view's tag as a string because the index field keeps
				// changing while the loop runs. The click reads it back to open the pager at that
				// picture.
				iv.setTag(R.id.tag_first, index+"");
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				if(i == 1){
					params.setMargins(margin, 0, margin, 0);
				}
				iv.setLayoutParams(params);
				iv.setScaleType(ScaleType.CENTER_CROP);
				ImageManager.getInstance().get("https://api.starapp.example"+photos[i].getathumb(), iv,null);
				holder.photoLayout.addView(iv);
				iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String ind = (String) v.getTag(R.id.tag_first);
						// Full-size paths are collected at click time from the current blog, so
						// the pager receives every image, with the tapped one as its starting
						// index.
						String[] bm = new String[blog.getAppendixes().length];
						for (int i = 0; i < blog.getAppendixes().length; i++) {
							bm[i] = blog.getAppendixes()[i].getapath();
						}
						ArrayList<String> imageUrls = new ArrayList<String>();
						for (int i = 0; i < bm.length; i++) {
							imageUrls.add(bm[i]);
						}
						Intent intent = new Intent(context, ImagePagerActivity.class);
						intent.putExtra("image_urls", imageUrls);
						intent.putExtra("image_index", Integer.parseInt(ind));
						((Activity) context).startActivity(intent);
					}
				});

			}
		}
	}
	private void setupBlogCommentNumTV(ViewHolder holder,int position,int type){
		// The count comes from the blog's counter, not list.size(). After a comment is deleted it
		// changes only when GetBlogByIdTask reloads the blog.
		holder.commentNumTV.setText("评论("+blog.getCommentscount()+")");
	}
	private void setupBlogLikesNumTV(ViewHolder holder,int position,int type){
		// The like counter is hidden on anonymous posts, which also removes the header's way to
		// switch to the likes list.
		if(blog.getanonymous() == 0){
			holder.likesNumTV.setText("赞("+blog.getLikescount()+")");
		}else{
			holder.likesNumTV.setVisibility(View.GONE);
		}
		
	}
	/**
	 * The header gets the down-menu icon and entry rows the point icon; a tap opens showUserDialog
	 * with the row position and type.
	 */
	private void setupMenuIV(ViewHolder holder,final int position,final int type){
		if(type==TYPE_USER){
			holder.menuIV.setImageResource(R.drawable.down_menu);
		}else if(type==TYPE_COMMENT){
			holder.menuIV.setImageResource(R.drawable.point_comment);
		}else if(type == TYPE_COMENT_LIKES){
			holder.menuIV.setImageResource(R.drawable.point_comment);
		}
		holder.menuIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserDialog(v,position,type);
			}
		});
	}
	
	/**
	 * Builds the row's action dialog. The first button deletes when the current user wrote the
	 * post or comment, or holds role "1", "2" or "5", and reports otherwise. Only the header gets
	 * a share label on the second button.
	 */
	private void showUserDialog(View v, final int position,final int type) {
		SelectButtonDialog indexSearchDialog = new SelectButtonDialog(context);

		WindowManager.LayoutParams params = indexSearchDialog.getWindow().getAttributes();
		indexSearchDialog.getWindow().setGravity(Gravity.CENTER);
		int[] location = new int[2];
		v.getLocationInWindow(location);
		indexSearchDialog.getWindow().setAttributes(params);
		String senderId = "";
		if(type==TYPE_USER){
			senderId = blog.getuserid();
			indexSearchDialog.setSecondText("分享");
		}else if(type==TYPE_COMMENT){
			senderId = list.get(position-1).getuserid();
			indexSearchDialog.setSecondText("");
		}
		String userId = LocalUserService.getUserInfo().getId();
		User u = LocalUserService.getUserInfo();
		boolean isShow = false ;
		// Any matching role among the user's roles sets isShow; the loop checks every role without
		// stopping early.
		for(int i= 0;i<u.getRoles().length;i++){
			if(u.getRoles()[i].getrole().equals("1")||
				u.getRoles()[i].getrole().equals("2")||
				u.getRoles()[i].getrole().equals("5"))
			    isShow = true;
		}
		// isReport is exactly the negation of isDel, so the first button always gets one of the
		// two labels.
		final boolean isReport = !senderId.equals(userId)&&!isShow;
		final boolean isDel = senderId.equals(userId)||isShow;		
		if(isDel)indexSearchDialog.setFirstText("删除");
		if(isReport)indexSearchDialog.setFirstText("举报");
		
		indexSearchDialog
				.setOnSelectSearchMenuListener(new OnSelectSearchMenuListener() {
					
					@Override
					public void selectSecond() {
						share();
					}
					
					@Override
					public void selectFirst() {
						if(type==TYPE_USER){//删除主贴
							// Reporting only shows a toast through dialog(); no request is made.
							if(isReport)
								dialog();
							if(isDel){
								loadingDialog = LoadingDialog.createDialog(context);
								loadingDialog.show();
								// On success DelBlogTask closes the whole screen.
								new DelBlogTask().execute(blog.getid());
							}
						}else if(type==TYPE_COMMENT){
							if(isReport)
								dialog();
							if(isDel){
								loadingDialog = LoadingDialog.createDialog(context);
								loadingDialog.show();
								// Passes the comment id and its list index as strings;
								// DelCommentTask parses the index back to remove that entry.
								new DelCommentTask().execute(list.get(position-1).getid(),(position-1)+"");
							}
						}
						
					}
				});

		indexSearchDialog.show();

	}

	/**
	 * Opens the share sheet with fixed title, text and link, plus a screenshot of the current
	 * activity as the image.
	 */
	private void share(){
		String title = "星座星语";
		String url = "http://www.starapp.example/app/download";
		final OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText("关于星座的点点滴滴，秘密，吐槽，共鸣……只缺你一个了！http://www.starapp.example/app/download");
		oks.setUrl(url);
		oks.setSiteUrl(url);
		// 是否直接分享
		oks.setSilent(false);
		// The screenshot is written under the name "sharestar.jpg", and the image path joins
		// ImageManager.DEFAULT_CACHE_FOLDER with that same name.
		ImageTools.saveBitmap2file(ImageTools.takeScreenShot((Activity)context), "sharestar.jpg");
		oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER + "sharestar.jpg");
		oks.show(context);
	}
	
	/**
	 * Binds every holder field by id on the given row; findViewById returns null for ids the
	 * inflated layout lacks. The holder is then stored as the view's tag.
	 */
	private void findViewById(ViewHolder holder,View view){
		holder.headIV = (RoundImageView) view.findViewById(R.id.head_imageview);
		holder.nameTV = (TextView) view.findViewById(R.id.name_textview);
		holder.dateTV = (TextView) view.findViewById(R.id.date_textview);
		holder.contentTV = (TextView) view.findViewById(R.id.content_textview);
		holder.commentNumTV = (TextView) view.findViewById(R.id.comment_num_textview);
		holder.likesNumTV = (TextView) view.findViewById(R.id.likes_num_textview);
		holder.menuIV = (ImageView) view.findViewById(R.id.menu_imageview);
		holder.photoLayout = (LinearLayout) view.findViewById(R.id.photo_layout);
		holder.ll_back_cons = (LinearLayout) view.findViewById(R.id.ll_back_cons);
		holder.layout_comment_line = (LinearLayout) view.findViewById(R.id.title_comment_line);
		holder.layout_likes_line = (LinearLayout) view.findViewById(R.id.title_likes_line);
		
		holder.ll_button_good = (LinearLayout) view.findViewById(R.id.ll_button_good);
		holder.tv_num_good = (TextView) view.findViewById(R.id.tv_num_good);
		holder.iv_good = (ImageView) view.findViewById(R.id.iv_good);
		
		holder.bg_star_photo = (ImageView) view.findViewById(R.id.bg_star_photo);
		
		holder.tv_no_list = (TextView) view.findViewById(R.id.tv_no_list);
		view.setTag(holder);
	}
	
	/**
	 * Same effect as refurbish: it asks the list to redraw every visible row.
	 */
	private void refresh(){
		notifyDataSetChanged();
	}
	
	/**
	 * Both the comment list and the like list are rebuilt from the blog.
	 */
	public void setBlog(Blog blog) {
		this.blog = blog;
		// list is cleared and refilled in place, while list_like is replaced by a fresh copy, so
		// neither shares storage with the new blog.
		list.clear();
		for(int i=0;i<blog.getComments().length;i++){
			list.add(blog.getComments()[i]);			
		}
		list_like = new ArrayList<Like>(blog.getlikes());
		refresh();
	}
	private boolean isKeyCode(String value){
		// Matches "#", then 1 to 10 characters other than "*", then the literal "_xy#".
		String reg = "[#][^*]{1,10}[_][x][y][#]";
		//创建了一个样式对象
		Pattern pattern = Pattern.compile(reg);
		//创建了一个比较对象
		Matcher  matcher  =  pattern.matcher(value);
		return matcher.find();
	}
	private Object[] getKeyCode(String value){
		// Collects every tag match and cuts the text down; returns the remaining text in slot 0
		// and the list of matches in slot 1.
		String reg = "[#][^*]{1,10}[_][x][y][#]";

		List<String> list = new ArrayList<String>();
		Pattern digitNumP = Pattern.compile(reg);
		Matcher foundDigitNum = digitNumP.matcher(value);
		//将要拆分的串赋值
		String str = value;
		Object[] retObj = new Object[2];
        while(foundDigitNum.find()){
        	String digitNumList = foundDigitNum.group();
        	list.add(digitNumList);
        	// Each match removes as many characters from the front of str as it is long. For
        	// example, "#ab_xy#hi" matches "#ab_xy#" (7 characters) and leaves "hi".
        	str = str.subSequence(digitNumList.length(), str.length())+"";
        }
        retObj[0] =  str;
        retObj[1] =  list;
		return retObj;
	}
	/**
	 * Only confirms the report with a toast.
	 */
	protected void dialog() {
		Toast.makeText(context, "您的举报已经发出", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sends a like for the given blog id. On success it updates the blog's count, liked flag and
	 * like list locally instead of reloading, then redraws.
	 */
	class ToGoodTask extends AsyncTask<String, Void, Result<Void>>{
		@Override
		protected Result<Void> doInBackground(String... params) {
			return MsgService.addLike(params[0]);
		}
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			
			if (result.isSuccess()){
				blog.setLikescount(blog.getLikescount()+1);
				blog.setLiked("1");
				List<Like> list = blog.getlikes();
				Blog b = new Blog();
				// Like is an inner class of Blog, so a throwaway Blog supplies the enclosing
				// instance that b.new Like() needs.
				Like like = b.new Like();
				like.setUser(LocalUserService.getUserInfo());
				// The new like goes to the front of the blog's own list, and list_like then points
				// at that same list, so the current user appears as the first like row.
				list.add(0, like);
				blog.setlikes(list);
				list_like = list;
				// The updated blog is handed to RecommendFragment through its static flashBlog
				// field.
				RecommendFragment.flashBlog = blog;
				refurbish();
			}else{
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 立即刷新列表
	 * */
	public void refurbish(){
		this.notifyDataSetChanged();
	}
	
	/**
	 * 根据id获取blog
	 * */
	class GetBlogByIdTask extends AsyncTask<String, Void, Result<Blog>>{
		@Override
		protected Result<Blog> doInBackground(String... params) {
			return MsgService.getBlogById(blog.getid());
		}
		
		@Override
		protected void onPostExecute(Result<Blog> result) {
			super.onPostExecute(result);
			
			// Dismissed only if it is still showing; DelCommentTask has already dismissed it
			// before starting this task.
			if(loadingDialog!=null&&loadingDialog.isShowing())
				loadingDialog.dismiss();
			
			if (result.isSuccess()){
				Blog blog = result.getReturnObj();
				setBlog(blog);
				RecommendFragment.flashBlog = blog;
				refresh();
			}else{
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(context.getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 删除帖子
	 * */
	class DelBlogTask extends AsyncTask<String, Void, Result<Void>>{
		@Override
		protected Result<Void> doInBackground(String... params) {
			return MsgService.delBlog(params[0]);
		}
		
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			
			if(loadingDialog!=null)
				loadingDialog.dismiss();
			
			if (result.isSuccess()){
				((Activity)context).finish();
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
			}else{
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 删除评论
	 * */
	class DelCommentTask extends AsyncTask<String, Void, Result<Void>>{
		
		/**
		 * Recorded in doInBackground so that onPostExecute, which runs later on the UI thread,
		 * knows which list entry to drop.
		 */
		private int location;
		private String id;
		
		@Override
		protected Result<Void> doInBackground(String... params) {
			location = Integer.parseInt(params[1]);
			id = params[0];
			return MsgService.delComment(params[0]);
		}
		
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			
			if(loadingDialog!=null)
				loadingDialog.dismiss();
			
			if (result.isSuccess()){
				// The row is removed at once so the list updates immediately. GetBlogByIdTask then
				// reloads the blog so that the comments and counters follow the server.
				list.remove(location);
				refurbish();
				new GetBlogByIdTask().execute(id);
				Toast.makeText(context, "删除评论成功", Toast.LENGTH_SHORT).show();
			}else{
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * One per inflated row. Fields the row's layout lacks stay null, and the header-only views are
	 * looked up in getView.
	 */
	class ViewHolder{
		RoundImageView headIV;
		TextView nameTV;
		TextView dateTV;
		TextView contentTV;
		TextView commentNumTV;
		TextView likesNumTV;
		ImageView menuIV;
		LinearLayout photoLayout;
		LinearLayout ll_cons;
		ImageView iv_cons;
		TextView tv_cons;
		LinearLayout ll_back_cons;
		RelativeLayout rl_all;
		LinearLayout layout_comment_line;
		LinearLayout layout_likes_line;
		TextView device_textview;
		LinearLayout ll_button_good;	
		TextView tv_num_good;
		ImageView iv_good;
		ImageView bg_star_photo;
		TextView tv_no_list;
	}
	
	/**
	 * Animates only the like icon; any other view id is ignored.
	 */
	private void showAnimation(View v){
		switch(v.getId()){
		case R.id.iv_good:
			// Scales from 1.5x down to 0.8x on both axes around the view's centre (pivot type 1 is
			// RELATIVE_TO_SELF, at 0.5), over 1500 ms with an accelerating curve.
			ScaleAnimation animation=new ScaleAnimation(1.5F,0.8F,1.5F,0.8F,1,0.5F,1,0.5F);
			animation.setDuration(1500);
			animation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_interpolator));
			v.startAnimation(animation);
			break;
		}
	}
	
}
