/*
 * Shows up to three users from the local heart table as slots, each with photo, name, badge and a
 * score fetched from the server. onCreate binds views and handlers in initView, then calls
 * setData, which reloads the table and fills the slots in query order. When the first slot has no
 * score yet, setData starts a chain of three AsyncTasks that fetch scores slot by slot, store them
 * locally and call setData again to redraw. Empty slots show an add panel that hands over to a
 * user list screen, and filled slots open a result screen through the static currentBeckoning.
 * Deleting is gated by an edit mode and a per-user stored date, and each delete clears all three
 * scores so the chain fetches them again.
 */
package com.velritor.xingli.activity.beckoning;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.UserListShowActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.DataDatabaseManager;
import com.velritor.xingli.data.HeartDatabaseManager;
import com.velritor.xingli.model.Beckoning;
import com.velritor.xingli.model.TipsData;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.SelUserTypeDialog;
import com.velritor.xingli.ui.SelUserTypeDialog.OnSelectSearchMenuListener;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each slot has its own copy of every view and state field, with the suffixes none, 2 and 3, and
 * the handlers and tasks below repeat the same logic for each suffix.
 */
public class BeckoningSelectThreeActivity extends Activity {

	private RelativeLayout rl_back;
	private TextView tv_edit;

	private TextView tv_name, tv_name2, tv_name3, tv_con, tv_con2, tv_con3, tv_score, tv_score2, tv_score3;
	private ImageView iv_head, iv_head2, iv_head3;
	private LinearLayout ll_add, ll_add2, ll_add3, ll_button_des, ll_button_des2, ll_button_des3;
	private int index;

	/**
	 * Refilled by getAllHeart on each setData call; only the first three rows are placed into
	 * slots and any further rows are ignored.
	 */
	private List<User> selUsers;
	/**
	 * myself supplies the first part of the score storage keys; the h_user fields hold the slot
	 * occupants and are null for empty slots.
	 */
	private User myself, h_user, h_user2, h_user3;
	/**
	 * A null score means it still has to be fetched, and setData checks only the first one when
	 * deciding to start a fetch.
	 */
	private Beckoning beckoning, beckoning2, beckoning3; // 感情关系
	private ImageView iv_del, iv_del2, iv_del3, bg_star_photo_01, bg_star_photo_02, bg_star_photo_03;

