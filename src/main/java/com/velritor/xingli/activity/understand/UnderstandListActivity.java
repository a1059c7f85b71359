/*
 * Shows the signed-in user's blog entries of kind "3" as pages in a ViewPager, using the depth
 * transition and an InfinitePagerAdapter wrapper. onCreate reads the intent extras, builds the
 * pager, shows a loading dialog and starts UserInfoListTask. Each task run fetches 10 entries from
 * offset page and prepends the usable tail of the batch to canUseBlog, then rebuilds the adapter
 * from the whole list. Selecting position 0 starts the next batch. The header back button and the
 * back key share one rule: backType 0 finishes, and backType 1 opens the home screen on the
 * fortune tab.
 */
package com.velritor.xingli.activity.understand;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.adapter.UnderStandAdapter;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.List;

public class UnderstandListActivity extends FragmentActivity {

    ViewPager viewPager;
    private UnderStandAdapter adapter;
    private List<Blog> list;
    private LoadingDialog loadingDialog;
    private RelativeLayout rl_back;
    private User user;
    private int backType;
    private int type;
    /**
     * Holds the most recent wrapper so that the static flush() can refresh it; it stays null until
     * the first non-empty fetch, so flush must not be called before then.
     */
    public static PagerAdapter wrappedAdapter;
    /**
     * Offset sent to the server, not a page number; it starts at 0 and is only reset from fetched.
     */
    int page = 0;
    /**
     * Running total of entries returned by all successful requests, including entries the
     * separator filter drops.
     */
    int fetched = 0;
    /**
     * Accumulates across fetches; each new batch's usable entries are inserted in front of the
     * older ones.
     */
    List<Blog> canUseBlog = new ArrayList<Blog>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_understand_list);
        // Read once; the background task uses its id for every request.
        user = LocalUserService.getUserInfo();
        // Only 0 and 1 are handled; any other value makes the back button and back key do nothing
        // visible.
        backType = getIntent().getIntExtra("backType", 0);
        type = getIntent().getIntExtra("type", 0);
        initView();
        loadingDialog = LoadingDialog.createDialog(UnderstandListActivity.this);
        // Dismissed in onPostExecute whether the first request succeeds or fails.
        loadingDialog.show();
        getUnderstandList();
    }

    public void getUnderstandList() {
        UserInfoListTask userInfoListTask = new UserInfoListTask();
        userInfoListTask.execute();
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (backType == 0) {
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else if (backType == 1) {
                    // The home screen starts after a 50 ms delay, and this activity finishes only
                    // after that launch.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent it = new Intent(UnderstandListActivity.this, HomeIndicatorActivity.class);
                            it.putExtra("toPage", HomeIndicatorActivity.TAB_FORTUNE);
                            startActivity(it);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            finish();
                        }
                    }, 50L);
                }
            }
        });
        // Instantiate a ViewPager, and a PagerAdapter.
        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new UnderStandAdapter(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 0) {
                    System.out.println("******************************");
                    System.out.println(arg0);
                    System.out.println(canUseBlog.size());
                    // The next request's offset is the number of entries fetched so far, not a
                    // page index. With 10 entries fetched, page becomes 10, and the same 10-item
                    // call asks for items from offset 10.
                    page = fetched;
                    UserInfoListTask userInfoListTask = new UserInfoListTask();
                    userInfoListTask.execute();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The negative 40 dp margin makes neighbouring pages overlap. The offscreen limit of 6
        // keeps up to six pages on each side attached, so the transformer can apply to them.
        viewPager.setPageMargin(-SystemOrder.dip2px(40));
        viewPager.setOffscreenPageLimit(6);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    public static void flush() {
        // Refreshes whichever wrapper the last non-empty fetch installed.
        wrappedAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, not key repeats, and returning true consumes it. For
        // backType 1 the two 50 ms delays add up, so the home screen opens about 100 ms after the
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (backType == 0) {
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    } else if (backType == 1) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent it = new Intent(UnderstandListActivity.this, HomeIndicatorActivity.class);
                                it.putExtra("toPage", HomeIndicatorActivity.TAB_FORTUNE);
                                startActivity(it);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                finish();
                            }
                        }, 50L);
                    }
                }
            }, 50L);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    class UserInfoListTask extends AsyncTask<String, Void, Result<List<Blog>>> {

        @Override
        protected Result<List<Blog>> doInBackground(String... params) {

            // Asks for kind "3", offset page and count 10; page is read when this runs on the
            // background thread.
            return UserService.getUserInfoList(user.getId(), "3", page, 10);
        }

        @Override
        protected void onPostExecute(Result<List<Blog>> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                list = result.getReturnObj();
                // Counts every returned entry, so the next offset also skips past entries the
                // filter dropped.
                fetched += list.size();
                if (list.size() > 0) {
                    // Walks the batch from the end and stops at the first entry whose daily has
                    // separate == 1; that entry and everything before it are dropped. Inserting at
                    // index 0 keeps the batch order. Example: batch [a, b(separate=1), c, d] puts
                    // [c, d] at the front of canUseBlog, and a and b are skipped.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getDaily() != null && list.get(i).getDaily().getseparate() == 1) {
                            break;
                        } else {
                            canUseBlog.add(0, list.get(i));
                        }
                    }
                    // Every non-empty fetch clears the adapter, refills it with the full
                    // accumulated list and sets a fresh wrapper on the pager.
                    if (canUseBlog.size() > 0) {
                        adapter.clear();
                        adapter.addList(canUseBlog);
                        adapter.notifyDataSetChanged();
                        wrappedAdapter = new InfinitePagerAdapter(adapter);
                        viewPager.setAdapter(wrappedAdapter);
                    }
                } else {
                    // An empty batch leaves the pager unchanged and stores "false" as the
                    // understand state.
                    LocalUserService.storeUnderstandState("false");
                }
            } else {
                // A failure with no message shows nothing.
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();

                }
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Posts params[0] as kind "3" with "0". A failed post shows the server message, and success is
     * silent.
     */
    class AddUserInfoTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {

            // Must be executed with at least one string argument, or params[0] throws
            // ArrayIndexOutOfBoundsException.
            return UserService.addUserInfo(params[0], "3", "0");
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (!result.isSuccess()) {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Swings pages in [-1, 1] about their bottom centre by 20° times the position, so position
     * -0.5 gives -10°. Pages further out are reset to no rotation.
     */
    public class RotateDownPageTransformer implements ViewPager.PageTransformer {
        private static final float ROT_MAX = 20.0f;
        private float mRot;

        public void transformPage(View view, float position) {
            Log.e("TAG", view + " , " + position);
            if (position < -1) {
                view.setRotation(0);
            } else if (position <= 1) {
                if (position < 0) {
                    mRot = (ROT_MAX * position);
                    view.setPivotX(view.getMeasuredWidth() * 0.5f);
                    view.setPivotY(view.getMeasuredHeight());
                    view.setRotation(mRot);
                } else {
                    mRot = (ROT_MAX * position);
                    view.setPivotX(view.getMeasuredWidth() * 0.5f);
                    view.setPivotY(view.getMeasuredHeight());
                    view.setRotation(mRot);
                }
            } else {
                view.setRotation(0);
            }
        }
    }

    /**
     * Shrinks pages in [-1, 1] to max(0.85, 1 - |position|) and fades them from 1 down to 0.5.
     * Example: position 0.1 gives scale 0.9 and alpha 0.5 + (0.05 / 0.15) × 0.5 ≈ 0.67. Pages
     * outside that range are hidden.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            Log.e("TAG", view + " , " + position);

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // These are the gaps the shrink leaves at each edge. Shifting by them pulls
                // shrunken side pages back toward the centre.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Applied to the pager in initView. Pages at or left of centre slide normally at full size. A
     * page on the right is pinned in place while it fades and shrinks, e.g. position 0.4 gives
     * alpha 0.6, scale 0.75 + 0.25 × 0.6 = 0.9 and a shift of -0.4 page widths.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Rotates pages about the vertical axis by 90° times the position, e.g. -0.5 gives -45°. A
     * left page pivots on its right edge and a right page on its left edge, which forms a cube;
     * pages at or beyond ±1 are hidden.
     */
    public class CubeTransformer implements ViewPager.PageTransformer {
        public void transformPage(View view, float position) {
            if (position <= -1.0F) {
                view.setAlpha(0.0F);
            } else if (position <= 0.0F) {
                view.setAlpha(1.0F);
                view.setPivotX(view.getMeasuredWidth());
                view.setPivotY(view.getMeasuredHeight() * 0.5F);
                view.setRotationY(90.0F * position);
            } else if (position <= 1.0F) {
                view.setAlpha(1.0F);
                view.setPivotX(0.0F);
                view.setPivotY(view.getMeasuredHeight() * 0.5F);
                view.setRotationY(90.0F * position);
            } else {
                view.setAlpha(0.0F);
            }
        }
    }
}
