package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.beckoning.BeckoningLoadingActivity;
import com.velritor.xingli.activity.beckoning.BeckoningSelectThreeActivity;
import com.velritor.xingli.activity.infocount.InfoCountActivity;
import com.velritor.xingli.activity.same.SameUserActivity;
import com.velritor.xingli.adapter.UserListShowAdapter;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.ChatDatabaseManager;
import com.velritor.xingli.data.FriendDatabaseManager;
import com.velritor.xingli.data.HeartDatabaseManager;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Chat;
import com.velritor.xingli.model.InfoCount;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase.Mode;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.HttpUtils;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录,附近的人,我的星友       公用
 */
public class UserListShowActivity extends Activity {
	
	private LoadingDialog loadingDialog;
	private TextView tv_title;
	private TextView tv_true;
	private RelativeLayout rl_back;
	private PullToRefreshListView lv_info;
	private TextView tv_add_friend;
	private TextView tv_no_list;
	private int type;
	
	/**
	 * Values of the "type" extra. The adapter also receives them to choose its row layout.
	 */
	private static int MYFRIEND = 0;
	private static int NEAR = 1;
	private static int NEWFRIEND = 6;
	private static int SELTOAT = 8;
	private static int FRIENDLIST = 9;
	private static int STAR = 11;
	private static int SEARCHCONS = 15;
	private static int CONTACT = 16;

	private List<User> userlist = new ArrayList<User>();
	private UserListShowAdapter adapter;
	private List<Msg> msgList;
	
	/**
	 * selType changes what a pick in FRIENDLIST or STAR does, as well as where back goes.
	 */
	private int selType;               //0明星测算  1同星人
	private Blog blog;
	private int backType;
	private int minr = 0;
	private int maxr = 1;
	private User user;                                                       //登录用户
	
	/**
	 * This is static, so it outlives any one screen; onCreate sets it back to 0 so a new screen
	 * starts with the full age range.
	 */
	public static int searchType = 0;
	private String consId;
	private InfoCount infoCount;
	
