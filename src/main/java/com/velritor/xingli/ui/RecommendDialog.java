/*
 * Shows a dialog that pages a list of users three at a time in a ViewPager, with a row of dots
 * underneath, one per page. The constructor inflates the layout, sizes the window to wrap its
 * content, and has findView build the pages, the dots and the click handlers. Selecting a page
 * moves the one disabled dot to that page's index. Clicking the "nobody" text opens
 * FindUserActivity and finishes the host, so the given context must be an Activity.
 */
package com.velritor.xingli.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.FindUserActivity;
import com.velritor.xingli.adapter.UserListShowAdapter;
import com.velritor.xingli.adapter.ViewPagerAdapter;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.SystemOrder;

import java.util.ArrayList;
import java.util.List;

public class RecommendDialog extends Dialog implements ViewPager.OnPageChangeListener {
	private List<View> views;
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private TextView tv_nobody,tv_close;
	/**
	 * Holds one dot per page, in page order, so an index into this array matches the ViewPager
	 * position.
	 */
	private ImageView[] dots;
	/**
	 * Index of the page whose dot is currently disabled; only setCurDot changes it after setup.
	 */
	private int currentIndex;
	private LinearLayout ll_dot;
	private Context context;
	private List<User> userList;

	public RecommendDialog(Context context, int themeResId, List<User> userList) {
		super(context, themeResId);
		setContentView(R.layout.dialog_recommend);
		this.context = context;
		// -2 is WRAP_CONTENT for both width and height.
		getWindow().setLayout(-2, -2);
		this.context = context;
		this.userList = userList;
		findView();
		viewSetting();
	}

	private void findView() {
		
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		views = new ArrayList<View>();
		vp = (ViewPager) findViewById(R.id.viewpager);
		
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(SystemOrder.dip2px(310),SystemOrder.dip2px(312));
		
		// three users per page
		int pagerCount;
		// Rounds up: 7 users give 7/3+1 = 3 pages, 6 users give 2, and an empty list gives 0 pages
		// and no dots.
		if(userList.size()%3 != 0){
			pagerCount = userList.size()/3+1;
		}else {
			pagerCount = userList.size()/3;
		}

		for (int i = 0; i < pagerCount; i ++) {
			LinearLayout ll= new LinearLayout(context);
			ll.setBackgroundColor(Color.WHITE);
			
			List<User> subUserlist = new ArrayList<User>();
			// For 7 users, page 2 has 7-6 = 1 left, so it takes subList(6, 7). subList returns a
			// view backed by userList, not a copy.
			if ( userList.size() - 3*i >= 3 ) {
				subUserlist = userList.subList(3*i, 3*i+3);
			} else {
				subUserlist = userList.subList(3*i, userList.size());
			}
			
			ListView lv = new ListView(context);//线性布局中的ListView
			lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			lv.setVerticalScrollBarEnabled(false);
			lv.setLayoutParams(mParams);
			UserListShowAdapter adapter = new UserListShowAdapter(context,10);
			adapter.setUserList(subUserlist);
			lv.setAdapter(adapter);
			ll.addView(lv);
			views.add(ll);
		}
		
		vpAdapter = new ViewPagerAdapter(views);
		
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		
		// 初始化底部小点
		ll_dot = (LinearLayout) findViewById(R.id.ll_dot);
		dots = new ImageView[pagerCount];
		for( int i=0;i<pagerCount;i++){
			ImageView iv_dot = new ImageView(context);
			iv_dot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dot_recomment));
			dots[i] = iv_dot;//dots的类型也是ImageView
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SystemOrder.dip2px(13), SystemOrder.dip2px(13));
			
			ll_dot.addView(dots[i], layoutParams);//向线性布局里加东西
			
		}
		currentIndex = 0;//当前显示的小点   刚开始在第0个位置（0开始）
		// Guards the empty case, where dots has length 0 and index 0 would be out of bounds.
		if(dots.length > currentIndex){
			dots[currentIndex].setEnabled(false);
		}
        tv_nobody = (TextView) findViewById(R.id.tv_nobody);
        tv_nobody.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The intent starts 50 ms after the click, posted to the looper of the thread that
                // handles the click.
                new Handler().postDelayed(new Runnable()
                {                    
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent(context,FindUserActivity.class );
                        intent.putExtra("user", LocalUserService.getUserInfo());
                        context.startActivity( intent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_in_right,
                                R.anim.slide_out_left);
                        ((Activity) context).finish();
                    }
                },50);
            }
        });
	}
	
	private void setCurDot(int positon){   //在这里设置当前的小点（positon位置）
		// Returning when positon equals currentIndex matters: otherwise the line that re-enables
		// the old dot would re-enable the dot just disabled.
		if(positon < 0 || positon > dots.length - 1 || currentIndex == positon){
			return;
		}
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = positon;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {//滑动结束时
		// arg0 is the selected page index, which is also the index of its dot.
		setCurDot(arg0);
	}
	

	private void viewSetting() {
	}
}
