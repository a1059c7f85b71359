/*
 * Builds a discovery tab made of fixed entry rows that open other screens, plus two sections
 * filled from the server. onCreateView inflates the layout once and keeps it in view, loads the
 * local user, wires the fixed rows in initView, then starts GetInfoSettingTask and
 * DailyAdListTask. Each task fetches its data in the background. On success it stores the result
 * in a field and calls refresh or refresh2, which rebuild ll_add_info and ll_add_ad from scratch.
 * Several entries check a switch through LogicCorres.searchOnOff and open UnfinishActivity when it
 * returns false, and many navigations are posted 50 ms after the tap.
 */
package com.velritor.xingli.activity.homeindex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.WebViewActivity;
import com.velritor.xingli.activity.astrologydice.AstrologicalDiceActivity;
import com.velritor.xingli.activity.beckoning.BeckoningSelectThreeActivity;
import com.velritor.xingli.activity.stargazer.StargazerActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.InfoCount;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.SelUserTypeDialog;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Has only a no-argument constructor, so all state lives in fields set up in onCreateView and by
 * the two background tasks.
 */
@SuppressLint("ValidFragment")
public class SearchFragment extends Fragment {
    private View view;
    /**
     * Entries for the server-driven section; it stays null until GetInfoSettingTask succeeds, so
     * refresh must not run before that.
     */
    private List<InfoCount> list;
    private RelativeLayout rl_cons_search;
    private RelativeLayout rl_book;
    private RelativeLayout rl_near;
    private RelativeLayout rl_shai;
    private RelativeLayout rl_private;
    private RelativeLayout rl_heart;
    private RelativeLayout rl_same;
    private LinearLayout ll_add_info;
    private LinearLayout ll_all;
    private LinearLayout ll_add_ad;
    /**
     * Starts empty and is replaced, not appended to, by the sorted result of DailyAdListTask;
     * refresh2 reads it to build the ad rows.
     */
    private List<Daily> ad_list = new ArrayList<Daily>();

    /**
     * Passed as the "user" extra to the search, nearby and dice screens.
     */
    private User user;