	/**
	 * The column order here must match the PHONES_*_INDEX constants declared further down, which
	 * read cursor columns by position.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID};    //通讯录参数
	
	int page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_listshow);
		user = LocalUserService.getUserInfo();
		type = getIntent().getIntExtra("type", 0);
		selType = getIntent().getIntExtra("selType", 0);
		blog = (Blog)getIntent().getSerializableExtra("blog");
		backType = getIntent().getIntExtra("backType", 0);
		consId = getIntent().getStringExtra("consId");
		infoCount = (InfoCount)getIntent().getSerializableExtra("infoCount");
		// Clears any searchType left over from an earlier instance before the first search runs.
		searchType = 0;
		initData();
		initView();
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.createDialog(this);
		}
		loadingDialog.show();
		// The intent extra "type" selects one of the constants above, and each type loads its list
		// with a different task.
		if (type == MYFRIEND || type == SELTOAT || type == FRIENDLIST) {
			new RelationListTask().execute();
		} else if (type == NEWFRIEND) {
			new RelationListToAddTask().execute();
		} else if (type == NEAR) {
			new LocScanTask().execute();
		} else if (type == STAR) {
			new StarListTask().execute();
		} else if (type == SEARCHCONS) {
			new UserConsTask(0).execute();
		} else if (type == CONTACT) {
			getPhoneContacts();
		}
	}

	protected void initData() {
	}
	
	protected void initView() {
		lv_info = findViewById(R.id.lv_info);
		if (type == SEARCHCONS || type == NEAR) {
			// Pull in both directions is enabled only for the two paged lists. The other lists
			// load once and have no refresh.
			lv_info.setMode(Mode.BOTH);
		} else {
			lv_info.setMode(Mode.DISABLED);
		}
		lv_info.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_info.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(UserListShowActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (refreshView.getCurrentMode().equals(Mode.PULL_FROM_START)) {
					if (type == SEARCHCONS) {
						new UserConsTask(0).execute();
					} else if (type == NEAR) {
						// Pull-from-start resets the scan window to 0..1 and drops the rows
						// already collected before rescanning.
						minr = 0;
						maxr = 1;
						userlist.clear();
						new LocScanTask().execute();
					}
				} else {
					if (type == SEARCHCONS) {
						new UserConsTask(1).execute();
					} else if (type == NEAR) {
						// Each load-more moves both bounds up by one, so the calls go 0..1, then
						// 1..2, then 2..3.
						minr = minr + 1;
						maxr = maxr + 1;
						new LocScanTask().execute();
					}
				}
			}
		});
		lv_info.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, final View arg1, int arg2, long arg3) {
				if (type == MYFRIEND) {
					
				} else if (type == SELTOAT) {
					// The row's User is kept in the view tag. Toggling isSelect marks which
					// friends addCommentTask will mention.
					User u = (User) arg1.getTag(R.id.tag_first);
					u.isSelect = !u.isSelect;
					adapter.notifyDataSetChanged();
				} else if (type == NEWFRIEND) {
					
				} else if (type == NEAR) {
					// Navigation is posted with a 50 ms delay instead of starting at once; the
					// same delay is used for every transition on this screen.
					new Handler().postDelayed(new Runnable(){ 
						public void run() { 
							Intent intent = new Intent(UserListShowActivity.this, UserDetailsActivity.class);
							intent.putExtra("user", (User) arg1.getTag(R.id.tag_first));
							intent.putExtra("backType", 2);
							intent.putExtra("from", 1);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						} 
					 }, 50);
				} else if (type == FRIENDLIST) {
					if (selType == 0) {
						User usersel = (User) arg1.getTag(R.id.tag_first);
						// The heart record key is the logged-in id joined directly to the selected
						// id. An existing key means this pair was already measured, so nothing is
						// stored again.
						if (isSearchAddedHeart(user.getId() + usersel.getId())) {
							Toast.makeText(getApplicationContext(), "不能重复测算同一个好友", Toast.LENGTH_SHORT)
									.show();
						} else {
							storeHeart(user.getId() + usersel.getId(),
									usersel.getId(),
									usersel.getAcc(),
									usersel.getGender(),
									usersel.getTitle(), 
									usersel.getPhoto(),
									usersel.isStar ? 1 : 0,
									user.getId());
							new Handler().postDelayed(new Runnable(){ 
								public void run() { 
									Intent intent = new Intent(UserListShowActivity.this, BeckoningLoadingActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
									finish();
								} 
							 }, 50);
						}
					} else if (selType == 1) {
						final User usersel = (User) arg1.getTag(R.id.tag_first);
						new Handler().postDelayed(new Runnable(){ 
							public void run() { 
								Intent intent;
								// With an infoCount extra the pick opens InfoCountActivity and
								// passes it along; without one it opens SameUserActivity.
								if (infoCount == null) {
									intent = new Intent(UserListShowActivity.this, SameUserActivity.class);
									intent.putExtra("user", usersel);
								} else {
									intent = new Intent(UserListShowActivity.this, InfoCountActivity.class);
									intent.putExtra("user", usersel);
									intent.putExtra("infoCount", infoCount);
								}
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							} 
						 }, 50);
					}
				} else if (type == STAR) {
					if (selType == 0) {
						User usersel = (User) arg1.getTag(R.id.tag_first);
						// Same duplicate check as the FRIENDLIST branch, keyed on logged-in id
						// plus selected id.
						if (isSearchAddedHeart(user.getId() + usersel.getId())) {
							Toast.makeText(getApplicationContext(), "不能重复测算同一个明星", Toast.LENGTH_SHORT)
									.show();
						} else {
							storeHeart(user.getId() + usersel.getId(),
									usersel.getId(),
									usersel.getAcc(), 
									usersel.getGender(),
									usersel.getTitle(),
									usersel.getPhoto(), 
									usersel.isStar ? 1 : 0,
									user.getId());
							new Handler().postDelayed(new Runnable(){ 
								public void run() { 
									Intent intent = new Intent(UserListShowActivity.this, BeckoningLoadingActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
									finish();
								} 
							 }, 50);
						}
					} else if (selType == 1) {
						final User usersel = (User) arg1.getTag(R.id.tag_first);
						new Handler().postDelayed(new Runnable(){ 
							public void run() { 
								Intent intent;
								if (infoCount == null) {
									intent = new Intent(UserListShowActivity.this, SameUserActivity.class);
									intent.putExtra("user", usersel);
								} else {
									intent = new Intent(UserListShowActivity.this, InfoCountActivity.class);
									intent.putExtra("user", usersel);
									intent.putExtra("infoCount", infoCount);
								}
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							} 
						 }, 50);
					}
				} else if (type == SEARCHCONS) {
					final User u = (User) arg1.getTag(R.id.tag_first);
					if (!u.isTitle) {
						new Handler().postDelayed(new Runnable(){ 
							public void run() { 
								Intent intent = new Intent(UserListShowActivity.this, UserDetailsActivity.class);
								intent.putExtra("user", u);
								intent.putExtra("backType", 2);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							} 
						 }, 50);
					}
				}
			}
		});
		if (type == STAR) {
			// The star list reuses the FRIENDLIST row layout of the adapter.
			adapter = new UserListShowAdapter(this, FRIENDLIST);
		} else if (type == SEARCHCONS) {
			// The search adapter also takes consId, which it receives only in this case.
			adapter = new UserListShowAdapter(this, SEARCHCONS, consId);
			lv_info.setAdapter(adapter);
		} else {
			adapter = new UserListShowAdapter(this, type);
		}
		lv_info.setAdapter(adapter);

		tv_true = (TextView)findViewById(R.id.tv_true);
		tv_true.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new addCommentTask().execute();
			}
		});
		tv_add_friend = (TextView)findViewById(R.id.tv_add_friend);
		tv_add_friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable(){ 
					public void run() { 
						Intent intent = new Intent(UserListShowActivity.this, FindUserActivity.class);
						intent.putExtra("user", LocalUserService.getUserInfo());
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					} 
				 }, 50);
			}
		});
		tv_title = (TextView)findViewById(R.id.tv_title);
		if (type == MYFRIEND) {
			tv_title.setText("我的好友");
		} else if (type == NEAR) {
			tv_title.setText("附近的人");
		} else if (type == NEWFRIEND) {
			tv_title.setText("新的好友");
			tv_add_friend.setVisibility(View.VISIBLE);
		} else if (type == SELTOAT) {
			tv_true.setVisibility(View.VISIBLE);
			tv_title.setText("选择好友");
		} else if (type == FRIENDLIST) {
			tv_title.setText("选择好友");
		} else if (type == STAR) {
			tv_title.setText("选择明星");
		} else if (type == SEARCHCONS) {
			tv_title.setText(LogicCorres.GetConsNameById(this, consId));
		} else if (type == CONTACT) {
			tv_title.setText("通讯录朋友");
		}
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// backType 10 makes the back control do nothing; onKeyDown consumes the back key
				// the same way.
				if (backType == 10) {
					return;
				} else if (backType == 1100) {
					Intent intent = new Intent(UserListShowActivity.this, HomeIndicatorActivity.class);
					intent.putExtra("toPage", HomeIndicatorActivity.TAB_MESSAGE);
					startActivity(intent);
					finish();
				} else if (backType == 110) {
					finish();
				} else if (type == SELTOAT) {
					finish();
				} else if (type == FRIENDLIST || type == STAR) {
					if (selType == 0) {
						new Handler().postDelayed(new Runnable(){ 
							public void run() { 
								Intent intent = new Intent(UserListShowActivity.this, BeckoningSelectThreeActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								finish();
							} 
						 }, 50);
					} else if (selType == 1) {
						new Handler().postDelayed(new Runnable(){ 
							public void run() { 
								finish();
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
						 }, 50);
					}
				} else if (type == SEARCHCONS || type == NEAR) {
					new Handler().postDelayed(new Runnable(){ 
						public void run() { 
							finish();
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						}
					 }, 50);
				} else if (type == CONTACT) {
					new Handler().postDelayed(new Runnable(){ 
						public void run() { 
							finish();
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						}
					 }, 50);
				} else {
					new Handler().postDelayed(new Runnable(){ 
						public void run() { 
							Intent intent = new Intent(UserListShowActivity.this, HomeIndicatorActivity.class);
							if (type == SELTOAT) {
								intent.putExtra("toPage", HomeIndicatorActivity.TAB_FORTUNE);
							} else {
								intent.putExtra("toPage", HomeIndicatorActivity.TAB_FRIENDS);
							}
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							finish();
						}
					 }, 50);
				}
			}
		});
		tv_no_list = (TextView) findViewById(R.id.tv_no_list);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down is handled, so holding back does not queue several delayed
		// navigations.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (backType == 10) {
				return true;
			} else if (backType == 1100) {
				Intent intent = new Intent(UserListShowActivity.this, HomeIndicatorActivity.class);
				intent.putExtra("toPage", HomeIndicatorActivity.TAB_MESSAGE);
				startActivity(intent);
				finish();
			} else if (backType == 110) {
				finish();
			} else if (type == SELTOAT) {
				finish();
			} else if (type == FRIENDLIST || type == STAR) {
				if (selType == 0) {
					new Handler().postDelayed(new Runnable(){ 
						public void run() { 
							Intent intent = new Intent(UserListShowActivity.this, BeckoningSelectThreeActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							finish();
						} 
					 }, 50);
				} else if (selType == 1) {
					new Handler().postDelayed(new Runnable(){ 
						public void run() { 
							finish();
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						}
					 }, 50);
				}
			} else if (type == CONTACT || type == NEAR) {
				new Handler().postDelayed(new Runnable(){ 
					public void run() { 
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				 }, 50);
			} else {
				new Handler().postDelayed(new Runnable(){ 
					public void run() { 
						Intent intent = new Intent(UserListShowActivity.this, HomeIndicatorActivity.class);
						if (type == SELTOAT) {
							intent.putExtra("toPage", HomeIndicatorActivity.TAB_FORTUNE);
						} else {
							intent.putExtra("toPage", HomeIndicatorActivity.TAB_FRIENDS);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						finish();
					}
				 }, 50);
			}
			// Back is always consumed here; the system default never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Each database helper opens a manager, does one operation and closes it, so no connection is
	 * held between calls.
	 */
	private void store(final String blogid, final String date, final String content, final String id, final String name) {
		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);
		mDatabaseManager.add(blogid, date, content, id, name,
				LocalUserService.getUid());
		mDatabaseManager.closeDB();
	}
	
	private void deleteChatId(String name) {
		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);
		mDatabaseManager.deleteOldChat(name);
		mDatabaseManager.closeDB();
	}
	
	private List<Chat> getChatList(String blogid) {
		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);
		List<Chat> list = mDatabaseManager.queryforId(blogid);
		mDatabaseManager.closeDB();
		return list;
	}
	
	private boolean isSearchAdded(String blogid) {
		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);
		String id = mDatabaseManager.queryid(blogid);
		mDatabaseManager.closeDB();
		// An id that is both non-null and non-empty counts as already stored.
		return id != null && id.length() > 0;
	}
	
	public void onResume() {
		super.onResume();
		// The analytics page start and end are reported under the fixed name "SplashScreen".
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	
	private void deleteMsgId(String name) {
		FriendDatabaseManager mDatabaseManager = new FriendDatabaseManager(this);
		mDatabaseManager.deleteOldFriend(name);
		mDatabaseManager.closeDB();
	}
	
	private void deleteAllMsgs() {
		FriendDatabaseManager mDatabaseManager = new FriendDatabaseManager(this);
		mDatabaseManager.deleteAllFriends();
		mDatabaseManager.closeDB();
	}
	
	private List<Msg> getAllMsgs() {
		FriendDatabaseManager mDatabaseManager = new FriendDatabaseManager(this);
		List<Msg> list = mDatabaseManager.query();
		mDatabaseManager.closeDB();
		return list;
	}
	
	private void storeHeart(String id, final String uid, final String name, final String gender,
			final String title, final String photo, final int star, final String userId) {
		HeartDatabaseManager mDatabaseManager = new HeartDatabaseManager(this);
		mDatabaseManager.add(id, uid, name, gender, title, photo, star,
				userId);
		mDatabaseManager.closeDB();
	}
	
	private boolean isSearchAddedHeart(String id) {
		HeartDatabaseManager mDatabaseManager = new HeartDatabaseManager(this);
		String uid = mDatabaseManager.queryid(id);
		mDatabaseManager.closeDB();
		// A non-empty uid means a heart record exists for this key.
		return uid != null && uid.length() > 0;
	}
	
	private void getPhoneContacts() {
		userlist = new ArrayList<User>();
		ContentResolver resolver = getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);

		if (phoneCursor != null) {
			// An IdentityHashMap compares keys by reference, so several "mobile" entries can sit
			// in the same map, one per phone number.
			IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
			params.put("prod", "1");
			params.put("relation","2");
			boolean isnull = true;
			while (phoneCursor.moveToNext()) {

				//得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				//当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				//得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

				User user = new User();
				user.setAcc(contactName);
				user.setMobile(phoneNumber);
				userlist.add(user);
				// A fresh String instance is needed on each pass; with the literal "mobile" every
				// put would hit the same identity key and keep only the last number.
				params.put(new String("mobile"),phoneNumber);
				isnull = false;
			}
			phoneCursor.close();
			
			// The lookup request is sent only when at least one contact had a non-empty number.
			if (!isnull) {
				new GetUserByMobileTask(params).execute();
			}
			
		}
		// The dialog is dismissed as soon as the cursor is read, whether or not a lookup request
		// was started.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Positions into PHONES_PROJECTION; reordering the projection without updating these reads the
	 * wrong column.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	
	class GetUserByMobileTask extends AsyncTask<String, Void, com.velritor.xingli.utils.Result<Void>> {
		
		IdentityHashMap<String,String> params;
		public GetUserByMobileTask(IdentityHashMap<String,String> params) {
			this.params = params;
		}

		@Override
		protected Result<Void> doInBackground(String... params) {
			return HttpUtils.postJsonWithoutRet("https://api.starapp.example/user/relation/searchbymobile.do", this.params, "result");
		}

		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<Void> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				JSONObject jo = (JSONObject) result.getAttr();
				// The response object is keyed per contact, and contacts without an entry are left
				// as read from the phone book.
				for (User u : userlist){
					
					if(! jo.isNull(""+u.getMobile())){
						try {
							JSONObject job = jo.getJSONObject("" + u.getMobile());
							if(!job.isNull("id")){
								String id = job.getString("id");
								if(id.equals("0")){
									continue;
								}
								u.isInApp = true;
								u.setId(id);
								
								if(!job.isNull("acc")){
									String acc = job.getString("acc");
									u.setAcc(acc);
								}
								if(!job.isNull("gender")){
									String gender = job.getString("gender");
									u.setGender(gender);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
				// The contact rows are shown only after the lookup succeeds. On failure the list
				// stays empty.
				adapter.addList(userlist);
				lv_info.setAdapter(adapter);
				
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(UserListShowActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				return;
			}
			
		}
	}

	class UserConsTask extends
			AsyncTask<String, Void, com.velritor.xingli.utils.Result<List<User>>> {

		int type;
		protected UserConsTask(int type) {
			this.type = type;
		}

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			if (type == 0) {
				// Mode 0 (refresh) restarts at the first page, and mode 1 (load more) moves to the
				// next one. page is shared by every UserConsTask of this activity.
				page = 0;
			} else if (type == 1) {
				page ++;
			}
			String startAge = "0";
			String endAge = "1000";
			// searchType picks an age band sent as start/end strings, for example 3 gives "20" to
			// "60". Any value outside 0..5 keeps the default "0" to "1000".
			if (searchType == 0) {
				startAge = "0";
				endAge = "1000";
			} else if (searchType == 1) {
				startAge = "100";
				endAge = "1000";
			} else if (searchType == 2) {
				startAge = "60";
				endAge = "100";
			} else if (searchType == 3) {
				startAge = "20";
				endAge = "60";
			} else if (searchType == 4) {
				startAge = "0";
				endAge = "20";
			} else if (searchType == 5) {
				// Type 5 sends a zero-width band of "0" to "0".
				startAge = "0";
				endAge = "0";
			}
			return UserService.getUserByCons(consId, "cons",
					"" + page * 20,
					"20",
					startAge,
					endAge);
		}

		protected void onPostExecute(
				com.velritor.xingli.utils.Result<List<User>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// The pull indicator is reset whether the search succeeded or failed.
			lv_info.onRefreshComplete();
			if (result.isSuccess()) {
				List<User> list = result.getReturnObj();
				
				// The isTitle row is a header placeholder. It is added only on the first page, and
				// item clicks skip it.
				User u = new User();
				u.isTitle = true;
				// A fresh list is used on each response, so on load-more only the new page is
				// appended to the adapter, not the rows it already holds.
				userlist = new ArrayList<User>();
				if (type == 0) {
					userlist.add(u);
					adapter.clear();
				}
				userlist.addAll(list);
				adapter.addList(userlist);
				adapter.notifyDataSetChanged();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(UserListShowActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}

	class LocScanTask extends
			AsyncTask<String, Void, com.velritor.xingli.utils.Result<List<User>>> {

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return UserService.getLocScanList(minr, maxr);
		}

		protected void onPostExecute(
				com.velritor.xingli.utils.Result<List<User>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			lv_info.onRefreshComplete();

			if (result.isSuccess()) {
				List<User> list = result.getReturnObj();
				// An empty page leaves the adapter and userlist as they were.
				if (list.size() > 0) {
					for (User u : list) {
						// Distance from the position stored in HomeIndicatorActivity to each user,
						// cut down to an int.
						int value = (int) LogicCorres.GetDistance(
								HomeIndicatorActivity.longitude,
								HomeIndicatorActivity.latitude, u.getLoc()
										.getlongi(), u.getLoc().getlati());
						u.distance = value;
					}
					// The adapter is emptied and then refilled with the whole accumulated
					// userlist, so it always shows every page loaded so far.
					adapter.clear();
					userlist.addAll(list);
					adapter.addList(userlist);
					adapter.notifyDataSetChanged();
				}

				if (userlist == null) {
					tv_no_list.setText("星星潜伏中，走走看吧");
					tv_no_list.setVisibility(View.VISIBLE);
					lv_info.setVisibility(View.GONE);
					return;
				}
				if (userlist.size() <= 0) {
					tv_no_list.setText("星星潜伏中，走走看吧");
					tv_no_list.setVisibility(View.VISIBLE);
					lv_info.setVisibility(View.GONE);
					return;
				}
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}
	
	class RelationListToAddTask extends
		AsyncTask<String, Void, com.velritor.xingli.utils.Result<List<User>>> {
	
		@Override
		protected Result<List<User>> doInBackground(String... params) {
			// Fetches one block of up to 10000 rows from offset 0, so all relations arrive at
			// once.
			return UserService.getRelationList(user.getId(),"1","2","","0","10000");
		}
	
		protected void onPostExecute(
				com.velritor.xingli.utils.Result<List<User>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			
			if (result.isSuccess()) {
				userlist = result.getReturnObj();
				// The new-friend messages are fetched only after userlist holds the relation list,
				// because they are matched against it.
				new NewFriendTask().execute();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}
	
	
	class msgReadTask extends
			AsyncTask<String, Void, com.velritor.xingli.utils.Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			return MsgService.msgRead(params[0]);
		}

		protected void onPostExecute(com.velritor.xingli.utils.Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {

			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}
	
	class addCommentTask extends
			AsyncTask<String, Void, com.velritor.xingli.utils.Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			StringBuilder content = new StringBuilder();
			// Every selected friend becomes "@acc " (with a trailing space) in one comment posted
			// on the blog.
			for(int i=0;i<userlist.size();i++){
				if(userlist.get(i).isSelect)
					content.append("@"+userlist.get(i).getAcc()+" ");
			}
			return MsgService.addComment(blog.getid(),content.toString(),blog.getuserid());
		}

		protected void onPostExecute(com.velritor.xingli.utils.Result<Void> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "成功分享给好友", Toast.LENGTH_SHORT).show();
				if (backType == 10) {
					return;
				} else {
					if (type == SELTOAT) {
						finish();
					} else if (type == SEARCHCONS) {
						new Handler().postDelayed(new Runnable(){ 
							public void run() { 
								finish();
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}
						 }, 50);
					} else {
						new Handler().postDelayed(new Runnable(){ 
							public void run() { 
								Intent intent = new Intent(UserListShowActivity.this, HomeIndicatorActivity.class);
								if (type == SELTOAT) {
									intent.putExtra("toPage", HomeIndicatorActivity.TAB_FORTUNE);
								} else {
									intent.putExtra("toPage", HomeIndicatorActivity.TAB_FRIENDS);
								}
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								finish();
							}
						 }, 50);
					}
				}
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}
	
	
	
	class NewFriendTask extends
		AsyncTask<String, Void, com.velritor.xingli.utils.Result<List<Msg>>> {
	
		@Override
		protected Result<List<Msg>> doInBackground(String... params) {
			return UserService.getUserMsgList("1","102","","0","0","10");
		}
	
		protected void onPostExecute(
				com.velritor.xingli.utils.Result<List<Msg>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				msgList = result.getReturnObj();
				// Messages with cmd "1" or "2" are always marked read. cmd "0" is marked read only
				// when its sender is among the relations just loaded.
				for(int i=0;i< msgList.size();i++){
					if(msgList.get(i).getcmd().equals("1") || msgList.get(i).getcmd().equals("2")){
						new msgReadTask().execute(msgList.get(i).getid());
					}else if(msgList.get(i).getcmd().equals("0")){
						for(int j=0;j<userlist.size();j++){
							if(msgList.get(i).getsendid().equals(userlist.get(j).getId())){
								new msgReadTask().execute(msgList.get(i).getid());
							}
						}
					} 
					
				}
				// Messages stored locally are shown after the fetched ones.
				msgList.addAll(getAllMsgs());
				Msg m = new Msg();
				// An empty Msg is added first and so becomes the first row.
				adapter.addData(m);
				for(int i=0;i<msgList.size();i++){
					// cmd "2" messages are marked read but never displayed. A message with a null
					// cmd is displayed.
					if (msgList.get(i).getcmd() == null || !msgList.get(i).getcmd().equals("2")) {
						adapter.addData(msgList.get(i));
					}
				}
				adapter.setUserList(userlist);
				lv_info.setAdapter(adapter);
				
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}
	
	
	class StarListTask extends
		AsyncTask<String, Void, com.velritor.xingli.utils.Result<List<User>>> {
	
		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return UserService.getStarList();
		}
	
		protected void onPostExecute(
				com.velritor.xingli.utils.Result<List<User>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			
			if (result.isSuccess()) {
				userlist = result.getReturnObj();
				for (User u : userlist) {
					// Every returned user is flagged as a star, and this flag is stored as 1 in
					// the heart record on selection.
					u.isStar = true;
				}
				adapter.addList(userlist);
				lv_info.setAdapter(adapter);
				if (userlist == null) {
					tv_no_list.setText("目前暂时没有可测算的明星");
					tv_no_list.setVisibility(View.VISIBLE);
					lv_info.setVisibility(View.GONE);
					return;
				}
				if (userlist.size() <= 0) {
					tv_no_list.setText("目前暂时没有可测算的明星");
					tv_no_list.setVisibility(View.VISIBLE);
					lv_info.setVisibility(View.GONE);
					return;
				}
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}
	
	
	
	
	class RelationListTask extends
		AsyncTask<String, Void, com.velritor.xingli.utils.Result<List<User>>> {
	
		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return UserService.getRelationList(user.getId(),"1","2","","0","10000");
		}
	
		protected void onPostExecute(
				com.velritor.xingli.utils.Result<List<User>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			
			if (result.isSuccess()) {
				// userlist is replaced by the server list, so SELTOAT selections work on these
				// objects.
				userlist = result.getReturnObj();
				adapter.addList(userlist);
				lv_info.setAdapter(adapter);
				// Either a null or an empty result shows the empty-state message and hides the
				// list.
				if (userlist == null) {
					tv_no_list.setText("您还没有好友哦，快去勾搭一个吧！");
					tv_no_list.setVisibility(View.VISIBLE);
					lv_info.setVisibility(View.GONE);
					return;
				}
				if (userlist.size() <= 0) {
					tv_no_list.setText("您还没有好友哦，快去勾搭一个吧！");
					tv_no_list.setVisibility(View.VISIBLE);
					lv_info.setVisibility(View.GONE);
					return;
				}
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}
	
}