	/**
	 * Public and static, so other classes can read it; each result button sets it to its slot's
	 * score just before starting BeckoningResultActivity, and nothing in this class clears it.
	 */
	public static Beckoning currentBeckoning;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_beckoning_selectthree);

		index = getIntent().getIntExtra("index", 0);

		// Read before setData runs, because the score tasks build storage keys from
		// myself.getId().
		myself = LocalUserService.getUserInfo();
		initView();

		// setData writes into the views bound by initView, so it has to come after it.
		setData();
	}

	public void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes after 50 ms, clearing slot users and scores first, with the reverse slide
				// animation; onKeyDown does the same for the hardware back key.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						h_user = null;
						h_user2 = null;
						h_user3 = null;
						beckoning = null;
						beckoning2 = null;
						beckoning3 = null;
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}, 50);
			}
		});

		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label doubles as the mode flag: the edit label asks for confirmation through
				// Dialog, while any other label, such as the done label Dialog sets, leaves delete
				// mode by hiding the three delete icons.
				if (tv_edit.getText().toString().equals("编辑")) {
					Dialog();
				} else {
					tv_edit.setText("编辑");

					iv_del.setVisibility(View.GONE);
					iv_del2.setVisibility(View.GONE);
					iv_del3.setVisibility(View.GONE);
				}
			}
		});

		bg_star_photo_01 = (ImageView) findViewById(R.id.bg_star_photo_01);
		bg_star_photo_02 = (ImageView) findViewById(R.id.bg_star_photo_02);
		bg_star_photo_03 = (ImageView) findViewById(R.id.bg_star_photo_03);

		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_add2 = (LinearLayout) findViewById(R.id.ll_add2);
		ll_add3 = (LinearLayout) findViewById(R.id.ll_add3);

		// All three add panels open the same two-choice picker; their listeners differ only in the
		// view they are bound to.
		ll_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final SelUserTypeDialog dialog = new SelUserTypeDialog(BeckoningSelectThreeActivity.this);
				WindowManager.LayoutParams lay01 = dialog.getWindow().getAttributes();
				dialog.getWindow().setGravity(Gravity.CENTER);
				int[] location = new int[2];
				v.getLocationInWindow(location);
				int layX = location[0];
				int layY = location[1];
				dialog.getWindow().setAttributes(lay01);
				// Both choices start UserListShowActivity with request code 1000 after 50 ms and
				// then finish this screen; they differ only in the type extra, 9 for the first
				// choice and 11 for the second. The analytics event is sent at once, before the
				// delayed launch.
				dialog.setOnSelectSearchMenuListener(new OnSelectSearchMenuListener() {
					@Override
					public void selectFirst() {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent list_intent = new Intent(BeckoningSelectThreeActivity.this, UserListShowActivity.class);
								list_intent.putExtra("type", 9);
								startActivityForResult(list_intent, 1000);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								finish();
							}
						}, 50);
						MobclickAgent.onEventValue(BeckoningSelectThreeActivity.this, "event_heartbeat_select", null, 0);
					}

					@Override
					public void selectSecond() {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent list_intent = new Intent(BeckoningSelectThreeActivity.this, UserListShowActivity.class);
								list_intent.putExtra("type", 11);
								startActivityForResult(list_intent, 1000);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								finish();
							}
						}, 50);
						MobclickAgent.onEventValue(BeckoningSelectThreeActivity.this, "event_heartbeat_select", null, 0);
					}

				});
				dialog.show();
			}
		});

		// Same picker and launch logic as ll_add, bound to the second slot.
		ll_add2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final SelUserTypeDialog dialog = new SelUserTypeDialog(BeckoningSelectThreeActivity.this);
				WindowManager.LayoutParams lay01 = dialog.getWindow().getAttributes();
				dialog.getWindow().setGravity(Gravity.CENTER);
				int[] location = new int[2];
				v.getLocationInWindow(location);
				int layX = location[0];
				int layY = location[1];
				dialog.getWindow().setAttributes(lay01);
				dialog.setOnSelectSearchMenuListener(new OnSelectSearchMenuListener() {
					@Override
					public void selectFirst() {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent list_intent = new Intent(BeckoningSelectThreeActivity.this, UserListShowActivity.class);
								list_intent.putExtra("type", 9);
								startActivityForResult(list_intent, 1000);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								finish();
							}
						}, 50);
						MobclickAgent.onEventValue(BeckoningSelectThreeActivity.this, "event_heartbeat_select", null, 0);
					}

					@Override
					public void selectSecond() {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent list_intent = new Intent(BeckoningSelectThreeActivity.this, UserListShowActivity.class);
								list_intent.putExtra("type", 11);
								startActivityForResult(list_intent, 1000);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								finish();
							}
						}, 50);
						MobclickAgent.onEventValue(BeckoningSelectThreeActivity.this, "event_heartbeat_select", null, 0);
					}

				});
				dialog.show();
			}
		});

		// Same picker and launch logic as ll_add, bound to the third slot.
		ll_add3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final SelUserTypeDialog dialog = new SelUserTypeDialog(BeckoningSelectThreeActivity.this);
				WindowManager.LayoutParams lay01 = dialog.getWindow().getAttributes();
				dialog.getWindow().setGravity(Gravity.CENTER);
				int[] location = new int[2];
				v.getLocationInWindow(location);
				int layX = location[0];
				int layY = location[1];
				dialog.getWindow().setAttributes(lay01);
				dialog.setOnSelectSearchMenuListener(new OnSelectSearchMenuListener() {
					@Override
					public void selectFirst() {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent list_intent = new Intent(BeckoningSelectThreeActivity.this, UserListShowActivity.class);
								list_intent.putExtra("type", 9);
								startActivityForResult(list_intent, 1000);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								finish();
							}
						}, 50);
						MobclickAgent.onEventValue(BeckoningSelectThreeActivity.this, "event_heartbeat_select", null, 0);
					}

					@Override
					public void selectSecond() {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent list_intent = new Intent(BeckoningSelectThreeActivity.this, UserListShowActivity.class);
								list_intent.putExtra("type", 11);
								startActivityForResult(list_intent, 1000);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								finish();
							}
						}, 50);
						MobclickAgent.onEventValue(BeckoningSelectThreeActivity.this, "event_heartbeat_select", null, 0);
					}

				});
				dialog.show();
			}
		});

		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head2 = (ImageView) findViewById(R.id.iv_head2);
		iv_head3 = (ImageView) findViewById(R.id.iv_head3);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		tv_name3 = (TextView) findViewById(R.id.tv_name3);

		tv_con = (TextView) findViewById(R.id.tv_con);
		tv_con2 = (TextView) findViewById(R.id.tv_con2);
		tv_con3 = (TextView) findViewById(R.id.tv_con3);

		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_score2 = (TextView) findViewById(R.id.tv_score2);
		tv_score3 = (TextView) findViewById(R.id.tv_score3);

		ll_button_des = (LinearLayout) findViewById(R.id.ll_button_des);
		ll_button_des2 = (LinearLayout) findViewById(R.id.ll_button_des2);
		ll_button_des3 = (LinearLayout) findViewById(R.id.ll_button_des3);
		// Each result button publishes its slot's score in currentBeckoning at tap time and passes
		// the slot's user as the "user" extra; if that slot's score has not arrived yet,
		// currentBeckoning becomes null.
		ll_button_des.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentBeckoning = beckoning;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent res = new Intent(BeckoningSelectThreeActivity.this, BeckoningResultActivity.class);
						res.putExtra("user", h_user);
						startActivity(res);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}, 50);

			}
		});
		ll_button_des2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentBeckoning = beckoning2;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent res = new Intent(BeckoningSelectThreeActivity.this, BeckoningResultActivity.class);
						res.putExtra("user", h_user2);
						startActivity(res);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}, 50);
			}
		});
		ll_button_des3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentBeckoning = beckoning3;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent res = new Intent(BeckoningSelectThreeActivity.this, BeckoningResultActivity.class);
						res.putExtra("user", h_user3);
						startActivity(res);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}, 50);
			}
		});

		iv_del = (ImageView) findViewById(R.id.iv_del);
		iv_del2 = (ImageView) findViewById(R.id.iv_del2);
		iv_del3 = (ImageView) findViewById(R.id.iv_del3);

		// Removes this slot's row, keyed by the local uid followed by the slot user's id (uid "12"
		// and user "34" give "1234"). It then clears all three scores so that setData refetches
		// every remaining slot from the first.
		iv_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteOldHeart(LocalUserService.getUid() + h_user.getId());
				beckoning = null;
				beckoning2 = null;
				beckoning3 = null;
				// setData rereads the table and refills the slots from index 0, so the remaining
				// users fill the slots in query order; once the row is gone, the last filled slot
				// shows its add panel.
				setData();

				// With fewer than three users, setData leaves tv_edit untouched, so this hide is
				// what keeps edit gone after a delete.
				tv_edit.setVisibility(View.GONE);
				iv_del.setVisibility(View.GONE);
				iv_del2.setVisibility(View.GONE);
				iv_del3.setVisibility(View.GONE);

				// Records the change for this uid; setData compares the stored value with
				// LogicCorres.getStringDateShort() to decide whether edit is offered again.
				LocalUserService.addLastChangeHeartFromXML(LocalUserService.getUid());
				MobclickAgent.onEventValue(BeckoningSelectThreeActivity.this, "event_heartbeat_deselect", null, 0);
			}
		});
		iv_del2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteOldHeart(LocalUserService.getUid() + h_user2.getId());
				beckoning = null;
				beckoning2 = null;
				beckoning3 = null;
				setData();

				tv_edit.setVisibility(View.GONE);
				iv_del.setVisibility(View.GONE);
				iv_del2.setVisibility(View.GONE);
				iv_del3.setVisibility(View.GONE);

				LocalUserService.addLastChangeHeartFromXML(LocalUserService.getUid());
				MobclickAgent.onEventValue(BeckoningSelectThreeActivity.this, "event_heartbeat_deselect", null, 0);
			}
		});
		iv_del3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteOldHeart(LocalUserService.getUid() + h_user3.getId());
				beckoning = null;
				beckoning2 = null;
				beckoning3 = null;
				setData();

				tv_edit.setVisibility(View.GONE);
				iv_del.setVisibility(View.GONE);
				iv_del2.setVisibility(View.GONE);
				iv_del3.setVisibility(View.GONE);

				LocalUserService.addLastChangeHeartFromXML(LocalUserService.getUid());
				MobclickAgent.onEventValue(BeckoningSelectThreeActivity.this, "event_heartbeat_deselect", null, 0);
			}
		});

	}

	/**
	 * Called from onCreate, after each delete and at the end of the score chain. On the call that
	 * ends the chain the first score is already set, so no new chain starts unless a delete has
	 * cleared the scores.
	 */
	public void setData() {
		selUsers = getAllHeart();
		// Cleared before refilling, so a slot whose row is gone reads as empty.
		h_user = null;
		h_user2 = null;
		h_user3 = null;
		// selUsers must not be null; an empty list leaves all three slots empty.
		for (int i = 0; i < selUsers.size(); i++) {
			if (i == 0) {
				h_user = selUsers.get(i);
			}
			if (i == 1) {
				h_user2 = selUsers.get(i);
			}
			if (i == 2) {
				h_user3 = selUsers.get(i);
			}
		}

		// The chain starts at slot one and moves forward through WishResGetTask, WishRes2GetTask
		// and WishRes3GetTask, jumping to setData when the next slot is empty or already scored.
		// With no users, no task starts.
		if (beckoning == null && h_user != null) {
			new WishResGetTask().execute(h_user.getId());
		}

		// An add panel is visible only for an empty slot; the other views of an empty slot are not
		// reset here and keep whatever was last written to them.
		if (h_user != null) {
			ll_add.setVisibility(View.GONE);
		} else {
			ll_add.setVisibility(View.VISIBLE);
		}
		if (h_user2 != null) {
			ll_add2.setVisibility(View.GONE);
		} else {
			ll_add2.setVisibility(View.VISIBLE);
		}
		if (h_user3 != null) {
			ll_add3.setVisibility(View.GONE);
		} else {
			ll_add3.setVisibility(View.VISIBLE);
		}

		if (h_user != null) {
			// The photo path is appended to a fixed base URL and loaded into the head view, with
			// default_user as the placeholder.
			ImageManager.getInstance().get("https://api.starlight.example" + h_user.getPhoto(), iv_head, R.drawable.default_user);
			tv_name.setText(h_user.getAcc());
			// Gender "1" picks the first pronoun and any other value the second; a null gender
			// would throw here.
			tv_con.setText((h_user.getGender().equals("1") ? "他" : "她") + "对你的心动指数");
			// Made visible first so a badge hidden on an earlier pass can return. Both flags pick
			// bg_both_photo, one flag picks the star or expert background, and neither hides the
			// badge.
			bg_star_photo_01.setVisibility(View.VISIBLE);
			if (h_user.getStar() && h_user.getExpert()) {
				bg_star_photo_01.setBackgroundResource(R.drawable.bg_both_photo);
			} else if (h_user.getStar()) {
				bg_star_photo_01.setBackgroundResource(R.drawable.bg_star_photo);
			} else if (h_user.getExpert()) {
				bg_star_photo_01.setBackgroundResource(R.drawable.bg_expert_photo);
			} else {
				bg_star_photo_01.setVisibility(View.GONE);
			}
		}

		if (h_user2 != null) {
			ImageManager.getInstance().get("https://api.starlight.example" + h_user2.getPhoto(), iv_head2, R.drawable.default_user);
			tv_name2.setText(h_user2.getAcc());
			tv_con2.setText((h_user2.getGender().equals("1") ? "他" : "她") + "对你的心动指数");
			bg_star_photo_02.setVisibility(View.VISIBLE);
			if (h_user2.getStar() && h_user2.getExpert()) {
				bg_star_photo_02.setBackgroundResource(R.drawable.bg_both_photo);
			} else if (h_user2.getStar()) {
				bg_star_photo_02.setBackgroundResource(R.drawable.bg_star_photo);
			} else if (h_user2.getExpert()) {
				bg_star_photo_02.setBackgroundResource(R.drawable.bg_expert_photo);
			} else {
				bg_star_photo_02.setVisibility(View.GONE);
			}
		}

		if (h_user3 != null) {
			ImageManager.getInstance().get("https://api.starlight.example" + h_user3.getPhoto(), iv_head3, R.drawable.default_user);
			tv_name3.setText(h_user3.getAcc());
			tv_con3.setText((h_user3.getGender().equals("1") ? "他" : "她") + "对你的心动指数");
			bg_star_photo_03.setVisibility(View.VISIBLE);
			if (h_user3.getStar() && h_user3.getExpert()) {
				bg_star_photo_03.setBackgroundResource(R.drawable.bg_both_photo);
			} else if (h_user3.getStar()) {
				bg_star_photo_03.setBackgroundResource(R.drawable.bg_star_photo);
			} else if (h_user3.getExpert()) {
				bg_star_photo_03.setBackgroundResource(R.drawable.bg_expert_photo);
			} else {
				bg_star_photo_03.setVisibility(View.GONE);
			}
		}

		if (beckoning != null) {
			// The first interesting value is shown capped at 100: 123 shows as 100, 87 as 87. A
			// slot without a score keeps its previous text.
			tv_score.setText("" + (beckoning.getInteresting()[0] >= 100 ? 100 : beckoning.getInteresting()[0]));
		}
		if (beckoning2 != null) {
			tv_score2.setText("" + (beckoning2.getInteresting()[0] >= 100 ? 100 : beckoning2.getInteresting()[0]));
		}
		if (beckoning3 != null) {
			tv_score3.setText("" + (beckoning3.getInteresting()[0] >= 100 ? 100 : beckoning3.getInteresting()[0]));
		}

		// Only one removal per day is allowed once all three slots are filled
		if (h_user3 != null) {
			// A null value (no change recorded) or a value different from
			// LogicCorres.getStringDateShort() shows edit; an equal value hides it.
			String date = LocalUserService.getLastChangeHeartFromXML(LocalUserService.getUid());
			if (date == null || !date.equals(LogicCorres.getStringDateShort())) {
				tv_edit.setVisibility(View.VISIBLE);
			} else {
				tv_edit.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first event of a press is handled (repeat count 0); returning true consumes it,
		// so the default back handling does not also close the screen before the delayed close
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					h_user = null;
					h_user2 = null;
					h_user3 = null;
					beckoning = null;
					beckoning2 = null;
					beckoning3 = null;
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}, 50);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens a fresh manager, reads every stored user and closes the manager before returning; this
	 * list decides which slots are filled.
	 */
	private List<User> getAllHeart() {
		HeartDatabaseManager mDatabaseManager = new HeartDatabaseManager(this);
		List<User> users = mDatabaseManager.query();
		mDatabaseManager.closeDB();
		return users;
	}

	/**
	 * aid is the row key the delete icons build from the uid and the slot user's id.
	 */
	private void deleteOldHeart(String aid) {
		HeartDatabaseManager mDatabaseManager = new HeartDatabaseManager(this);
		mDatabaseManager.deleteOldHeart(aid);
		mDatabaseManager.closeDB();
	}

	/**
	 * Confirms entering delete mode. The positive button carries the cancel label and only
	 * dismisses; the negative button carries the confirm label, switches tv_edit to the done label
	 * and shows all three delete icons.
	 */
	protected void Dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(BeckoningSelectThreeActivity.this); // 通过Activity实例化构造

		builder.setMessage("感情不是儿戏,一天只能删除一个人哦"); // 提示内容设置

		// 设置"取消"按钮
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// 设置"确定"按钮
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tv_edit.setText("完成");
				iv_del.setVisibility(View.VISIBLE);
				iv_del2.setVisibility(View.VISIBLE);
				iv_del3.setVisibility(View.VISIBLE);
			}
		});
		AlertDialog dialog = builder.create(); // 创建dialog
		dialog.show(); // 显示dialog
	}

	/**
	 * The score tasks treat a null return as no stored value for the key.
	 */
	private String getPoint(String ids) {
		DataDatabaseManager mDatabaseManager = new DataDatabaseManager(this);
		String points = mDatabaseManager.queryPoint(ids);
		mDatabaseManager.closeDB();
		return points;

	}

	/**
	 * Adds one score row made of the key, both user ids, the capped score text and class_type,
	 * which each shown call passes as 2.
	 */
	private void storePoint(String con_id, String id1, String id2, String point, int class_type) {
		DataDatabaseManager mDatabaseManager = new DataDatabaseManager(this);
		mDatabaseManager.add(con_id, id1, id2, point, class_type);
		mDatabaseManager.closeDB();
	}

	/**
	 * Used by the score tasks on a key that already has a stored value, just before a new one is
	 * added.
	 */
	private void deleteOldPoint(String ids) {
		DataDatabaseManager mDatabaseManager = new DataDatabaseManager(this);
		mDatabaseManager.deleteOldData(ids);
		mDatabaseManager.closeDB();
	}

	/**
	 * Fetches slot one's score list on a background thread; onPostExecute runs on the main thread,
	 * so it may update fields, open the database and start the next task.
	 */
	class WishResGetTask extends AsyncTask<String, Void, Result<List<TipsData>>> {

		@Override
		protected Result<List<TipsData>> doInBackground(String... params) {
			String id = params[0];

			// The result must not be null, since onPostExecute calls isSuccess() on it without a
			// check.
			Result<List<TipsData>> result = UserService.getHeartScoreList(id);

			return result;
		}

		@Override
		protected void onPostExecute(Result<List<TipsData>> result) {
			super.onPostExecute(result);

			// On a failed result, or once a back press has emptied the slots and closed the
			// screen, nothing is assigned and the chain stops at this slot. Scores for the later
			// slots stay unset, and setData is not called again.
			if (result.isSuccess() && !isFinishing()) {
				List<TipsData> hearts = result.getReturnObj();

				ComparatorUser comparator = new ComparatorUser();
				// Sorted by tips_content as strings, so the entry used is the lexically smallest:
				// "10" comes before "9", and a null content compares as "null".
				Collections.sort(hearts, comparator);

				if (hearts.size() > 0) {
					beckoning = new Beckoning();
					beckoning.interesting = new int[2];
					// getResult() is parsed as a float and truncated toward zero: "87.9" gives 87
					// and "-0.5" gives 0; a non-numeric string throws NumberFormatException on the
					// main thread.
					beckoning.interesting[0] = (int) Float.parseFloat(hearts.get(0).getResult());
					String p = String.valueOf(beckoning.interesting[0] >= 100 ? 100 : beckoning.interesting[0]);
					// The key is my id, the slot user's id and "heart": ids "12" and "34" give
					// "1234heart". When a value is already stored, it is deleted first; both
					// branches then store the capped score p.
					if (getPoint(myself.getId() + h_user.getId() + "heart") == null) {
						storePoint(myself.getId() + h_user.getId() + "heart", myself.getId(), h_user.getId(), String.valueOf(p), 2);
					} else {
						deleteOldPoint(myself.getId() + h_user.getId() + "heart");
						storePoint(myself.getId() + h_user.getId() + "heart", myself.getId(), h_user.getId(), String.valueOf(p), 2);
					}
				} else {
					// An empty list still gives a score of 0, so the slot shows 0 and nothing is
					// stored.
					beckoning = new Beckoning();
					beckoning.interesting = new int[2];
					beckoning.interesting[0] = 0;
				}

				// Passes on to slot two only when it is occupied and has no score yet; otherwise
				// the chain ends with a redraw.
				if (h_user2 != null && beckoning2 == null) {
					new WishRes2GetTask().execute(h_user2.getId());
				} else {
					setData();
				}
			}
		}
	}

	/**
	 * Same steps as WishResGetTask for slot two, writing beckoning2 and the key built from
	 * h_user2, then continuing to slot three or redrawing.
	 */
	class WishRes2GetTask extends AsyncTask<String, Void, Result<List<TipsData>>> {

		@Override
		protected Result<List<TipsData>> doInBackground(String... params) {
			String id = params[0];

			Result<List<TipsData>> result = UserService.getHeartScoreList(id);

			return result;
		}

		@Override
		protected void onPostExecute(Result<List<TipsData>> result) {
			super.onPostExecute(result);

			if (result.isSuccess() && !isFinishing()) {
				List<TipsData> hearts = result.getReturnObj();

				ComparatorUser comparator = new ComparatorUser();
				Collections.sort(hearts, comparator);

				if (hearts.size() > 0) {
					beckoning2 = new Beckoning();
					beckoning2.interesting = new int[2];
					beckoning2.interesting[0] = (int) Float.parseFloat(hearts.get(0).getResult());
					String p = String.valueOf(beckoning2.interesting[0] >= 100 ? 100 : beckoning2.interesting[0]);
					if (getPoint(myself.getId() + h_user2.getId() + "heart") == null) {
						storePoint(myself.getId() + h_user2.getId() + "heart", myself.getId(), h_user2.getId(), String.valueOf(p), 2);
					} else {
						deleteOldPoint(myself.getId() + h_user2.getId() + "heart");
						storePoint(myself.getId() + h_user2.getId() + "heart", myself.getId(), h_user2.getId(), String.valueOf(p), 2);
					}
				} else {
					beckoning2 = new Beckoning();
					beckoning2.interesting = new int[2];
					beckoning2.interesting[0] = 0;
				}

				// Passes on to slot three only when it is occupied and has no score yet; otherwise
				// the chain ends here.
				if (h_user3 != null && beckoning3 == null) {
					new WishRes3GetTask().execute(h_user3.getId());
				} else {
					setData();
				}
			}
		}
	}

	/**
	 * Raw Comparator that casts both sides to TipsData, so any other element type throws
	 * ClassCastException. String.compareTo orders by character code and is case-sensitive.
	 */
	public class ComparatorUser implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			TipsData user0 = (TipsData) arg0;
			TipsData user1 = (TipsData) arg1;
			int flag = String.valueOf(user0.tips_content).compareTo(String.valueOf(user1.tips_content));
			return flag;
		}
	}

	/**
	 * Last link of the chain: same steps for slot three, writing beckoning3, and on success it
	 * always ends with a redraw.
	 */
	class WishRes3GetTask extends AsyncTask<String, Void, Result<List<TipsData>>> {

		@Override
		protected Result<List<TipsData>> doInBackground(String... params) {
			String id = params[0];

			Result<List<TipsData>> result = UserService.getHeartScoreList(id);

			return result;
		}

		@Override
		protected void onPostExecute(Result<List<TipsData>> result) {
			super.onPostExecute(result);

			if (result.isSuccess() && !isFinishing()) {
				List<TipsData> hearts = result.getReturnObj();

				ComparatorUser comparator = new ComparatorUser();
				Collections.sort(hearts, comparator);

				if (hearts.size() > 0) {
					beckoning3 = new Beckoning();
					beckoning3.interesting = new int[2];
					beckoning3.interesting[0] = (int) Float.parseFloat(hearts.get(0).getResult());
					String p = String.valueOf(beckoning3.interesting[0] >= 100 ? 100 : beckoning3.interesting[0]);
					if (getPoint(myself.getId() + h_user3.getId() + "heart") == null) {
						storePoint(myself.getId() + h_user3.getId() + "heart", myself.getId(), h_user3.getId(), String.valueOf(p), 2);
					} else {
						deleteOldPoint(myself.getId() + h_user3.getId() + "heart");
						storePoint(myself.getId() + h_user3.getId() + "heart", myself.getId(), h_user3.getId(), String.valueOf(p), 2);
					}
				} else {
					beckoning3 = new Beckoning();
					beckoning3.interesting = new int[2];
					beckoning3.interesting[0] = 0;
				}

				// setData now finds the first score set, so it redraws without starting another
				// chain.
				setData();
			}
		}
	}
}