    public SearchFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated hierarchy is kept in the field, so on later calls the same view is returned
        // and initView attaches fresh listeners to it.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_search, container, false);
        }

        // Reloaded on every onCreateView, so the extras built in the click handlers carry the most
        // recently stored user.
        user = LocalUserService.getUserInfo();
        initView();

        // Both tasks start on each onCreateView, so their results repopulate the rows every time.
        // Their onPostExecute returns early when getActivity() is null, i.e. the fragment is detached.
        new GetInfoSettingTask().execute();
        new DailyAdListTask().execute();
        return view;
    }

    public void initView() {

        rl_cons_search = (RelativeLayout) view.findViewById(R.id.rl_cons_search);
        rl_cons_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The Handler is created inside onClick on the UI thread, so the runnable runs on
                // the main looper 50 ms after the tap.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), SearchUserByConsActivity.class);
                        intent.putExtra("user", user);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }, 50);
            }
        });

        rl_book = (RelativeLayout) view.findViewById(R.id.rl_book);
        // Opens a fixed page in WebViewActivity at once, with no delay, no feature switch and no
        // transition animation.
        rl_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "http://www.starguide.example/wordpress/");
                intent.putExtra("title", "星座宝典");
                startActivity(intent);
            }
        });

        rl_near = (RelativeLayout) view.findViewById(R.id.rl_near);
        rl_near.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), UserListShowActivity.class);
                        intent.putExtra("user", user);
                        intent.putExtra("type", 1);//入口
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }, 50);
            }
        });

        rl_shai = (RelativeLayout) view.findViewById(R.id.rl_shai);
        rl_shai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent;
                        // When the "dice" switch is off, the fallback screen gets no user extra;
                        // the analytics event below is logged in both cases, after the transition
                        // is set.
                        if (LogicCorres.searchOnOff("dice")) {
                            intent = new Intent(getActivity(), AstrologicalDiceActivity.class);
                            intent.putExtra("user", user);
                        } else {
                            intent = new Intent(getActivity(), UnfinishActivity.class);
                        }
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        MobclickAgent.onEventValue(getActivity(), "event_tc_dice", null, 0);
                    }
                }, 50);
            }
        });

        rl_private = (RelativeLayout) view.findViewById(R.id.rl_private);
        rl_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {


                        Intent intent;
                        // The "astrologer" switch only chooses the target screen; neither branch
                        // passes the user.
                        if (LogicCorres.searchOnOff("astrologer")) {
                            intent = new Intent(getActivity(), StargazerActivity.class);
                        } else {
                            intent = new Intent(getActivity(), UnfinishActivity.class);
                        }
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }
                }, 50);
            }
        });

        rl_heart = (RelativeLayout) view.findViewById(R.id.rl_heart);
        rl_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Each branch builds its own intent and starts it, and the shared steps
                        // after the if run whichever branch was taken.
                        if (LogicCorres.searchOnOff("heartbeat")) {
                            Intent intent = new Intent(getActivity(), BeckoningSelectThreeActivity.class);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(getActivity(), UnfinishActivity.class);
                            startActivity(intent);

                        }
                        // Logged whether the switch is on or off, after the chosen activity has
                        // been started and before the transition is applied.
                        MobclickAgent.onEventValue(getActivity(), "event_heartbeat_enter", null, 0);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }, 50);

            }
        });

        rl_same = (RelativeLayout) view.findViewById(R.id.rl_same);
        rl_same.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The switch is checked at tap time; when it is off, the fallback opens
                // immediately, without the 50 ms delay or a transition animation.
                if (LogicCorres.searchOnOff("Similarity")) {
                    final SelUserTypeDialog dialog = new SelUserTypeDialog(getActivity());

                    // Centers the dialog; the attributes object read here is written back after
                    // setGravity.
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];

                    dialog.getWindow().setAttributes(params);

                    // Both menu choices open UserListShowActivity with selType 1 and request code
                    // 1000, differing only in the type extra, which is 9 for the first and 11 for
                    // the second.
                    dialog.setOnSelectSearchMenuListener(new SelUserTypeDialog.OnSelectSearchMenuListener() {
                        @Override
                        public void selectFirst() {

                            new Handler().postDelayed(new Runnable() {
                                public void run() {


                                    Intent intent = new Intent(getActivity(), UserListShowActivity.class);
                                    intent.putExtra("type", 9);
                                    intent.putExtra("selType", 1);
                                    startActivityForResult(intent, 1000);
                                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            }, 50);
                        }

                        @Override
                        public void selectSecond() {

                            new Handler().postDelayed(new Runnable() {
                                public void run() {


                                    Intent intent = new Intent(getActivity(), UserListShowActivity.class);
                                    intent.putExtra("type", 11);
                                    intent.putExtra("selType", 1);
                                    startActivityForResult(intent, 1000);
                                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            }, 50);
                        }
                    });
                    dialog.show();
                } else {
                    Intent intent = new Intent(getActivity(), UnfinishActivity.class);
                    startActivity(intent);
                }
            }
        });
        ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        // The empty listener makes the container clickable, so taps that land on it directly are
        // consumed here and do nothing.
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Only forwards to the superclass; no data is reloaded on resume, because both tasks start
     * from onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the server-driven section from list. Every existing child is removed first, so a
     * repeated task result never duplicates rows. One item is inflated per entry whose key equals
     * "double_template", and other keys are skipped. For example, three entries with one matching
     * key yield one row. Requires list to be non-null.
     */
    public void refresh(){
        ll_add_info = (LinearLayout) view.findViewById(R.id.ll_add_info);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        ll_add_info.removeAllViews();
        for(int i = 0;i<list.size();i++){
            if(list.get(i).getKey().equals("double_template")){
                View item_multiple = layoutInflater.inflate(R.layout.item_info_add,null);
                // Weight 1 on every row makes the rows share the container's free space equally
                // along its orientation.
                item_multiple.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0F));

                ImageView iv_icon = (ImageView) item_multiple.findViewById(R.id.iv_icon);
                // Loads the entry's phone icon through ImageManager, passing default_user as the
                // default image.
                ImageManager.getInstance().get(list.get(i).getVal().getIcon_phone(),iv_icon,R.drawable.default_user);

                TextView tv_font = (TextView) item_multiple.findViewById(R.id.tv_font);
                tv_font.setText(list.get(i).getVal().getName());

                RelativeLayout rl_show = (RelativeLayout) item_multiple.findViewById(R.id.rl_show);
                // The entry is stored on the row itself so the click handler reads the entry bound
                // at build time rather than the loop index, which has moved on by then.
                rl_show.setTag(list.get(i));
                rl_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Same dialog setup as rl_same, but each choice also forwards the tapped
                        // row's InfoCount as the "infoCount" extra.
                        final SelUserTypeDialog dialog = new SelUserTypeDialog(getActivity());

                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        int[] location = new int[2];
                        v.getLocationInWindow(location);
                        int x = location[0];
                        int y = location[1];

                        dialog.getWindow().setAttributes(params);

                        dialog.setOnSelectSearchMenuListener(new SelUserTypeDialog.OnSelectSearchMenuListener() {
                            @Override
                            public void selectFirst() {

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {


                                        Intent intent = new Intent(getActivity(), UserListShowActivity.class);
                                        intent.putExtra("type", 9);
                                        intent.putExtra("selType", 1);
                                        // v is final and still carries the tag set above, so each
                                        // row forwards its own InfoCount.
                                        intent.putExtra("infoCount",(InfoCount) v.getTag());
                                        startActivityForResult(intent, 1000);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                }, 50);
                            }

                            @Override
                            public void selectSecond() {

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {


                                        Intent intent = new Intent(getActivity(), UserListShowActivity.class);
                                        intent.putExtra("type", 11);
                                        intent.putExtra("selType", 1);
                                        intent.putExtra("infoCount",(InfoCount) v.getTag());
                                        startActivityForResult(intent, 1000);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                }, 50);
                            }
                        });
                        dialog.show();
                    }
                });

                ll_add_info.addView(item_multiple);
            }
        }
    }

    /**
     * Rebuilds the ad section from ad_list in its sorted order. Entries whose Android_link is null
     * or empty are skipped, so a list of four with one empty link yields three rows. Children are
     * cleared first, as in refresh.
     */
    public void refresh2(){
        ll_add_ad = (LinearLayout) view.findViewById(R.id.ll_add_ad);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        ll_add_ad.removeAllViews();
        for(int i = 0;i<ad_list.size();i++){
            if(ad_list.get(i).Android_link!= null && ad_list.get(i).Android_link.length()>0){
                View item_multiple = layoutInflater.inflate(R.layout.item_ad_add,null);
                // Same equal-weight layout as the info rows.
                item_multiple.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0F));

                ImageView iv_icon = (ImageView) item_multiple.findViewById(R.id.iv_icon);
                ImageManager.getInstance().get(ad_list.get(i).logo,iv_icon,R.drawable.default_user);

                TextView tv_title = (TextView) item_multiple.findViewById(R.id.tv_title);
                tv_title.setText(ad_list.get(i).gettitle());

                TextView tv_des = (TextView) item_multiple.findViewById(R.id.tv_des);
                tv_des.setText(ad_list.get(i).getcontent());

                LinearLayout ll_line = (LinearLayout) item_multiple.findViewById(R.id.ll_line);
                // The divider is hidden only on the row whose index is the last index of ad_list,
                // e.g. index 2 in a list of three. The check uses the position in ad_list, not the
                // position among the rows that were added.
                if(i==ad_list.size()-1){
                    ll_line.setVisibility(View.GONE);
                }else{
                    ll_line.setVisibility(View.VISIBLE);
                }

                RelativeLayout rl_ad = (RelativeLayout) item_multiple.findViewById(R.id.rl_ad);
                // Tagging the row lets the listener recover the exact Daily it was built from.
                rl_ad.setTag(ad_list.get(i));
                rl_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tagged ad supplies both the page title and the Android_link opened
                        // in WebViewActivity.
                        Daily d = (Daily) v.getTag();

                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("title", d.gettitle());
                        intent.putExtra("url", d.Android_link);
                        startActivity(intent);
                    }
                });

                ll_add_ad.addView(item_multiple);
            }
        }
    }

    /**
     * Orders ads by level compared as text through String.valueOf, so the order is lexicographic:
     * levels 2 and 10 become "2" and "10", and "10" sorts first because '1' precedes '2'. It is a
     * raw Comparator, so every element must be a Daily or the cast throws ClassCastException.
     */
    public class ComparatorUser  implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            Daily user0=(Daily) arg0;
            Daily user1=(Daily) arg1;
            int flag= String.valueOf(user0.level).compareTo(String.valueOf(user1.level));
            return flag;
        }
    }


    /**
     * Fetches the ad list off the UI thread; onPostExecute then runs on the UI thread, where it is
     * safe to rebuild views.
     */
    class DailyAdListTask extends AsyncTask<String, Void, Result<List<Daily>>> {

        @Override
        protected Result<List<Daily>> doInBackground(String... params) {
            return UserService.getADList();
        }

        @Override
        protected void onPostExecute(Result<List<Daily>> result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            if (result.isSuccess()) {
                // Empties the previous list object before the field is pointed at the new result;
                // the sort that follows reorders the returned list in place before refresh2 reads
                // it.
                ad_list.clear();
                ad_list = result.getReturnObj();
                ComparatorUser mc = new ComparatorUser();
                Collections.sort(ad_list, mc);
                refresh2();
            } else {
                // A failure shows a toast only when it has a non-empty message; otherwise it is
                // silent, and the rows already built stay on screen.
                if (result.getMsg()!= null && result.getMsg().length() > 0) {
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 设置第三栏信息
     */
    class GetInfoSettingTask extends AsyncTask<String, Void, Result<List<InfoCount>>> {

        @Override
        protected Result<List<InfoCount>> doInBackground(String... params) {
            // Runs on a background thread; the result, success or failure, is handed to
            // onPostExecute.
            return UserService.getInfoSetting();
        }

        @Override
        protected void onPostExecute(Result<List<InfoCount>> result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            // Failure is ignored without a message, so list keeps its previous value and the rows
            // already shown stay as they are.
            if (result.isSuccess()) {
                list = result.getReturnObj();
                refresh();
            }
        }
    }
}
