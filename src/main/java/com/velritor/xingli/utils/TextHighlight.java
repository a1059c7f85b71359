/*
 * Turns delimited parts of a TextView's text into clickable spans. Each highlight method scans the
 * text with indexOf, from a start marker linkote to the next end marker linkote1, and sets the
 * result back on the view: plain URLSpans, @user mentions, microblog names or cons names.
 * IntentSpan carries a type and a Bundle. Clicking type 1 runs SearchUserTask to open a user's
 * details; type 3 stores the name in consName and runs UserConsTask, which reads that field to
 * list matching users in a dialog.
 */
package com.velritor.xingli.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.UserDetailsActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.SelectFriendDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlight {

	/**
	 * Also used to start activities and show dialogs; SearchUserTask casts it to Activity, so it
	 * must be one.
	 */
	private Context context;
	/**
	 * Written by a type 3 click just before UserConsTask starts, and read in that task's
	 * background work.
	 */
	private String consName;
	private final String TAG = "TextHighlight";

	public TextHighlight(Context c) {
		context = c;
	}

	public void textHighlightUrl(TextView txtView, String linkote, String linkote1) {// 对给定的文字设置超链接

		CharSequence cs = txtView.getText();
		SpannableString sp = new SpannableString(cs); // 为什么不直接使用txtView.getText()?因为它有可能是Editable或其他CharSequence类型

		String text = txtView.getText().toString();
		int s, e, n = 0;

		// Example: "go [x] now" with markers "[" and "]" gives s = 3 and e = 6, so "[x]" at 3..6
		// becomes a URLSpan whose URL includes both markers; a start marker with no end runs to
		// the end of the text.
		while (n < text.length()) {
			s = text.indexOf(linkote, n);
			if (s != -1) {
				e = text.indexOf(linkote1, s + linkote.length());
				if (e != -1)
					e += linkote1.length();
				else
					e = text.length();

				// Scanning resumes after the end marker, so matches never overlap.
				n = e;
				String url = text.substring(s, e);
				sp.setSpan(new URLSpan(url), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				n = text.length();
			}
		}
		txtView.setTextColor(Color.GREEN);// 设置了超连接，自动显示为蓝色，如果想显示成其他颜色，这一行就必须有
		txtView.setText(sp);
	}

	/**
	 * 对超链接用户信息的处理
	 * 
	 * @param txtView
	 * @param linkote
	 * @param linkote1
	 */
	public void textHighlightUserInfo(TextView txtView, String linkote, String linkote1) {// 对给定的文字设置超链接

		CharSequence cs = txtView.getText();
		SpannableString sp = new SpannableString(cs); // 为什么不直接使用txtView.getText()?因为它有可能是Editable或其他CharSequence类型

		String text = txtView.getText().toString();
		int s, e, n = 0;

		while (n < text.length()) {
			s = text.indexOf(linkote, n);
			if (s != -1) {
				e = text.indexOf(linkote1, s + linkote.length());
				// The text gets one space appended and sp keeps the spans set earlier. This finds
				// a terminator only when linkote1 is a space.
				if (e == -1) {
					// 兼容文本末尾没有结束符的 @用户名
					text += " ";
					sp = new SpannableString(new SpannableStringBuilder(sp).append(" "));
					e = text.indexOf(linkote1, s + linkote.length());
				}
				if (e != -1) {
					e += linkote1.length();
					String dataStr = text.substring(s, e);
					// Matches @, word characters, then a colon, a whitespace character or digits
					// in parentheses; group(0) keeps that terminator.
					Pattern p = Pattern.compile("@(\\w+)([:]|[\\s]|\\((\\d+)\\))");
					Matcher m = p.matcher(dataStr);
					boolean result = m.find();
					if (result) {
						// Example: "hi @tom: yo" with "@" and ":" gives dataStr "@tom:", bUser
						// "tom" and a span over 3..8; "@tom(12)" gives "tom" by cutting at the
						// last "(".
						String user = m.group(0);
						Bundle bundle = new Bundle();
						String bUser;
						if (user.indexOf("(") != -1) {
							bUser = user.substring(1, user.lastIndexOf("("));
						} else {
							bUser = user.substring(1, user.length() - 1);	
						}
						bundle.putString("userName", bUser );
						try {
							sp.setSpan(new IntentSpan(context, bundle, 1), s, s + user.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} catch (Exception e2) {
							Log.v(TAG, e2.toString());
							System.out.println(e2.toString());
						}
					}
	
				} else {
					// No end marker even after the appended space ends the scan.
					e = text.length();
				}
				n = e;
			} else {
				n = text.length();
			}
		}
		txtView.setText(sp);
	}

	/**
	 * @param txtView
	 */
	public void textHighlightMicroBlog(TextView txtView, String linkote, String linkote1) {// 对给定的用户微博文字设置超链接

		CharSequence cs = txtView.getText();
		SpannableString sp = new SpannableString(cs); // 为什么不直接使用txtView.getText()?因为它有可能是Editable或其他CharSequence类型

		String text = txtView.getText().toString();
		int s, e, n = 0;

		while (n < text.length()) {
			s = text.indexOf(linkote, n);
			if (s != -1) {
				e = text.indexOf(linkote1, s + linkote.length());
				if (e != -1) {
					e += linkote1.length();
					try {
						// Drops the first and last character, e.g. "#abc#" gives "abc"; a type 2
						// click does nothing with it.
						String mName = text.substring(s + 1, e - 1);
						Bundle bundle = new Bundle();
						bundle.putString("microblogName", mName);
						sp.setSpan(new IntentSpan(context, bundle, 2), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e1) {
					}
				} else {
					e = text.length();
				}

				n = e;
			} else {
				n = text.length();
			}
		}
		txtView.setText(sp);
	}

	/**
	 * @param txtView
	 */
	public void textHighlightCons(TextView txtView, String linkote, String linkote1) {// 对给定的cons中的文字信息设置超链接

		// Unlike the other methods this builds new text: each marked segment is replaced by its
		// inner name as a span, and the text between segments is copied.
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		CharSequence cs = txtView.getText();
		String text = txtView.getText().toString();
		int s, e, n = 0;

		// If either marker is absent anywhere, the text is copied unchanged.
		if (text.contains(linkote) && text.contains(linkote1)) {
			while (n < text.length()) {
				s = text.indexOf(linkote, n);
				if (s != -1) {
					e = text.indexOf(linkote1, s + linkote.length());
					if (e != -1) {
						e += linkote1.length();

						try {
							String mName = text.substring(s + 1, e - 1);
							SpannableString sp = new SpannableString(mName);
							Bundle bundle = new Bundle();
							bundle.putString("cons", mName);
							sp.setSpan(new IntentSpan(context, bundle, 3), 0, mName.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							// The text since the previous segment is copied before the span.
							ssb.append(cs, n, s);
							ssb.append(sp);
						} catch (Exception e1) {
						}
					} else {
						// With no end marker the rest is copied as plain text and the scan stops.
						ssb.append(cs, n, text.length());
						e = text.length();
					}

					n = e;
				} else {
					ssb.append(cs, n, text.length());
					n = text.length();
				}
			}
		} else {
			ssb.append(cs);
		}
		txtView.setText(ssb);
	}

	class SearchUserTask extends AsyncTask<String, Void, Result<User>> {

		@Override
		protected Result<User> doInBackground(String... params) {
			return UserService.searchUserByName(params[0]);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			// Opens details only for a user with a non-empty account; an empty result shows a
			// toast, and a failure shows one only when it carries a message.
			if (result.isSuccess()) {// 有返回
				final User user = result.getReturnObj();
				if (user!=null&&user.getAcc() != null && user.getAcc().length() > 0) {// 有查询结果
					
					// onPostExecute runs on the main thread, so this Handler posts to the main
					// looper; the activity starts 50 ms later.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// 访问用户的详情
							Intent intent = new Intent(context, UserDetailsActivity.class);
							Log.e("", "result----->" + user.toString());
							intent.putExtra("user", user);
							intent.putExtra("backType", 2);
							context.startActivity(intent);
							((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					}, 50);

				} else {
					Toast.makeText(context, "抱歉，银河系查无此人", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}
		}

	}

	class UserConsTask extends AsyncTask<String, Void, Result<List<User>>> {

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			// consName.substring(1, 4) takes the characters at indexes 1 to 3, so consName must be
			// at least 4 characters long.
			return UserService.getUserForCons(LocalUserService.getUserInfo().getId(),
					LogicCorres.GetIdByConsName(context, consName.substring(1, 4)), "cons");
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {// 有返回
				List<User> list = result.getReturnObj();
				// An empty list shows nothing.
				if (list.size() > 0) {
					// 检索出好友
					SelectFriendDialog actionDialog = new SelectFriendDialog(context, R.style.menudialog,
							new SelectFriendDialog.PriorityListener() {
								@Override
								public void refreshPriorityUI(String consName) {

								}
							}, list);
					actionDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
					actionDialog.show();
				}
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}
		}

	}

	class IntentSpan extends ClickableSpan implements ParcelableSpan {
		private Context context;
		private Bundle bundle;
		private int type;

		public IntentSpan(Context c, Bundle b, int t) {
			context = c;
			bundle = b;
			type = t;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Fixed opaque ARGB color with no underline, for every type.
			ds.setColor(0xff2ba8f7);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

			// Type 1 searches for the user named in the Bundle, type 2 does nothing, and type 3
			// lists users for the cons name; other values are ignored.
			switch (type) {

			// 查找用户
			case 1:
				String userName = (String) bundle.get("userName");

				new SearchUserTask().execute(userName);

				break;
			case 2:

				break;
			case 3:

				consName = (String) bundle.get("cons");
				new UserConsTask().execute();
				break;
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

		}

		@Override
		public int getSpanTypeId() {
			return 100;
		}

		// The framework jar that the build compiles against declares these hidden members too.
		public int getSpanTypeIdInternal() {
			return getSpanTypeId();
		}

		public void writeToParcelInternal(Parcel dest, int flags) {
			writeToParcel(dest, flags);
		}

	}
}
