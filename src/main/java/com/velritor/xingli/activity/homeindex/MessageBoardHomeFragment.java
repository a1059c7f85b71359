package com.velritor.xingli.activity.homeindex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.circle.CircleListFragment;
import com.velritor.xingli.activity.messageboard.CreateMessageActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardMineActivity;
import com.velritor.xingli.activity.messageboard.RecommendFragment;
import com.velritor.xingli.activity.messageboard.RespondOfMeActivity;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.IndexMenuDialog;
import com.velritor.xingli.ui.MyViewPager;

@SuppressLint("ValidFragment")
public class MessageBoardHomeFragment extends Fragment implements
		IFragmentDataListener {
	private MyViewPager pager;
	private TextView tv_title;

	private RecommendFragment fragmentAll;
	private RecommendFragment friendCircle;
	private CircleListFragment circleList;

	private TextView tv_message;
	private LinearLayout ll_top_message;

	private ImageView iv_no;
	private LinearLayout ll_showx;

	private ImageView iv_create;

	private LinearLayout ll_top_title;
	private LinearLayout ll_top_01;// 这个是左侧按钮
	private LinearLayout ll_top_03;// 这个是右侧按钮
	private TextView tv_top_title_01;// 左侧按钮的字体
	private TextView tv_top_title_03;// 右侧按钮的字体
	private ImageView iv_menu;// 菜单按钮

	private int pageIndex;

	private View view;
	private User user;

	private String[] TITLE = new String[] { "小组", "广场" };
	private int onoffState = 0;// 星语好友圈或小组的显示分别设定这个的值就可以了啊

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater
					.inflate(R.layout.activity_messageboard_home, container,
							false);
		}

		super.onCreate(savedInstanceState);
		getActivity().setTheme(R.style.StyledIndicators);

		user = LocalUserService.getUserInfo();

		if (LogicCorres.searchOnOff("StarSpeech") == false) {
			onoffState = 0;

		} else if (LogicCorres.searchOnOff("StarSpeechCircle") == false
				&& LogicCorres.searchOnOff("FriendCircle") == false) {
			onoffState = 0;

		} else if (LogicCorres.searchOnOff("StarSpeechCircle") == true
				&& LogicCorres.searchOnOff("FriendCircle") == false) {
			onoffState = 2;

		} else if (LogicCorres.searchOnOff("StarSpeechCircle") == false
				&& LogicCorres.searchOnOff("FriendCircle") == true) {
			onoffState = 3;

		} else {
			onoffState = 4;
		}

		initView();
		MobclickAgent.onEventValue(getActivity(),
				"event_xingyu_enter_list", null, 0);
		
		return view;
	}

	public void initView() {
		switch (onoffState) {
		case 2:
			TITLE = new String[] { "小组" };
			circleList = new CircleListFragment();

			break;
		case 3:
			TITLE = new String[] { "好友圈" };
			friendCircle = new RecommendFragment(1, 1);

			break;
		case 4:
			TITLE = new String[] { "好友圈", "小组" };
			friendCircle = new RecommendFragment(1, 1);
			circleList = new CircleListFragment();
			break;
		default:
			break;
		}

		final FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getChildFragmentManager());
		pager = (MyViewPager) view.findViewById(R.id.pager);
		pager.setOffscreenPageLimit(2);
		pager.setScrollble(false);
		pager.setAdapter(adapter);

		tv_title = (TextView) view.findViewById(R.id.tv_title);

		iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
		iv_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				IndexMenuDialog indexSearchDialog = new IndexMenuDialog(
						getActivity());
				WindowManager.LayoutParams params = indexSearchDialog
						.getWindow().getAttributes();
				indexSearchDialog.getWindow().setGravity(Gravity.CENTER);

				final int[] location = new int[2];
				v.getLocationInWindow(location);

				int locationX = location[0];
				int locationY = location[1];

				indexSearchDialog.getWindow().setAttributes(params);
				indexSearchDialog
						.setOnSelectSearchMenuListener(new IndexMenuDialog.OnSelectSearchMenuListener() {

							@Override
							public void selectFirst() {
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent(
												getActivity(),
												RespondOfMeActivity.class);
										intent.putExtra("type", 0);
										startActivity(intent);
										getActivity()
												.overridePendingTransition(
														R.anim.slide_in_right,
														R.anim.slide_out_left);
									}
								}, 50);
								MobclickAgent.onEventValue(getActivity(),
										"event_xingyu_enter_myreply", null, 0);
							}

							@Override
							public void selectSecond() {

								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent(
												getActivity(),
												MessageBoardMineActivity.class);
										intent.putExtra("user", user);
										startActivity(intent);
										getActivity()
												.overridePendingTransition(
														R.anim.slide_in_right,
														R.anim.slide_out_left);
									}
								}, 50);
								MobclickAgent.onEventValue(getActivity(),
										"event_xingyu_enter_mytopic", null, 0);
							}

							@Override
							public void selectThread() {
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent(
												getActivity(),
												RespondOfMeActivity.class);
										intent.putExtra("type", 2);
										startActivity(intent);
										getActivity()
												.overridePendingTransition(
														R.anim.slide_in_right,
														R.anim.slide_out_left);
									}
								}, 50);
							}

							@Override
							public void selectFourth() {
								transferMessage(0);
							}
						});
				indexSearchDialog.show();
			}
		});

		tv_message = (TextView) view.findViewById(R.id.tv_message);
		ll_top_message = (LinearLayout) view.findViewById(R.id.ll_top_message);
		ll_top_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ll_top_message.setVisibility(View.GONE);

						Intent intent = new Intent(getActivity(),
								RespondOfMeActivity.class);

						if (HomeIndicatorActivity.count_list2.size() > 0) {
							if (HomeIndicatorActivity.count_list2.get(0)
									.getcat() == 1) {
								intent.putExtra("type", 2);
							} else {
								intent.putExtra("type", 1);
							}
						}
						getActivity().startActivityForResult(intent, 20);
						getActivity().overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}, 50);
			}
		});
		iv_create = (ImageView) view.findViewById(R.id.iv_create);
		iv_create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CreateMessageActivity.class);
				intent.putExtra("topic", "#haoyou_xy#");
				intent.putExtra("fromtype", 2);
				getActivity().startActivityForResult(intent, 555);
			}
		});

		// 星语好友圈和小组分别有左右两个按钮
		ll_top_title = (LinearLayout) view.findViewById(R.id.ll_top_title);
		ll_top_01 = (LinearLayout) view.findViewById(R.id.ll_top_01);
		ll_top_03 = (LinearLayout) view.findViewById(R.id.ll_top_03);
		tv_top_title_01 = (TextView) view.findViewById(R.id.tv_top_title_01);
		tv_top_title_03 = (TextView) view.findViewById(R.id.tv_top_title_03);

		ll_top_01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pageIndex != 0) {
					ll_top_title.setBackgroundResource(R.drawable.title_top_11);
					tv_top_title_01.setTextColor(0xff3AC4C4);
					tv_top_title_03.setTextColor(0xffffffff);

					pageIndex = 0;
					pager.setCurrentItem(0, true);
					iv_create.setVisibility(View.VISIBLE);
				}
			}
		});

		ll_top_03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pageIndex != 2) {
					ll_top_title.setBackgroundResource(R.drawable.title_top_12);
					tv_top_title_01.setTextColor(0xffffffff);
					tv_top_title_03.setTextColor(0xff3AC4C4);

					pageIndex = 2;
					if (onoffState == 2) {
						pager.setCurrentItem(1, true);
					} else {
						pager.setCurrentItem(2, true);
					}
					iv_create.setVisibility(View.GONE);
				}
			}
		});

		showTopMessage();

		iv_no = (ImageView) view.findViewById(R.id.iv_no);
		ll_showx = (LinearLayout) view.findViewById(R.id.ll_showx);

		switch (onoffState) {
		case 0:
			iv_menu.setVisibility(View.GONE);
			ll_top_title.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			iv_no.setVisibility(View.VISIBLE);
			ll_showx.setVisibility(View.GONE);
			break;
		case 1:
			ll_top_title.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			iv_no.setVisibility(View.GONE);
			ll_showx.setVisibility(View.VISIBLE);
			iv_create.setVisibility(View.VISIBLE);
			break;
		case 2:
			ll_top_title.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			iv_no.setVisibility(View.GONE);
			ll_showx.setVisibility(View.VISIBLE);
			iv_create.setVisibility(View.VISIBLE);
			break;
		case 3:
			ll_top_title.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			iv_no.setVisibility(View.GONE);
			ll_showx.setVisibility(View.VISIBLE);
			iv_create.setVisibility(View.VISIBLE);
			break;
		case 4:
			ll_top_title.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.GONE);
			iv_no.setVisibility(View.GONE);
			ll_showx.setVisibility(View.VISIBLE);
			iv_create.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	public void showTopMessage() {
		if (tv_message != null && ll_top_message != null) {
			if (HomeIndicatorActivity.count_list2.size() > 0) {
				boolean isExist = false;
				int index = -1;
				for (int i = 0; i < HomeIndicatorActivity.count_list2.size(); i++) {
					if (HomeIndicatorActivity.count_list2.get(i).getcat() == 0
							|| HomeIndicatorActivity.count_list2.get(i)
									.getcat() == 1) {
						isExist = true;

						index = i;
					}
				}
				if (isExist == true && index >= 0) {
					ll_top_message.setVisibility(View.VISIBLE);
					tv_message.setText("收到"
							+ HomeIndicatorActivity.count_list2.get(index)
									.getcount() + "条新消息 〉");
				}
			} else {
				ll_top_message.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void transferMessage(int type) {
		if (type == 0) {/** 滚动到顶部 */
			switch (onoffState) {
			case 1:
				fragmentAll.moveToTop();
				break;
			case 2:
				circleList.moveToTop();
				break;
			case 3:
				friendCircle.moveToTop();
				break;
			case 4:
				if (pageIndex == 0) {
					friendCircle.moveToTop();
				} else {
					circleList.moveToTop();
				}
				break;
			default:
				break;
			}

		} else {/** 刷新 */
			switch (onoffState) {
			case 1:
				fragmentAll.refurbish();
				break;
			case 3:
				friendCircle.moveToTop();
				break;
			case 4:
				friendCircle.refurbish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1122) {
			showTopMessage();
		} else {
			switch (onoffState) {
			case 1:
				fragmentAll.onActivityResult(requestCode, resultCode, data);
				break;
			case 3:
				friendCircle.onActivityResult(requestCode, resultCode, data);
				break;
			case 4:
				friendCircle.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				break;
			}
		}
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (onoffState) {
			case 1:
				fragment = fragmentAll;
				break;
			case 2:
				fragment = circleList;
				break;
			case 3:
				fragment = friendCircle;
				break;
			case 4:
				if (position == 0) {
					fragment = friendCircle;
				} else if (position == 1) {
					fragment = circleList;
				}
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}
