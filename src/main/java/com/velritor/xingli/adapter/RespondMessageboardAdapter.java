/*
 * Turns a list of Blog posts into list rows, where each row shows the author (or an anonymous
 * placeholder), the post text, up to three thumbnails, up to five comments and a like counter.
 * getView binds each row through a cached ViewHolder and attaches click listeners that open user
 * details, the image pager or the post page, or that start AsyncTasks calling MsgService to like
 * or delete a post. The like listener stores its post in currentBlog, and ToGoodTask.onPostExecute
 * reads that field to update the count. setBlogList, addList, addData and clear change the data
 * without notifying the list, so callers follow them with refurbish().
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
import com.velritor.xingli.activity.homeindex.UserDetailsActivity;
import com.velritor.xingli.activity.image.ImagePagerActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardContentActivity;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.SelectButtonDialog;
import com.velritor.xingli.ui.SelectButtonDialog.OnSelectSearchMenuListener;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.TextHighlight;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RespondMessageboardAdapter extends BaseAdapter {
	int mRightWidth = 0;
	Context context;
	List<Blog> blogList;
	ViewHolder holder;
	/**
	 * Star-sign names loaded from resources; getView indexes this in parallel with the ShareData
	 * arrays, so each index must be valid for all of them.
	 */
	String consName[];

	/**
	 * Set by the like listener just before ToGoodTask starts, and read when that task finishes.
	 */
	Blog currentBlog;
	Msg currentMsg;

	public RespondMessageboardAdapter(Context context) {
		super();
		this.context = context;
		this.blogList = new ArrayList<Blog>(0);
		consName = context.getResources().getStringArray(
				R.array.index_cons_name);

	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show up in
	 * the adapter.
	 */
	public void setBlogList(List<Blog> list) {
		this.blogList = list;
	}

	/**
	 * Raw list: its elements must be Blog objects, or getItem's cast fails when the row is drawn.
	 */
	public void addList(List list) {
		this.blogList.addAll(list);
	}

	/**
	 * 添加条目
	 * 
	 * @param item
	 */
	public void addData(Object item) {
		this.blogList.add((Blog) item);
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		this.blogList.clear();
	}

	@Override
	public int getCount() {
		return blogList.size();
	}

	@Override
	public Object getItem(int position) {
		return blogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across inserts or removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once, and their view lookups are cached in a ViewHolder stored as the
		// tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_i_reply_blog, null);
			holder.iv_portrait = (ImageView) convertView
					.findViewById(R.id.iv_portrait);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.ll_showmenu = (LinearLayout) convertView
					.findViewById(R.id.ll_showmenu);
			holder.iv_image01 = (ImageView) convertView
					.findViewById(R.id.iv_image01);
			holder.iv_image02 = (ImageView) convertView
					.findViewById(R.id.iv_image02);
			holder.iv_image03 = (ImageView) convertView
					.findViewById(R.id.iv_image03);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.ll_back_cons = (LinearLayout) convertView
					.findViewById(R.id.ll_back_cons);
			holder.iv_blogtop = (ImageView) convertView
					.findViewById(R.id.iv_blogtop);
			holder.ll_comment_content = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_content);
			holder.ll_cons = (LinearLayout) convertView
					.findViewById(R.id.ll_cons);
			holder.iv_cons = (ImageView) convertView.findViewById(R.id.iv_cons);
			holder.tv_cons = (TextView) convertView.findViewById(R.id.tv_cons);
			holder.bg_star_photo = (ImageView) convertView
					.findViewById(R.id.bg_star_photo);
			holder.rl_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			holder.ll_button_good = (LinearLayout) convertView
					.findViewById(R.id.ll_button_good);
			holder.iv_good = (ImageView) convertView.findViewById(R.id.iv_good);

			holder.tv_num_good = (TextView) convertView
					.findViewById(R.id.tv_num_good);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Blog blog = (Blog) getItem(position);
		// Stores the bound post on the row under a separate key, so it does not overwrite the
		// holder tag.
		convertView.setTag(R.id.tag_second, blog);
		// One star-sign index chooses the background, icon, name and weight entry; the level text
		// from the weight is placed before the sign name.
		int index = LogicCorres.GetConsIndexByLong(blog.getUser()
				.getConstellation().getSun());
		holder.ll_cons.setBackgroundResource(ShareData.consId_r[index]);
		holder.iv_cons.setBackgroundResource(ShareData.iconConsId[index]);
		holder.tv_cons.setText(LogicCorres.getConsLevelByValue(blog.getUser()
				.getConstellation().getWeights()[index])
				+ consName[index]);

		final User user = blog.getUser();
		// Only the values 0 (named) and 1 (anonymous) are handled; any other value leaves the
		// recycled row's header unchanged.
		if (blog.getanonymous() == 0) {
			if (user != null && user.getPhoto() != null) {
				ImageManager.getInstance().get(
						"https://api.starapp.example" + user.getPhoto(),
						holder.iv_portrait, R.drawable.default_icon);
			} else {
				ImageManager.getInstance().get("", holder.iv_portrait, R.drawable.default_icon);
			}
			holder.bg_star_photo.setVisibility(View.VISIBLE);
			// Badge priority: both star and expert gives the combined frame, then star, then
			// expert; a user with neither has the frame hidden.
			if (user.getStar() && user.getExpert()) {
				holder.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
			} else if (user.getStar()) {
				holder.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
			} else if (user.getExpert()) {
				holder.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
			} else {
				holder.bg_star_photo.setVisibility(View.GONE);
			}
			holder.tv_name.setText(user.getAcc());
			holder.ll_cons.setVisibility(View.VISIBLE);
			holder.iv_cons.setVisibility(View.VISIBLE);
			holder.tv_cons.setVisibility(View.VISIBLE);
			holder.ll_back_cons.setVisibility(View.VISIBLE);
		} else if (blog.getanonymous() == 1) {
			// Anonymous avatars are picked by the numeric user id modulo the array size, so the id
			// must parse as an integer. For example, with 4 avatars, id "10" picks entry 2.
			ImageManager.getInstance().get("",
					holder.iv_portrait,

					ShareData.anon_head[Integer.parseInt(user.getId())
							% ShareData.anon_head.length]);
			holder.bg_star_photo.setVisibility(View.GONE);
			holder.tv_name.setText("匿名" + blog.getid());
			// Writes the placeholder name into the User object itself, so later screens given this
			// user also see it.
			user.setAcc("匿名" + blog.getid());
			holder.ll_cons.setVisibility(View.GONE);
			holder.iv_cons.setVisibility(View.GONE);
			holder.tv_cons.setVisibility(View.GONE);
			holder.ll_back_cons.setVisibility(View.GONE);
		}

		holder.iv_portrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 判断是不是匿名
				if (blog.getanonymous() != 1) {
					// Handler() binds to the calling thread's looper, so the activity starts on
					// the UI thread after a 50 ms delay.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(context,
									UserDetailsActivity.class);
							intent.putExtra("user", user);
							intent.putExtra("from", 2);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}, 50);
				} else {
					Toast.makeText(context.getApplicationContext(),
							"我匿名了，你看不到我，你看不到我......", 0).show();
				}
			}
		});

		// Gender "1" gets the male selector; any other value gets the female one.
		if (user.getGender().equals("1")) {
			holder.ll_back_cons.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.male_selecter));
		} else {
			holder.ll_back_cons.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.female_selecter));
		}

		// Turns dashes into dots, so a value shaped "YYYY-MM-DD" is shown as "YYYY.MM.DD".
		holder.tv_date.setText("发布于 " + blog.getuptime().replace("-", "."));
		if (blog.getIndMessage() != null) {
			// Tags matched by getKeyCode are cut off and only the remaining text is shown.
			Object[] obj = getKeyCode(blog.getIndMessage().getcontent());
			if (((String) obj[0]).contains("@")) {
				// SPANNABLE lets TextHighlight add spans between "@" and a space, and
				// LinkMovementMethod makes those spans respond to taps.
				holder.tv_content.setText((String) obj[0], BufferType.SPANNABLE);
				TextHighlight th = new TextHighlight(context);
				th.textHighlightUserInfo(holder.tv_content, "@", " ");
				holder.tv_content.setMovementMethod(LinkMovementMethod
						.getInstance());
			} else {
				holder.tv_content.setText((String) obj[0]);
			}
		}
		holder.tv_num.setText("" + blog.getCommentscount());
		// Every thumbnail is hidden first so a recycled row does not keep images from an earlier
		// post; only the first three attachments are then shown.
		holder.iv_image01.setVisibility(View.GONE);
		holder.iv_image02.setVisibility(View.GONE);
		holder.iv_image03.setVisibility(View.GONE);

		if (blog.getAppendixes() != null) {
			for (int i = 0; i < blog.getAppendixes().length; i++) {
				if (i == 0) {
					holder.iv_image01.setVisibility(View.VISIBLE);
					ImageManager.getInstance().get(
							"https://api.starapp.example"
									+ blog.getAppendixes()[i].getathumb(),
							holder.iv_image01, R.drawable.default_blog);
				} else if (i == 1) {
					holder.iv_image02.setVisibility(View.VISIBLE);
					ImageManager.getInstance().get(
							"https://api.starapp.example"
									+ blog.getAppendixes()[i].getathumb(),
							holder.iv_image02, R.drawable.default_blog);
				} else if (i == 2) {
					holder.iv_image03.setVisibility(View.VISIBLE);
					ImageManager.getInstance().get(
							"https://api.starapp.example"
									+ blog.getAppendixes()[i].getathumb(),
							holder.iv_image03, R.drawable.default_blog);
				}
			}
		}

		holder.ll_showmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				SelectButtonDialog selectButtonDi = new SelectButtonDialog(
						context);
				WindowManager.LayoutParams params = selectButtonDi.getWindow().getAttributes();
				selectButtonDi.getWindow().setGravity(Gravity.CENTER);
				int[] location = new int[2];
				arg0.getLocationInWindow(location);
				selectButtonDi.getWindow().setAttributes(params);
				// The author of a post gets a delete option, and the option is hidden for type 101
				// posts; anyone else gets a report option.
				final boolean operate_type = user.getId().equals(
						LocalUserService.getUid());
				if (operate_type) {
					if (blog.getType() == 101) {
						selectButtonDi.hideFirstButton();
					}
					selectButtonDi.setFirstText("删除");
				} else {
					selectButtonDi.setFirstText("举报");
				}
				selectButtonDi
						.setOnSelectSearchMenuListener(new OnSelectSearchMenuListener() {

							@Override
							public void selectSecond() {
							}

							@Override
							public void selectFirst() {
								// Delete sends the request through DelBlogTask; report only shows
								// a toast through dialog().
								if (operate_type) {
									new DelBlogTask().execute(blog.getid());
								} else {
									dialog();
								}
							}
						});
				selectButtonDi.show();
			}
		});

		// One listener serves all three thumbnails and maps the tapped view id to a start index;
		// an unknown id falls back to 0.
		OnClickListener IVOnClick = new OnClickListener() {

			public void onClick(View v) {

				int index = 0;
				switch (v.getId()) {
				case R.id.iv_image01:
					index = 0;
					break;
				case R.id.iv_image02:
					index = 1;
					break;
				case R.id.iv_image03:
					index = 2;
					break;
				default:
					break;
				}

				// The pager gets the full-size path of every attachment, including ones beyond the
				// three thumbnails.
				String bm[] = new String[blog.getAppendixes().length];
				for (int i = 0; i < blog.getAppendixes().length; i++) {
					bm[i] = blog.getAppendixes()[i].getapath();
				}
				ArrayList<String> imageUrls = new ArrayList<String>();
				for (int i = 0; i < bm.length; i++) {
					imageUrls.add(bm[i]);
				}
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra("image_urls", imageUrls);
				intent.putExtra("image_index", index);
				((Activity) context).startActivity(intent);
			}
		};
		holder.iv_image01.setOnClickListener(IVOnClick);
		holder.iv_image02.setOnClickListener(IVOnClick);
		holder.iv_image03.setOnClickListener(IVOnClick);

		// Comment rows are added by hand, so the old ones are removed first; otherwise a recycled
		// row would pile up comments from earlier posts.
		holder.ll_comment_content.removeAllViews();
		int count = 0;
		// Caps the preview at five comments: 7 comments show 5, and 3 show 3.
		if (blog.getComments().length >= 5) {
			count = 5;
		} else {
			count = blog.getComments().length;
		}

		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_comment_content, null);
			ImageView iv_user_portrait = (ImageView) view
					.findViewById(R.id.iv_portrait);
			User uu = blog.getComments()[i].getUser();
			if (uu != null && uu.getPhoto() != null) {
				ImageManager.getInstance().get(
						"https://api.starapp.example" + uu.getPhoto(), iv_user_portrait, R.drawable.default_icon);
			}
			TextView tv_user_name = (TextView) view.findViewById(R.id.tv_title);
			tv_user_name.setText(uu != null ? uu.getAcc() : "");

			TextView tv_user_date = (TextView) view.findViewById(R.id.tv_date);
			tv_user_date.setText(blog.getComments()[i].getuptime());
			TextView tv_user_content = (TextView) view
					.findViewById(R.id.tv_constent);
			tv_user_content.setText(blog.getComments()[i].getcontent());

			holder.ll_comment_content.addView(view);

		}
		holder.rl_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(context,
								MessageBoardContentActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("blog", blog);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}, 50);
			}
		});

		holder.tv_num_good.setText("" + blog.getLikescount());

		// Only a liked value of "1" shows the filled icon; null or any other value shows the empty
		// one.
		if (blog.getLiked() != null && blog.getLiked().equals("1")) {
			holder.iv_good.setBackgroundResource(R.drawable.icon_good_blog);
		} else {
			holder.iv_good.setBackgroundResource(R.drawable.icon_ungood_blog);
		}

		// The holder field is reassigned on every getView call, so the listener captures this
		// row's holder in a final local.
		final ViewHolder holder1 = holder;
		holder.ll_button_good.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only a liked value of "0" starts a like. The icon switches at once, before the
				// server answers; if the request fails, the icon stays that way until the row is
				// bound again.
				if (blog.getLiked() != null && blog.getLiked().equals("0")) {
					currentBlog = blog;
					holder1.iv_good.setBackgroundResource(R.drawable.icon_good_blog);
					new ToGoodTask().execute(blog.getid());
					showAnimation(holder1.iv_good);
					Log.e("-------------------", "RespondMessageboardAdapter");
				}
			}

		});
		return convertView;

	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		ImageView iv_portrait, bg_star_photo;
		ImageView iv_image01, iv_image02, iv_image03, iv_blogtop, iv_cons,
				iv_good;
		TextView tv_name, tv_date, tv_content, tv_num, tv_cons, tv_num_good;
		LinearLayout ll_showmenu, ll_comment_content, ll_cons, ll_back_cons,
				ll_showImage, ll_button_good;
		RelativeLayout rl_content;

	}

	/**
	 * Reports whether the text holds at least one tag: "#", then 1 to 10 characters that are not
	 * "*", then "_xy#".
	 */
	private boolean isKeyCode(String value) {
		String reg = "[#][^\\*]{1,10}[_][x][y][#]";
		Pattern p = Pattern.compile(reg);
		Matcher hits = p.matcher(value);
		return hits.find();
	}

	/**
	 * Returns an array of the text with tags removed and the list of matched tags. For each match
	 * it drops that many characters from the front of the text, so "#ab_xy#hello" gives "hello"
	 * and ["#ab_xy#"].
	 */
	private Object[] getKeyCode(String value) {
		Object[] retObj = null;
		List<String> list = new ArrayList<String>();
		String reg = "[#][^\\*]{1,10}[_][x][y][#]";
		Pattern digitNumP = Pattern.compile(reg);
		Matcher foundDigitNum = digitNumP.matcher(value);
		String str = value;
		retObj = new Object[2];
		// Matching runs on the original value, so cutting str does not move later matches.
		while (foundDigitNum.find()) {
			String keyCode = foundDigitNum.group();
			list.add(keyCode);
			str = (String) str.subSequence(keyCode.length(), str.length());
		}
		retObj[0] = str;
		retObj[1] = list;
		return retObj;
	}

	/**
	 * Redraws every row from the current data; callers use this after changing the list.
	 */
	public void refurbish() {
		notifyDataSetChanged();
	}

	/**
	 * Sends a like for the post id given to execute(). On success it raises currentBlog's count by
	 * one, marks it liked and redraws; on failure it shows the server message if there is one.
	 */
	class ToGoodTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			return MsgService.addLike(params[0]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				// This updates whichever post currentBlog holds when the task ends, which is the
				// most recently liked post.
				currentBlog.setLikescount(currentBlog.getLikescount() + 1);
				currentBlog.setLiked("1");
				refurbish();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}


	/**
	 * Report only shows a confirmation toast, with duration 0 meaning short.
	 */
	protected void dialog() {
		Toast.makeText(context, "您的举报已经发出", 0).show();
	}

	/**
	 * 删除帖子任务
	 */
	class DelBlogTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			return MsgService.delBlog(params[0]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				((Activity) context).finish();
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * Only the like icon is animated: it shrinks from 1.5 to 0.8 times its size around its center
	 * over 1.5 seconds, speeding up as it goes. Any other view is left alone.
	 */
	private void showAnimation(View v) {
		Animation animation;
		switch (v.getId()) {
		case R.id.iv_good:
			animation = new ScaleAnimation(1.5f, 0.8f, 1.5f, 0.8f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			animation.setDuration(1500);
			animation.setInterpolator(AnimationUtils.loadInterpolator(context,
					android.R.anim.accelerate_interpolator));
			v.startAnimation(animation);
			break;
		default:
			break;
		}
	}
}
