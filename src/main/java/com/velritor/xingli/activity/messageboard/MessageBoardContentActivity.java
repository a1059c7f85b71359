/*
 * Shows one post with its comments and lets the user switch to writing a comment in the same
 * content frame. Three type values drive a weak-referencing handler: each message swaps in
 * CommentInfoFragment or CommentSendFragment, passing the type and the current blog as arguments,
 * and then updates the top bar. onCreate starts two background tasks that reload the post and its
 * likers through MsgService. The likes task posts TYPE_COMMENT_INFO whether it succeeds or fails,
 * so the info view appears once that task finishes. The back key and the top-left area share the
 * same rules: leave from the info views, return to the info view from the send view, or confirm
 * before discarding text. The static followUserId and followUserName on CommentSendFragment are
 * cleared whenever the send view is left.
 */
package com.velritor.xingli.activity.messageboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.Result;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageBoardContentActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Both fragments are created once and reused, so switching views keeps their state, and send
	 * and searchEmpty act on the instance that is shown.
	 */
	private CommentInfoFragment commentInfoFragment = new CommentInfoFragment();
	private CommentSendFragment commentSendFragment = new CommentSendFragment();
	private Fragment fragment;

	/**
	 * 评论详情
	 */
	public static final int TYPE_COMMENT_INFO = 0;
	/**
	 * 发布评论
	 */
	public static final int TYPE_SEND_COMMENT = 1;
	/*发布评论成功留在当前页面 **/
	public static final int TYPE_SEND_COMMENT_SUCCESS = 2;
	/**
	 * 评论详情content的framelayout控件
	 */
	private FrameLayout content;

	/**
	 * 评论内容的Handler
	 */
	private final MsgBoardContentHandler msgBoardContentHandler = new MsgBoardContentHandler(
			this);

	private TextView rightTV;
	private TextView midTV;
	/**
	 * Starts at 0, which equals TYPE_COMMENT_INFO, so back leaves the activity even before the
	 * first fragment is shown. changeFragment updates it afterwards.
	 */
	private int type = 0;
	private User user;
	private Blog blog;
	private View image;
	LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_messageboard_content);
		// The "blog" extra is required, because both background tasks read its id.
		user = (User) this.getIntent().getSerializableExtra("user");
		blog = (Blog) this.getIntent().getSerializableExtra("blog");
		initView();
		MobclickAgent.onEventValue(this, "event_xingyu_enter_topic", null, 0);
		loadingDialog = LoadingDialog.createDialog(this);
		loadingDialog.show();
		// Both tasks dismiss the same loading dialog, so it closes when the first one finishes.
		// Only the likes task shows the fragment; if it fails, the fragment is shown without likes.
		new GetBlogByIdTask().execute();

		new GetLikesByIdTask().execute();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.topbar_right_textview:
			// setupRightTV leaves this view visible only for TYPE_SEND_COMMENT. In that state the
			// else branch hands the click to the fragment's send.
			if (type == TYPE_COMMENT_INFO) {
				msgBoardContentHandler.sendEmptyMessage(TYPE_SEND_COMMENT);
				// 友盟统计
				MobclickAgent.onEventValue(this, "event_xingyu_reply", null, 0);
			} else {
				commentSendFragment.send(this);
			}
			break;

		case R.id.topbar_left_rl:
			if (type == TYPE_COMMENT_INFO||  type == TYPE_SEND_COMMENT_SUCCESS) {
				// Both info types leave the activity: finish runs after a 50 ms post, with a
				// slide-to-the-right exit animation.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {						
						MessageBoardContentActivity.this.finish();
						MessageBoardContentActivity.this.overridePendingTransition(
								R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}, 50L);		
			} else if (type == TYPE_SEND_COMMENT) {
				// When searchEmpty returns true, the view goes back to info without asking;
				// otherwise the discard dialog decides.
				if (commentSendFragment.searchEmpty()) {
					SystemOrder.HideInputMode(MessageBoardContentActivity.this);
					msgBoardContentHandler.sendEmptyMessage(TYPE_COMMENT_INFO);
					// These fields are static, so without clearing them they would carry over into
					// the next time the send view opens, even in another instance of this
					// activity.
					CommentSendFragment.followUserId = null;
					CommentSendFragment.followUserName = null;
				} else {
					dialog();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化视图
	 * 
	 */
	public void initView() {
		findViewById();
	}

	private void findViewById() {
		content = (FrameLayout) findViewById(R.id.content);
		rightTV = (TextView) findViewById(R.id.topbar_right_textview);
		midTV = (TextView) findViewById(R.id.topbar_mid_textview);
	}

	/**
	 * 设置顶部状态栏的中间内容
	 * 
	 * @param type
	 */
	private void setupMidTV(int type) {
		// Only type 0 gets the post title; types 1 and 2 both get the comment title, even though
		// type 2 shows the info fragment.
		if (type == TYPE_COMMENT_INFO) {
			midTV.setText(R.string.info_treehole);
		} else {
			midTV.setText(R.string.info_comment);
		}
	}

	/**
	 * 设置顶部状态栏的右边内容
	 * 
	 * @param type
	 */
	private void setupRightTV(int type) {
		// Only type 1 shows the publish text. GONE removes the view from the layout, so it takes
		// no space.
		if (type == TYPE_SEND_COMMENT) {
			rightTV.setVisibility(View.VISIBLE);
			rightTV.setText("发布");
		} else {
			rightTV.setVisibility(View.GONE);
			rightTV.setText("");
		}
	}

	/**
	 * 设置要显示在content的fragment
	 * 
	 * @param type
	 */
	private void changeFragment(int type) {
		// A type outside 0 to 2 reuses the previously assigned fragment.
		if (type == TYPE_COMMENT_INFO || type == TYPE_SEND_COMMENT_SUCCESS) {
			this.fragment = commentInfoFragment;
		} else if (type == TYPE_SEND_COMMENT) {
			this.fragment = commentSendFragment;
		}
		// The blog reference is read at switch time, so a fragment shown after a task has updated
		// the field gets the updated object.
		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putSerializable("blog", blog);
		fragment.setArguments(b);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(content.getId(), fragment);
		ft.commit();
		this.type = type;
	}

	/**
	 * Lets code holding the activity post the TYPE values; nothing in this class posts
	 * TYPE_SEND_COMMENT_SUCCESS.
	 */
	public MsgBoardContentHandler getHandler() {
		return this.msgBoardContentHandler;
	}

	/**
	 * Public and static so it can be used outside this class. The weak reference lets messages
	 * that arrive after the activity is collected be ignored.
	 */
	public static class MsgBoardContentHandler extends Handler {
		WeakReference<MessageBoardContentActivity> mActivity;

		public MsgBoardContentHandler(MessageBoardContentActivity avtivty) {
			this.mActivity = new WeakReference<MessageBoardContentActivity>(
					avtivty);
		}

		@Override
		public void handleMessage(Message msg) {
			MessageBoardContentActivity msgBoardContentActivity = mActivity
					.get();
			if (null != msgBoardContentActivity) {
				switch (msg.what) {
				case TYPE_COMMENT_INFO:
					msgBoardContentActivity.changeFragment(msg.what);
					msgBoardContentActivity.setupRightTV(msg.what);
					msgBoardContentActivity.setupMidTV(msg.what);
					break;
				case TYPE_SEND_COMMENT:
					msgBoardContentActivity.changeFragment(msg.what);
					msgBoardContentActivity.setupRightTV(msg.what);
					msgBoardContentActivity.setupMidTV(msg.what);
					break;
				case TYPE_SEND_COMMENT_SUCCESS:
					msgBoardContentActivity.changeFragment(msg.what);
					msgBoardContentActivity.setupRightTV(msg.what);
					msgBoardContentActivity.setupMidTV(msg.what);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * 对话框
	 */
	protected void dialog() {
		// Unlike the back handling in the info views, discarding here returns to the info view
		// instead of finishing the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你写的内容还没发布哦，确定不要了？");
		builder.setPositiveButton("继续写",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("不要了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						msgBoardContentHandler
								.sendEmptyMessage(TYPE_COMMENT_INFO);
						SystemOrder.HideInputMode(MessageBoardContentActivity.this);
						CommentSendFragment.followUserId = null;
						CommentSendFragment.followUserName = null;
					}
				});
		builder.create().show();
	}

	/**
	 * 重写实体键盘事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; repeats from a held key are consumed without
		// action. Every other key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (type == TYPE_COMMENT_INFO||  type == TYPE_SEND_COMMENT_SUCCESS) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {						
						MessageBoardContentActivity.this.finish();
						MessageBoardContentActivity.this.overridePendingTransition(
								R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}, 50L);		
			} else if (type == TYPE_SEND_COMMENT) {
				if (commentSendFragment.searchEmpty()) {
					SystemOrder.HideInputMode(MessageBoardContentActivity.this);
					msgBoardContentHandler.sendEmptyMessage(TYPE_COMMENT_INFO);
					CommentSendFragment.followUserId = null;
					CommentSendFragment.followUserName = null;
				} else {
					dialog();
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Back is always consumed, even when type matches none of the branches.
		return true;
	}

	/**
	 * On success it replaces the blog field but posts no message, so fragments see the new object
	 * only on a later changeFragment call.
	 */
	class GetBlogByIdTask extends AsyncTask<String, Void, Result<Blog>> {
		@Override
		protected Result<Blog> doInBackground(String... params) {

			return MsgService.getBlogById(blog.getid());
		}

		@Override
		protected void onPostExecute(Result<Blog> result) {
			super.onPostExecute(result);

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			if (result.isSuccess()) {
				blog = result.getReturnObj();

			} else {
				// A toast appears only when the failure carries a non-empty message.
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class GetLikesByIdTask extends
			AsyncTask<String, Void, Result<List<User>>> {
		@Override
		protected Result<List<User>> doInBackground(String... params) {

			return MsgService.getListLikes(blog.getid());
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			if (result.isSuccess()) {
				List<User> uList = result.getReturnObj();
				// Like is an inner class of Blog, so each user gets a temporary Blog instance just
				// to construct its Like. The local blog hides the field, which is therefore
				// reached through MessageBoardContentActivity.this.
				List<Blog.Like> uLikes = new ArrayList<Blog.Like>();
				for (User user : uList) {
					Blog blog = new Blog();
					Blog.Like like = blog.new Like();
					like.setUser(user);
					uLikes.add(like);
				}
				// The likes list is replaced as a whole; an empty result leaves the blog with no
				// likes.
				MessageBoardContentActivity.this.blog.setlikes(uLikes);
				msgBoardContentHandler.sendEmptyMessage(TYPE_COMMENT_INFO);

			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				// The info view is still shown on failure, so the screen does not stay empty.
				msgBoardContentHandler.sendEmptyMessage(TYPE_COMMENT_INFO);
			}
		}
	}

}
