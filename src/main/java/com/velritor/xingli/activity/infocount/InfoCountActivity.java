/*
 * Shows a match page for the viewed user and the logged-in user. It reads an InfoCount and a User
 * from the launching Intent and fills in the two portraits, the two names and the tip texts, with
 * placeholders replaced. The score is first computed locally from the distance between the two
 * users' twelve constellation values. GetSomeScoreTask then queries UserService and, on success,
 * may overwrite that score with the first entry of the sorted result. The confirm button forwards
 * the user, the InfoCount and the current score to InfoCountResActivity.
 */
package com.velritor.xingli.activity.infocount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.InfoCount;
import com.velritor.xingli.model.TipsData;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi") 
public class InfoCountActivity extends Activity {
	
	private InfoCount infoCount;
	private User user,myself;
	private ImageView iv_portrait,iv_portrait2;
	private TextView tv_name,tv_name2;
	private TextView tv_first;
	private TextView tv_second;
	private TextView tv_third;
	private Button btn_sure;
	private RelativeLayout rl_content;
	private RelativeLayout rl_back;
	private TextView tv_top_title;
    Bitmap bm;
    
    /**
     * The default of 50 is replaced by getScore in setData before it is shown, and may be replaced
     * again when GetSomeScoreTask finishes.
     */
    double score = 50;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_count);
		// setData and the task read infoCount and user without checks, so both extras are
		// required.
		infoCount = (InfoCount) getIntent().getSerializableExtra("infoCount");
		user = (User)getIntent().getSerializableExtra("user");
		myself = LocalUserService.getUserInfo();
		// initView must run before setData, which writes into the views it looks up.
		initView();
		setData();
		
		new GetSomeScoreTask().execute();
	}

	public void initView(){
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		iv_portrait2 = (ImageView) findViewById(R.id.iv_portrait2);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name2 = (TextView)findViewById(R.id.tv_name2);
		tv_first = (TextView) findViewById(R.id.tv_first);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_third = (TextView) findViewById(R.id.tv_third);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				 // 延时50毫秒执行
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        InfoCountActivity.this.finish();
                        // Called after finish() so the slide animation replaces the default exit
                        // transition.
                        InfoCountActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }, 50);
		
			}
		});  
	}
	
	/**
	 * 内容里的替换换成字,和替换成名字
	 * @param strContent
	 */
	private String replaceContent(String strContent){
		String reStr ;
		// With an account, $$user0$$ becomes the second-person pronoun. Without one, a
		// third-person pronoun is chosen by gender: "1" gives the male form and any other value
		// the female form. $$user1$$ becomes the local user's account, and $$user2$$ the viewed
		// user's account, or their name when the account is null.
		if(user.getAcc() != null){
			reStr = strContent.replace("$$user0$$", "你");
			reStr = reStr.replace("$$user1$$",LocalUserService.getUserInfo().getAcc());
			reStr = reStr.replace("$$user2$$", (user.getAcc() != null) ? user.getAcc() :user.getName());
		}else{
			if(user.getGender().equals("1"))//男
				reStr = strContent.replace("$$user0$$","他");
			else
				reStr = strContent.replace("$$user0$$","她");
			reStr = reStr.replace("$$user1$$", LocalUserService.getUserInfo().getAcc());
			reStr = reStr.replace("$$user2$$", (user.getAcc() != null) ? user.getAcc() :user.getName());
		}
		return reStr;
	}
	
	
	public void setData(){
		tv_top_title.setText(infoCount.getVal().getName());
		// The background bitmap is fetched by URL through ImageManager and wrapped as a Drawable
		// for the content layout.
		bm = ImageManager.getInstance().get(infoCount.getVal().getBg_phone());
    	Drawable d = new BitmapDrawable(getResources(), bm) ;
    	rl_content.setBackground(d);
    	// Photo paths are prefixed with the service host, and default_icon is passed as the
    	// fallback image.
    	ImageManager.getInstance().get("https://api.app.example"+user.getPhoto(), iv_portrait,R.drawable.default_icon);
    	ImageManager.getInstance().get("https://api.app.example"+myself.getPhoto(), iv_portrait2,R.drawable.default_icon);
    	tv_name.setText(user.getAcc());
    	tv_name2.setText(myself.getAcc());
    	tv_first.setText(replaceContent(infoCount.getVal().getTip1()));
    	// tv_second is not a tip; it receives the score at the end of this method.
    	tv_third.setText(replaceContent(infoCount.getVal().getTip2()));
    	btn_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				// 延时50毫秒执行
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    	Intent intent = new Intent(InfoCountActivity.this, InfoCountResActivity.class);
            			intent.putExtra("user", user);
            			intent.putExtra("infoCount", infoCount);
            			// score is read when the delayed runnable runs, so it carries whichever
            			// value, local or from the task, is current at that moment.
            			intent.putExtra("score", score);  
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    }
                }, 50);
			}
		});
    
    	score = getScore();
    	tv_second.setText(score+"");
	}
	
	/**
	 * Returns the local score, or 0 if the distance text has no decimal point.
	 */
	public double getScore(){
		// 开始算分
    	double score = 0;
    	if(score <= 0){
    		double total =0,value = 0;
    		String  showStr = "";
    		// This is the Euclidean distance over the pers entries, so both users' arrays need at
    		// least 12 values.
    		for (int j = 0; j < 12; j++) {
    			value = myself.getConstellation().getPers()[j]
    					- user.getConstellation().getPers()[j];
    			
    			total = total + Math.pow(value, 2);
    		}	 
    		
    		String totalStr = String.valueOf(Math.sqrt(total));
    		
    		/** 分数 与 百分比*/
    		if(totalStr.contains(".")){
    			String a = totalStr.substring(0, totalStr.indexOf("."));
    			int index = Integer.parseInt(a);
    			
    			// Only the first decimal digit is kept; it picks a tenth of the way between two
    			// table entries.
    			String b =  totalStr.substring(totalStr.indexOf(".")+1, totalStr.indexOf(".")+2);
    			int index2 = Integer.parseInt(b);
    			
    			// Interpolates linearly between sameUserData[index] and [index+1], so the table
    			// needs an entry past the integer part of the distance. Example: a distance of
    			// 3.46 gives index 3 and index2 4. With table values 0.2 and 0.3, this yields
    			// (0.1*4/10+0.2)*100, about 24.0.
    			double indexValue01 = ShareData.sameUserData[index+1];
    			double indexValue02 = ShareData.sameUserData[index];
    			String indexValueStr = String.valueOf( ((indexValue01 - indexValue02) * index2 / 10+ indexValue02) * 100);
    			// Cutting the text to four characters turns a value like 24.000000000000004 into
    			// 24.0; it truncates rather than rounds.
    			if(indexValueStr.length()>=4){
    				indexValueStr = indexValueStr.substring(0, 4);
    			}
    			showStr = indexValueStr;
    			score = Double.parseDouble(showStr);
    		}
    	}
		
    	return score;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled, so auto-repeat events do not queue
		// several finish calls, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			 // 延时50毫秒执行
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    InfoCountActivity.this.finish();
                    InfoCountActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }, 50);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void showScore(){
		tv_second.setText(score + "");
	}
	
	/**
	 * 得到总共符合的分数值
	 */
    class GetSomeScoreTask extends AsyncTask<String, Void, Result<List<TipsData>>> {
		@Override
		protected Result<List<TipsData>> doInBackground(String... params) {
			// Queries by the InfoCount category number and the viewed user's id.
			return UserService.getSomeList(infoCount.getVal().getCat_num(),user.getId());
		}
		@Override
		protected void onPostExecute(Result<List<TipsData>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				List<TipsData> list = result.getReturnObj();
				ComparatorUser c = new ComparatorUser();
				// 从小到大你排序
				Collections.sort(list, c);
				// Only the first entry after sorting counts. Its result text is parsed as a float
				// and truncated toward zero, so "87.9" gives 87. An empty list keeps the local
				// score but still refreshes the view.
				if(list.size() > 0 && list.get(0).getResult()!= null){
					score = (int) Float.parseFloat(list.get(0).getResult());
				}
				showScore();
			}
		}
    }
    
   
	/**
	 * Orders TipsData by the string form of tips_content in natural String order. This is
	 * lexicographic, so "10" sorts before "9". Any object that is not a TipsData fails the cast.
	 */
	public class ComparatorUser implements Comparator{  
		  
	    public int compare(Object paramObject1, Object paramObject2) {  
	        //和str字符串比较  
	         TipsData daily0 = (TipsData)paramObject1;
	         TipsData daily1 = (TipsData)paramObject2;  
	         int flag = String.valueOf(daily0.tips_content).compareTo(String.valueOf(daily1.tips_content));
	         return flag;
	    }  
	}
    
}
