/*
 * Shows one ViewPager page per Blog in the list, each page carrying an optional daily question
 * (Daily). instantiateItem inflates a page, fills its header from the locally stored user, and,
 * for category 0 questions, wires buttons that start AsyncTasks: answer yes (AddDailyQuestionTask,
 * then EditDailyQuestionTask), delete the blog, fetch a user with the same answer, or send that
 * user a friend request. Each task copies currentDaily/currentBlog into its own fields when
 * constructed, so click handlers assign those fields before creating the task. After a change,
 * flush() hands the refresh to UnderstandListActivity.flush(), and getItemPosition makes the pager
 * rebuild every page.
 */
package com.velritor.xingli.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.UserDetailsActivity;
import com.velritor.xingli.activity.understand.UnderstandListActivity;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnderStandAdapter extends PagerAdapter {
	Context context;
	List<Blog> list=new ArrayList<Blog>();
	/**
	 * Read once when the adapter is constructed; the header of every page is filled from this
	 * user.
	 */
	User user=LocalUserService.getUserInfo();
	Daily currentDaily;//当前处理的每日一问
	/**
	 * currentDaily and currentBlog are shared by every page and set just before a task starts;
	 * each task keeps the item it was started for.
	 */
	Blog currentBlog;//当前处理的blog
	User currentUser;
	public UnderStandAdapter(Context context) {
		this.context=context;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	public void clear() {
		list.clear();
	}
	public void addList(List<Blog> list) {
		this.list.addAll(list);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		
	    View convertView = LayoutInflater.from(context).inflate(
				R.layout.fragment_understand, view,false);
		final ImageView iv_portrait = (ImageView) convertView
				.findViewById(R.id.iv_portrait);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		final TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		final TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		final ImageView iv_bmp = (ImageView) convertView.findViewById(R.id.iv_bmp);
		final ImageView bg_star_photo = (ImageView) convertView.findViewById(R.id.bg_star_photo);
		final RelativeLayout rl_background= (RelativeLayout) convertView.findViewById(R.id.rl_background);
		// Cycles three background colours by position, e.g. position 4 gives 4%3=1, which is
		// green.
		if(position%3==0) rl_background.setBackgroundResource(R.drawable.bg_corner_u_red);
		else if(position%3==1) rl_background.setBackgroundResource(R.drawable.bg_corner_u_green);
		else if(position%3==2) rl_background.setBackgroundResource(R.drawable.bg_corner_u_yellow);
		// The photo is a path appended to the host; with no photo the portrait keeps its layout
		// default.
		if (user.getPhoto() != null)
			ImageManager.getInstance().get("https://api.host.example"+user.getPhoto(),
					iv_portrait, R.drawable.default_user);
		bg_star_photo.setVisibility(View.VISIBLE);
		// Star and expert together get the combined badge; neither hides the badge.
		if(user.getStar() && user.getExpert()) bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
		else if(user.getStar()) bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
		else if(user.getExpert()) bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
		else bg_star_photo.setVisibility(View.GONE);
		
		tv_name.setText(user.getAcc());
		// Both values are final so the click listeners below keep the item of this page, not
		// whatever position is current later.
		final Daily daily=list.get(position).getDaily();
		final Blog blog=list.get(position);
		if (daily != null){ 
			tv_content.setText(daily.getcontent());
			tv_title.setText(daily.gettitle());
			
		}else{
			// instantiateItem must add its view to the container itself, so the early return does
			// that too.
			view.addView(convertView);
			return convertView;
		}
		// A Blog without a Daily is added above without question content, so daily is set from
		// here on.
		final int type=daily.getcat();
		final LinearLayout ll_bottomButton= (LinearLayout) convertView.findViewById(R.id.ll_bottomButton);
		final RelativeLayout rl_in = (RelativeLayout) convertView.findViewById(R.id.rl_in);
		final RelativeLayout rl_down=(RelativeLayout) convertView.findViewById(R.id.rl_down);
		final TextView tv_down=(TextView) convertView.findViewById(R.id.tv_down);
		TextView tv_u_n=(TextView) convertView.findViewById(R.id.tv_u_n);
		TextView tv_u_t=(TextView) convertView.findViewById(R.id.tv_u_t);
		final ImageView iv_f_p= (ImageView) convertView.findViewById(R.id.iv_f_p);
		ImageView iv_back_gender = (ImageView) convertView.findViewById(R.id.iv_back_gender);
		ImageView bg_f_p = (ImageView) convertView.findViewById(R.id.bg_f_p);
		LinearLayout ll_add =(LinearLayout) convertView.findViewById(R.id.ll_add);
		RelativeLayout rl_add=(RelativeLayout) convertView.findViewById(R.id.rl_add);
		// sameUser is filled by getSameAnswerTask; when set, a card for that matching user is
		// shown.
		if(daily.sameUser!=null){
			rl_add.setVisibility(View.VISIBLE);
			tv_u_n.setText(daily.sameUser.getAcc());
			tv_u_t.setText(daily.sameUser.getConstitle().gettitle());
			ImageManager.getInstance().get("https://api.host.example"+daily.sameUser.getPhoto(),
					iv_f_p, R.drawable.default_user);
			bg_f_p.setVisibility(View.VISIBLE);
			if(daily.sameUser.getStar() && daily.sameUser.getExpert()) bg_f_p.setBackgroundResource(R.drawable.bg_both_photo);
			else if(daily.sameUser.getStar()) bg_f_p.setBackgroundResource(R.drawable.bg_star_photo);
			else if(daily.sameUser.getExpert()) bg_f_p.setBackgroundResource(R.drawable.bg_expert_photo);
			else bg_f_p.setVisibility(View.GONE);
			// Opens the matching user's details after a 50 ms delay, passing the user and from=3;
			// context is cast to Activity for the transition, so the adapter must be built with an
			// Activity.
			iv_f_p.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Handler handler=new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent=new Intent(context,UserDetailsActivity.class);
							intent.putExtra("user", daily.sameUser);
							intent.putExtra("from", 3);
							context.startActivity(intent);
							((Activity)context).overridePendingTransition(
									R.anim.slide_in_right, R.anim.slide_out_left);
							
							
						}
					}, 50);
				
					
				}
			});
			// Gender "1" picks the male background; any other value picks the female one.
			if(daily.sameUser.getGender().equals("1"))
				iv_back_gender.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.male_selecter));
			else 
				iv_back_gender.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.female_selecter));
		}
		
		// Category 0 gets the answer buttons, category 2 shows the image and hides them; any other
		// category leaves the page as inflated.
		if(type==0){
			iv_bmp.setVisibility(View.GONE);
		ll_bottomButton.setVisibility(View.VISIBLE);
		// ans 0 means unanswered, so both buttons show and the lower one reads "呵呵"; once
		// answered, the yes button is gone and the lower one offers to find people with the same
		// answer.
		if(daily.getans()==0){
		rl_in.setVisibility(View.VISIBLE);
		rl_down.setVisibility(View.VISIBLE);
		tv_down.setText("呵呵");
		}else{
			rl_in.setVisibility(View.GONE);
			tv_down.setText("查看和我一样的人");
		}
		// The page is switched to the answered state right away, before the server confirms the
		// answer.
		rl_in.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rl_in.setVisibility(View.GONE);
				tv_down.setText("查看和我一样的人");
				currentDaily=daily;
				currentBlog=blog;
				new AddDailyQuestionTask().execute(new String[]{daily.getid(),"1"});
				MobclickAgent.onEventValue(context, "event_knowyou_answer_yes", null, 0);
			}
		});
		rl_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The lower button's action is chosen by its current label, so the label is the
				// state; the strings here and where the label is set must stay identical.
				if(tv_down.getText().toString().equals("呵呵")){
				new DelBlogTask().execute(new String[]{blog.getid()});
				MobclickAgent.onEventValue(context, "event_knowyou_answer_no", null, 0);
				}else{
					currentDaily=daily;
					currentBlog=blog;
					new getSameAnswerTask().execute();
				}
			}
		});
		// Sends a friend request to the matching user; the guard covers a click after
		// AddUserFriendTask has cleared sameUser.
		ll_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(daily==null || daily.sameUser==null) return;
				currentDaily=daily;
				currentBlog=blog;
				new AddUserFriendTask().execute(new String[]{daily.sameUser.getId()});
			}
		});
		
		}else if(type==2){
			iv_bmp.setVisibility(View.VISIBLE);
			ll_bottomButton.setVisibility(View.GONE);
		}
		  view.addView(convertView);  
        return convertView;  
	}
	/**
	 * The field initializer runs on the UI thread at construction and captures currentDaily. On
	 * success only the first returned user is kept; an empty list shows a toast, and a failure
	 * shows nothing.
	 */
	class getSameAnswerTask extends AsyncTask<String, Void, Result<List<User>>>{
		Daily daily=currentDaily;

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return UserService.getSameAnswer(daily.getid()+"");
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				if(result.getReturnObj()!=null && result.getReturnObj().size()>0){
					daily.sameUser=result.getReturnObj().get(0);
					flush();//通知adapter更新
				}else{
					Toast.makeText(context, "哇！你是第一个戳到此条的人哦！", Toast.LENGTH_SHORT).show();
				}
			}
		}	
	}
	/**
	 * Started with {dailyId, "1"}. On success it chains EditDailyQuestionTask and sets that task's
	 * daily and blog to the ones captured here, overriding what its initializers read from
	 * currentDaily/currentBlog, which may have changed since the click.
	 */
	class AddDailyQuestionTask extends AsyncTask<String, Void, Result<Void>>{
		Daily daily=currentDaily;
		Blog blog=currentBlog;

		@Override
		protected Result<Void> doInBackground(String... params) {
			return UserService.answer(params[0],params[1]);
		}
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				EditDailyQuestionTask task=new EditDailyQuestionTask();
				task.daily=daily;
				task.blog=blog;
				task.execute();
			}else{
				if(result.getMsg()!=null && result.getMsg().length()>0)
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	class EditDailyQuestionTask extends AsyncTask<String, Void, Result<Void>>{
		Daily daily=currentDaily;
		Blog blog=currentBlog;

		@Override
		protected Result<Void> doInBackground(String... params) {
			// If serializing the Daily throws, query keeps its initial value and the request is
			// still sent.
			String query="";
			JSONObject obj=new JSONObject();
			try {
				obj=daily.toJsonObj();
				obj.put("ans", "1");
				query=obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return UserService.editUserInfo(query, blog.getid());
		}
		  @Override
			protected void onPostExecute(Result<Void> result) {
				super.onPostExecute(result);
				if(result.isSuccess()){
					// The local ans is set to 1 only after the server accepts the edit.
					daily.setans(1);
				}else{
					if(result.getMsg()!=null && result.getMsg().length()>0)
						Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		}
	/**
	 * blogid is written in doInBackground and read in onPostExecute; AsyncTask orders these two
	 * steps, so the value is visible.
	 */
	class DelBlogTask extends AsyncTask<String, Void, Result<Void>>{
		String blogid;
		@Override
		protected Result<Void> doInBackground(String... params) {
			blogid=params[0];
			return MsgService.delBlog(params[0]);
		}
		
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				// Removes only the first blog with a matching id and refreshes; the return stops
				// the loop there.
				for(int i=0;i<list.size();i++){
					if(list.get(i).getid().equals(blogid)){
						list.remove(i);
						flush();
						return;
					}
				}
			}else{
				if(result.getMsg()!=null && result.getMsg().length()>0)
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	@Override
    public int getItemPosition(Object object) {  
        // Returning POSITION_NONE for every object makes the pager destroy and recreate all pages
        // on a data change, so removed blogs and new sameUser cards appear.
        return POSITION_NONE;  
    }  
	/**
	 * No pager state is saved or restored; pages are always rebuilt from the list.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	@Override
	public Parcelable saveState() {
		return null;
	}
	public void flush(){
		UnderstandListActivity.flush();
	}
	/**
	 * params[0] is the matching user's id; the message sent is fixed text with fixed codes.
	 */
	class AddUserFriendTask extends AsyncTask<String, Void, Result<Msg>> {
		Daily daily=currentDaily;

		@Override
		protected Result<Msg> doInBackground(String... params) {
			
			return UserService.sendMsgServer(params[0], "1",
					"102", "0", "", "“星座懂你”说咱俩是一样的人~");
		}

		@Override
		protected void onPostExecute(Result<Msg> result) {
			super.onPostExecute(result);

			if (result.isSuccess()) {
				Toast.makeText(context,
						"请求已发送", Toast.LENGTH_SHORT).show();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0)
					Toast.makeText(context, result.getMsg(),
							Toast.LENGTH_SHORT).show();
			}
			// Whether or not the request succeeded, the matching user is cleared and the page
			// refreshed, so the card disappears.
			daily.sameUser=null;
			flush();
		}

	}

}
