/*
 * Shows the user's current wish and counts down to its start time. onCreate reads the "state"
 * extra and binds the views in initView, then WishGetTask fetches the wish list in the background.
 * onPostExecute builds a Wish from the first entry. If the end time has passed it switches to
 * state 3. Otherwise it splits the start and end strings and computes the seconds until the start,
 * and a TimeCount thread counts that value down once per second, posting display updates through
 * mHandler; at zero it opens InputWishActivity. The time field is shared between that thread and
 * the main thread, and onDestroy zeroes it and sets isdestroy so the loop ends without navigating.
 */
package com.velritor.xingli.activity.wish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.WishDatabaseManager;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.Wish;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ToCreateWishActivity extends Activity{

    private LinearLayout ll_record;
    private RelativeLayout rl_back;
    private RelativeLayout rl_wish_bg;
    private RelativeLayout rl_create_front;
    private RelativeLayout rl_create_second;
    private LinearLayout ll_create;
    private TextView tv_data_start;
    private TextView tv_data_end;
    private TextView tv_content;
    private TextView tv_des;
    private LinearLayout ll_show_all;
    private TextView tv_font;

    private TextView tv_day;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;

    /**
     * Filled in onPostExecute: the front arrays hold the date parts split on "-" (year, month,
     * day), the back arrays the time parts split on ":" (hour, minute, second); setData reads
     * them, so they must be filled before it runs in states 0 and 1.
     */
    String[] startFrontArr;
    String[] startBackArr;
    String[] endFrontArr;
    String[] endBackArr;

    private String date;

    private NumberPicker mDateSpinner;
    private NumberPicker mHourSpinner;
    private NumberPicker mMinuteSpinner;

    private Calendar mDate;

    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    /**
     * Selects the layout in setData: 0 shows the front panel with the create button, 1 the second
     * panel with the countdown description, 3 only tv_font; -1 (no extra) or any other value
     * leaves the visibilities as the layout defines them.
     */
    private int state = -1;
    private Wish wish;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * TimeCount thread run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left until the wish start; decremented by TimeCount, shown by setShowTime, and
     * zeroed in onDestroy to end the countdown loop.
     */
    int time = 0;
    Thread thread;
    boolean isdestroy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_create);
        state = getIntent().getIntExtra("state", -1);
        initView();
        // Started after initView because onPostExecute writes to the views bound there.
        new WishGetTask().execute();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // The 50 ms delay lets the click finish before the activity closes with the
                // slide-out animation.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }, 50);
            }
        });

        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        ll_record.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ToCreateWishActivity.this, RecordWishActivity.class);
                        ToCreateWishActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }, 50);

            }
        });

        rl_wish_bg = (RelativeLayout) findViewById(R.id.rl_wish_bg);
        // The cast requires rl_wish_bg to sit in a LinearLayout. Width is the screen width minus
        // 20dp and height is 4/7 of it with integer division, e.g. a 1020 px width gives 4080 / 7
        // = 582 px.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_wish_bg.getLayoutParams();
        linearParams.width = StarLanguageApp.SCREEN_WIDTH - SystemOrder.dip2px(20);
        linearParams.height = linearParams.width * 4 / 7;
        rl_wish_bg.setLayoutParams(linearParams);

        rl_create_front = (RelativeLayout) findViewById(R.id.rl_create_front);
        rl_create_second = (RelativeLayout) findViewById(R.id.rl_create_second);
        ll_create = (LinearLayout) findViewById(R.id.ll_create);
        tv_data_start = (TextView) findViewById(R.id.tv_data_start);
        tv_data_end = (TextView) findViewById(R.id.tv_data_end);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_des = (TextView) findViewById(R.id.tv_des);
        // Lets long wish text scroll inside the fixed-size TextView.
        tv_content.setMovementMethod(new ScrollingMovementMethod());
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_font = (TextView) findViewById(R.id.tv_font);
        ll_show_all = (LinearLayout) findViewById(R.id.ll_show_all);
        ll_create.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // If a local start-time record exists for this user, it is deleted and replaced by
                // the fetched wish's start and end times with state 0; the activity then closes
                // whether or not a record was found.
                String time = searchAdded(LocalUserService.getUid());
                if (time != null && time.length() >= 0) {
                    deleteWish(LocalUserService.getUid());
                    storeWish(LocalUserService.getUid(), wish.getStart_time(), wish.getEnd_time(), 0);
                }
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }, 50);

            }
        });

        // Captures the current year, month (zero-based in Calendar), day, hour and minute once,
        // when the views are set up.
        mDate = Calendar.getInstance();
        mYear = mDate.get(Calendar.YEAR);
        mMonth = mDate.get(Calendar.MONTH);
        mDay = mDate.get(Calendar.DAY_OF_MONTH);
        mHour = mDate.get(Calendar.HOUR_OF_DAY);
        mMinute = mDate.get(Calendar.MINUTE);
    }

    /**
     * Applies the visibility set for the current state; states 0 and 1 also load a background
     * image from ImageManager by its stored key and fill in the start time and content text.
     */
    protected void setData() {
        if (state == 0) {
            if (wish.getImage1_phone() != null && wish.getImage1_phone().length() > 0) {
                Bitmap mp = ImageManager.getInstance().get(wish.getImage1_phone());
                Drawable da = SystemOrder.bitmapToDrawble(mp, ToCreateWishActivity.this);
                rl_create_front.setBackgroundDrawable(da);
            }
            rl_create_front.setVisibility(View.VISIBLE);
            rl_create_second.setVisibility(View.GONE);
            ll_create.setVisibility(View.VISIBLE);
            tv_font.setVisibility(View.GONE);
            ll_show_all.setVisibility(View.VISIBLE);
            if (wish != null) {
                // Parts are shown as stored, without padding: month 5, day 3 and time 8:05:00 read
                // "5月3日8:05:00".
                tv_data_start.setText(startFrontArr[1] + "月" + startFrontArr[2] + "日" + startBackArr[0] + ":" + startBackArr[1] + ":" + startBackArr[2]);
                tv_data_end.setText(endFrontArr[1] + "月" + endFrontArr[2] + "日" + endBackArr[0] + ":" + endBackArr[1] + ":" + endBackArr[2]);
                tv_content.setText(wish.getContent());
            }
        }else if(state == 1){
            if (wish.getImage2_phone()!= null && wish.getImage2_phone().length() > 0) {
                Bitmap mp = ImageManager.getInstance().get(wish.getImage2_phone());
                Drawable da = SystemOrder.bitmapToDrawble(mp, ToCreateWishActivity.this);
                rl_create_second.setBackgroundDrawable(da);
            }
            rl_create_front.setVisibility(View.GONE);
            rl_create_second.setVisibility(View.VISIBLE);
            ll_create.setVisibility(View.GONE);
            tv_font.setVisibility(View.GONE);
            ll_show_all.setVisibility(View.VISIBLE);
            if (wish != null) {
                tv_des.setText("距" + startFrontArr[1] + "月" + startFrontArr[2] + "日" + startBackArr[0] + ":" + startBackArr[1] + ":" + startBackArr[2] + "许愿时间还有");
                tv_content.setText(wish.getContent());
            }
        }else if(state == 3){
            rl_create_front.setVisibility(View.GONE);
            rl_create_second.setVisibility(View.GONE);
            ll_create.setVisibility(View.GONE);
            tv_font.setVisibility(View.VISIBLE);
            ll_show_all.setVisibility(View.GONE);
        }
    }

    /*************************************距离开愿时间的倒数****************************/
    /**
     * 获取当前时间到时间点的间隔 s数
     */
    public static int getTimeInterval(String data){
        // Returns the whole seconds from now until the given "yyyy-MM-dd HH:mm:ss" time, negative
        // if it has passed, e.g. 90 for a time 90 seconds ahead; a string that cannot be parsed
        // yields 0.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int interval = 0;
        try {
            Date currentTime=new Date();
            Date beginTime = dateFormat.parse(data);
            long between = (beginTime.getTime() - currentTime.getTime()) / 1000;
            interval = (int) between;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return interval;
    }

    /************************************关于时间*****************************************/
    public void setShowTime(){
        // Splits the second count into days, hours, minutes and seconds, e.g. 90061 gives 1 day
        // (86400), then 3661 left gives 1 hour, 1 minute and 1 second; negative values leave the
        // views unchanged.
        if (time >= 0) {
            long day = time / (24*3600);
            long hour = time % (24*3600) / 3600;
            long minute = time % 3600 /60;
            long second = time % 60;
            tv_day.setText("" + day);
            tv_hour.setText("" + hour);
            tv_minute.setText("" + minute);
            tv_second.setText("" + second);
        }
    }

    /**
     * Pads a single digit to two characters so the result matches the parse pattern, e.g. 7
     * becomes "07" and 12 stays "12".
     */
    public String getDateFormat(int time){
        String date = "" + time;
        if (time < 10) {
            date = "0" + date;
        }
        return date;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Zeroing time makes the TimeCount loop exit at its next check, and isdestroy keeps it
        // from opening InputWishActivity afterwards.
        time = 0;
        isdestroy = true;
    }

    /*****************************************************************计数器*****************************************/
    class TimeCount implements Runnable{

        @Override
        public void run() {
            // Each tick decrements first, then posts the display update and sleeps one second; an
            // interrupt is printed and the loop carries on.
            while(time > 0){
                time--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setShowTime();
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the count reaches zero, or at once if the start time had already passed
            // (time not above 0), in which case the next screen opens right away.
            if (!isdestroy) {
                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                Intent intent = new Intent(ToCreateWishActivity.this, InputWishActivity.class);
                                ToCreateWishActivity.this.startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }, 50);
                    }
                });
            }
        }
    }

    /******************************************************************本地存储的读取*************************************/
    private void storeWish(String accID, String starttime, String endtime, int state){
        // Each helper opens its own WishDatabaseManager for a single operation and closes it
        // before returning.
        WishDatabaseManager mDatabaseManager = new WishDatabaseManager(this);
        mDatabaseManager.add(accID, starttime, endtime, state);
        mDatabaseManager.closeDB();
    }

    private String searchAdded(String accID){
        WishDatabaseManager mDatabaseManager = new WishDatabaseManager(this);
        String str = mDatabaseManager.queryStartTime(accID);
        mDatabaseManager.closeDB();
        return str;
    }

    private void deleteWish(String accID){
        WishDatabaseManager mDatabaseManager = new WishDatabaseManager(this);
        mDatabaseManager.deleteOldWish(accID);
        mDatabaseManager.closeDB();
    }

    /**
     * Fetches the wish list off the main thread; onPostExecute runs on the UI thread and decides
     * the state, the countdown and the display.
     */
    class WishGetTask extends AsyncTask<String, Void, Result<List<Daily>>>{

        @Override
        protected Result<List<Daily>> doInBackground(String... params) {
            return UserService.getWishList();
        }

        @Override
        protected void onPostExecute(Result<List<Daily>> result) {
            super.onPostExecute(result);
            // On failure only a non-empty message is shown as a toast; state and views are left
            // unchanged.
            if (result.isSuccess()) {
                List<Daily> list = result.getReturnObj();
                if (list.size() > 0) {
                    // Only the first entry of the list is used.
                    Daily daily = list.get(0);
                    wish = new Wish();
                    wish.setStart_time(daily.start_time);
                    wish.setEnd_time(daily.end_time);
                    wish.setAction(daily.action);
                    wish.setImage_phone(daily.image_phone);
                    wish.setImage1_phone(daily.image1_phone);
                    wish.setImage2_phone(daily.image2_phone);
                    wish.setImage3_phone(daily.image3_phone);
                    wish.setContent(daily.getcontent());

                    // Compares the end time in milliseconds with now; a wish whose end has passed
                    // is shown as state 3 and gets no countdown.
                    long et = LogicCorres.getLongTime(wish.getEnd_time());
                    long ct = System.currentTimeMillis();
                    if (ct > et) {
                        state = 3;
                        setData();
                    }else{
                        String date = wish.getStart_time();
                        // The time strings are expected as "date time" with "-" and ":"
                        // separators; without a space, indexOf returns -1 and substring(0, -1)
                        // throws.
                        String front = date.substring(0, date.indexOf(" "));
                        String back = date.substring(date.indexOf(" ") + 1, date.length());
                        startFrontArr = front.split("-");
                        startBackArr = back.split(":");
                        date = wish.getEnd_time();
                        front = date.substring(0, date.indexOf(" "));
                        back = date.substring(date.indexOf(" ") + 1, date.length());
                        endFrontArr = front.split("-");
                        endBackArr = back.split(":");

                        // Rebuilds the start time with zero-padded parts so it matches "yyyy-MM-dd
                        // HH:mm:ss", e.g. month 5, day 3 and time 8:5:0 become 05, 03 and
                        // 08:05:00.
                        date = startFrontArr[0] + "-" + getDateFormat(Integer.parseInt(startFrontArr[1])) + "-" + getDateFormat(Integer.parseInt(startFrontArr[2]))
                                + " " + getDateFormat(Integer.parseInt(startBackArr[0])) + ":" + getDateFormat(Integer.parseInt(startBackArr[1])) + ":" + getDateFormat(Integer.parseInt(startBackArr[2]));
                        time = ToCreateWishActivity.getTimeInterval(date);
                        thread = new Thread(new TimeCount());
                        // The thread is started only while the activity is alive, but setData
                        // still runs either way to fill the views.
                        if (!isdestroy) {
                            thread.start();
                        }
                        setData();
                    }
                }else{
                    // An empty wish list is shown the same way as an expired wish.
                    state = 3;
                    setData();
                }
            }else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

}
