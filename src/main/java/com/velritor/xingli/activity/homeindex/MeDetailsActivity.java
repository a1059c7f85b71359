/*
 * Shows the signed-in user's profile page: portrait, name, title, three constellation badges, the
 * newest post with thumbnails, and a line of daily keywords. onCreate reads the cached user. If
 * that user has a constitle, the page is built at once; otherwise UserInfoTask fetches the profile
 * first and then builds it. Either way, RelationListTask runs once the user is settled.
 * UserInfoListTask and DailyKnowSuddenListTask run alongside and leave their results in the blog
 * and userKey fields. Those results are drawn straight away if the views exist, or later by
 * initView. A portrait change goes through PopupIconDialog, then onActivityResult codes
 * 1006/1007/1008, then CompressUpdateIcon, which chains PhotoSetTask.
 */
package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.NicknameSetActivity;
import com.velritor.xingli.activity.SetActivity;
import com.velritor.xingli.activity.TwodimensionCodeActivity;
import com.velritor.xingli.activity.calendartrue.CalendarCompActivity;
import com.velritor.xingli.activity.messageboard.CreateMessageActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardMineActivity;
import com.velritor.xingli.activity.messageboard.ShowLargeImageActivity;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.Photo;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageCompressUtil;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.PopupIconDialog;
import com.velritor.xingli.utils.BitmapUtil;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.StringUtils;
import com.velritor.xingli.utils.TextHighlight;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人主页
 */
public class MeDetailsActivity extends Activity {

    /**
     * Signed-in user as read from LocalUserService. UserInfoTask replaces it with the server copy,
     * and a nickname or portrait change reloads it. Every task and outgoing intent in this class
     * reads it.
     */
    private User user;
    private List<User> userList;
    /**
     * Keyword text built by DailyKnowSuddenListTask. It stays null until that task succeeds, and
     * initView checks it so a result that arrived before the views existed is still shown.
     */
    private String userKey;
    /**
     * Starts from the "type" extra (default 0). RelationListTask sets it to 1 when the user's own
     * id appears in the relation list.
     */
    private int type;
    /**
     * From the "backType" extra. Value 3 makes the back button, the back key and SearchUserTask
     * open HomeIndicatorActivity on its friends tab instead of only finishing.
     */
    private int backType;
    private RelativeLayout rl_comp, rl_back, rl_messagebox;

    private ImageView iv_portrait, iv_acc_edit, iv_set, iv_qr;
    private TextView tv_title, tv_name;

    private ImageView iv_cons_01, iv_cons_02, iv_cons_03, iv_cons_list;
    private TextView tv_cons_01, tv_cons_02, tv_cons_03;
    private LinearLayout ll_cons_01, ll_cons_02, ll_cons_03;
    /**
     * Constellation names from the index_cons_name array, indexed by the same ids as ShareData's
     * consId_r and iconConsId arrays.
     */
    String[] consName;

    private LinearLayout ll_blog;
    private Button btn_toblog;
    private TextView tv_content, tv_key;
    private ImageView iv_image01, iv_image02, iv_image03;
    /**
     * Newest post from UserInfoListTask. It stays null until then, and initView renders it if it
     * arrived before the views.
     */
    Blog blog;
    /**
     * Each task checks it for null before dismissing it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Camera capture file. Request 1006 sets it, and it is deleted once the cropped bitmap arrives
     * under 1008.
     */
    File tempFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_details);

        // Must come before the branch, since both paths and every task use this user's id.
        user = LocalUserService.getUserInfo();
        backType = getIntent().getIntExtra("backType", 0);
        type = getIntent().getIntExtra("type", 0);

        consName = getResources().getStringArray(
                R.array.index_cons_name);

        // A non-null constitle is taken to mean the cached profile is complete enough for
        // initView, which dereferences it for the title.
        if (user.getConstitle() != null) {
            initView();

            new RelationListTask().execute();
        } else {
            new UserInfoTask().execute();
        }

        new UserInfoListTask().execute();

        new DailyKnowSuddenListTask().execute();

    }

    /**
     * Looks up the views, wires every click handler and fills the header and badges from user. It
     * needs user, its constitle and its constellation to be non-null. onCreate or UserInfoTask
     * calls it once.
     */
    public void initView() {
        
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is posted as a 50 ms delayed runnable on a Handler bound to the main
                // looper. With backType 3 it opens HomeIndicatorActivity on TAB_FRIENDS, carrying
                // user, and then finishes; otherwise it only finishes. Both cases slide left-in,
                // right-out. onKeyDown and SearchUserTask repeat the same logic.
                if (backType == 3) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(MeDetailsActivity.this,
                                    HomeIndicatorActivity.class);
                            intent.putExtra("user", user);
                            intent.putExtra("toPage", HomeIndicatorActivity.TAB_FRIENDS);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left,
                                    R.anim.slide_out_right);
                            finish();
                        }
                    }, 50);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                            overridePendingTransition(R.anim.slide_in_left,
                                    R.anim.slide_out_right);
                        }
                    }, 50);
                }
            }
        });

        iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
        // The portrait address is the server base address followed by the user's photo path.
        // default_user shows while loading or on failure. With no user, an empty address is
        // passed, so only the default shows.
        if (user != null) {
            ImageManager.getInstance().get(
                    "https://api.astroapp.example" + user.getPhoto(), iv_portrait,
                    R.drawable.default_user);
        } else {
            ImageManager.getInstance().get("", iv_portrait,
                    R.drawable.default_user);
        }
        // The dialog sits at the bottom of the window. Its results come back to onActivityResult
        // with codes 1006, 1007 and 1008.
        iv_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupIconDialog actionDialog = new PopupIconDialog(
                        MeDetailsActivity.this);
                actionDialog.getWindow().setGravity(Gravity.BOTTOM);
                actionDialog.show();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        // Shows the display name, falling back to the account when the name is empty.
        if (user != null) {
            tv_name.setText(StringUtils.isEmpty(user.getName()) ? user.getAcc()
                    : user.getName());
        }

        iv_acc_edit = (ImageView) findViewById(R.id.iv_acc_edit);
        iv_acc_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeDetailsActivity.this,
                        NicknameSetActivity.class);
                intent.putExtra("user", user);
                // Request 666 makes onActivityResult call setAcc, which rereads user from the
                // local store.
                startActivityForResult(intent, 666);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                MobclickAgent.onEventValue(MeDetailsActivity.this, "event_user_set_nick", null, 0);
            }
        });

        tv_title.setText(user.getConstitle().gettitle());

        iv_cons_01 = (ImageView) findViewById(R.id.iv_cons_01);
        iv_cons_02 = (ImageView) findViewById(R.id.iv_cons_02);
        iv_cons_03 = (ImageView) findViewById(R.id.iv_cons_03);

        tv_cons_01 = (TextView) findViewById(R.id.tv_cons_01);
        tv_cons_02 = (TextView) findViewById(R.id.tv_cons_02);
        tv_cons_03 = (TextView) findViewById(R.id.tv_cons_03);

        ll_cons_01 = (LinearLayout) findViewById(R.id.ll_cons_01);
        ll_cons_02 = (LinearLayout) findViewById(R.id.ll_cons_02);
        ll_cons_03 = (LinearLayout) findViewById(R.id.ll_cons_03);

        // getRealConsIdThree returns three indices. Each one selects a background, an icon, a
        // weight and a name, and the label is the level text for that weight followed by the name.
        // Each index must be in range for all four arrays. For example, index 4 reads consId_r[4],
        // iconConsId[4], weights[4] and consName[4].
        int[] index_cons = LogicCorres.getRealConsIdThree(user);
        ll_cons_01.setBackgroundResource(ShareData.consId_r[index_cons[0]]);
        iv_cons_01.setBackgroundResource(ShareData.iconConsId[index_cons[0]]);
        tv_cons_01.setText(LogicCorres.getConsLevelByValue(user
                .getConstellation().getWeights()[index_cons[0]])
                + consName[index_cons[0]]);
        ll_cons_02.setBackgroundResource(ShareData.consId_r[index_cons[1]]);
        iv_cons_02.setBackgroundResource(ShareData.iconConsId[index_cons[1]]);
        tv_cons_02.setText(LogicCorres.getConsLevelByValue(user
                .getConstellation().getWeights()[index_cons[1]])
                + consName[index_cons[1]]);
        ll_cons_03.setBackgroundResource(ShareData.consId_r[index_cons[2]]);
        iv_cons_03.setBackgroundResource(ShareData.iconConsId[index_cons[2]]);
        tv_cons_03.setText(LogicCorres.getConsLevelByValue(user
                .getConstellation().getWeights()[index_cons[2]])
                + consName[index_cons[2]]);

        iv_cons_list = (ImageView) findViewById(R.id.iv_cons_list);
        // Opens the full constellation list for this user with type 1.
        iv_cons_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeDetailsActivity.this,
                        ShowUserConsList.class);
                intent.putExtra("user", user);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_image01 = (ImageView) findViewById(R.id.iv_image01);
        iv_image02 = (ImageView) findViewById(R.id.iv_image02);
        iv_image03 = (ImageView) findViewById(R.id.iv_image03);

        ll_blog = (LinearLayout) findViewById(R.id.ll_blog);
        // Opens this user's own message board after the same 50 ms delay used elsewhere.
        ll_blog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(MeDetailsActivity.this,
                                MessageBoardMineActivity.class);
                        intent.putExtra("user", user);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }, 50);
            }
        });

        tv_key = (TextView) findViewById(R.id.tv_key);
        rl_comp = (RelativeLayout) findViewById(R.id.rl_comp);
        // Opens CalendarCompActivity with the current user after a 50 ms delay.
        rl_comp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(MeDetailsActivity.this,
                                CalendarCompActivity.class);
                        intent.putExtra("user", user);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }, 50);
            }
        });

        btn_toblog = (Button) findViewById(R.id.btn_toblog);
        // Request 555 makes onActivityResult rerun UserInfoListTask, so a newly created post
        // replaces the one shown.
        btn_toblog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeDetailsActivity.this,
                        CreateMessageActivity.class);
                startActivityForResult(intent, 555);
            }
        });

        iv_set = (ImageView) findViewById(R.id.iv_set);
        iv_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeDetailsActivity.this,
                        SetActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });

        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        iv_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeDetailsActivity.this,
                        TwodimensionCodeActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                // Records the QR code event with a value of 0.
                MobclickAgent.onEventValue(MeDetailsActivity.this,
                        "event_user_qrcode", null, 0);
            }
        });

        // Tasks started in onCreate can finish before this method runs, for instance while
        // UserInfoTask is still fetching. Their setBlogContent and showUserKey calls then returned
        // early on null views, so the stored results are drawn here.
        if (blog != null) {
            setBlogContent();
        }
        if (userKey != null) {
            showUserKey();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Camera path: rebuilds the fixed file in external storage and passes its Uri to the
            // shared bitmapUtil on PopupIconDialog for cropping. Without a storage card it only
            // shows a toast.
            case 1006:
                if (BitmapUtil.hasSdcard()) {
                    tempFile = new File(Environment.getExternalStorageDirectory(),
                            BitmapUtil.PHOTO_FILE_NAME);
                    PopupIconDialog.bitmapUtil.crop(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(MeDetailsActivity.this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Picked-image path: crops the returned Uri, and does nothing when no data came back.
            case 1007:
                if (data != null) {
                    Uri uri = data.getData();
                    PopupIconDialog.bitmapUtil.crop(uri);
                }
                break;
            // Crop result: reads the bitmap from the "data" extra, removes the camera file and
            // starts the compress-and-upload task. Any exception, such as null data, is printed
            // and the request is dropped.
            case 1008:
                try {
                    Bitmap bm = data.getParcelableExtra("data");
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                    new CompressUpdateIcon(bm).execute();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            // Reloads the newest post after CreateMessageActivity returns.
            case 555:
                new UserInfoListTask().execute();
                break;
            case 666:
                setAcc();
                break;
        }
    }

    /**
     * Reloads the user from the local store and shows the account. Unlike initView, it does not
     * prefer the display name.
     */
    public void setAcc() {

        user = LocalUserService.getUserInfo();
        tv_name.setText(user.getAcc());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            if (backType == 3) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(MeDetailsActivity.this,
                                HomeIndicatorActivity.class);
                        intent.putExtra("user", user);
                        intent.putExtra("toPage", HomeIndicatorActivity.TAB_FRIENDS);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                        finish();
                    }
                }, 50);
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                    }
                }, 50);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Renders blog into the content text and up to three thumbnails. It returns early while
     * tv_content is null, meaning initView has not run, and initView calls it again later. It
     * needs blog to be non-null.
     */
    public void setBlogContent() {

        if (tv_content == null) {
            return;
        }
        if (blog.getIndMessage() != null) {
            // Only the marker-stripped text, element 0, is used here; the list of markers is
            // ignored.
            Object[] obj = getKeyCode(blog.getIndMessage().getcontent());
            // Text containing "@" is set as spannable so TextHighlight can attach spans, using "@"
            // and a space as delimiters. LinkMovementMethod lets the TextView deliver clicks on
            // link spans.
            if (((String)obj[0]).contains("@")) {
                tv_content.setText(((String)obj[0]), TextView.BufferType.SPANNABLE);
                TextHighlight th = new TextHighlight(this);
                th.textHighlightUserInfo(tv_content, "@", " ");
                tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tv_content.setText((String)obj[0]);
            }
        } else {
            tv_content.setText("");
        }
        // All three are hidden first, so a post with fewer images does not keep thumbnails from a
        // previously shown post.
        iv_image01.setVisibility(View.GONE);
        iv_image02.setVisibility(View.GONE);
        iv_image03.setVisibility(View.GONE);

        // Only the first three attachments get a thumbnail, but the viewer still receives every
        // one. For example, five attachments give thumbnails 0 to 2 and a viewer array of five
        // paths.
        if (blog.getAppendixes() != null) {
            for (int i = 0; i < blog.getAppendixes().length; i++) {
                if (i == 0) {
                    iv_image01.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().get(
                            "https://api.astroapp.example"
                                    + blog.getAppendixes()[i].getathumb(),
                            iv_image01, R.drawable.default_blog);
                } else if (i == 1) {
                    iv_image02.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().get(
                            "https://api.astroapp.example"
                                    + blog.getAppendixes()[i].getathumb(),
                            iv_image02, R.drawable.default_blog);
                } else if (i == 2) {
                    iv_image03.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().get(
                            "https://api.astroapp.example"
                                    + blog.getAppendixes()[i].getathumb(),
                            iv_image03, R.drawable.default_blog);
                }
            }
        }
        // One listener serves all three images. It maps the clicked view id to an index, builds
        // the full-size path of every attachment at click time, and opens ShowLargeImageActivity
        // at that index. It reads the blog field when clicked, not when attached.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = 0;
                switch (v.getId()) {
                    case R.id.iv_image01:
                        index = 0;
                        break;
                    case R.id.iv_image02:
                        index = 1;
                        break;
                    case R.id.iv_image03:
                        index = 2;
                        break;
                }
                String[] bm = new String[blog.getAppendixes().length];
                for (int i = 0; i < blog.getAppendixes().length; i++) {
                    bm[i] = blog.getAppendixes()[i].getapath();
                }
                Intent intent = new Intent(MeDetailsActivity.this,
                        ShowLargeImageActivity.class);
                intent.putExtra("images", bm);
                intent.putExtra("index", index);

                startActivity(intent);
            }
        };
        iv_image01.setOnClickListener(listener);
        iv_image02.setOnClickListener(listener);
        iv_image03.setOnClickListener(listener);
    }

    /**
     * Finds tokens made of '#', then 1 to 10 characters other than '*', then "_xy#". Element 0 of
     * the result is the text after cutting, for each match, that many characters from the start;
     * element 1 is the list of matched tokens in order. Example: "#ab_xy#hi" matches "#ab_xy#" (7
     * chars), giving "hi" and ["#ab_xy#"]. The cut always comes from the start, whatever the match
     * position. s must be non-null, since Pattern.matcher throws on null.
     */
    private Object[] getKeyCode(String s) {

        List<String> numList = new ArrayList<String>(); 

        // 查找形如 #..._xy# 的标记
        Pattern digitNumP = Pattern.compile("[#][^*]{1,10}[_][x][y][#]");                            // 正则式
        Matcher foundDigitNum = digitNumP.matcher(s);

        // 输出结果
        Object[] retObj = new Object[2];                 // 声明一组对象

        String rString = s;                        // 存放去掉标记后的字符串
        // find() keeps scanning the original s, while each cut shortens rString.
        while (foundDigitNum.find()) {
            String digitNumList = foundDigitNum.group();      // 找到符合条件的子串
            numList.add(digitNumList);                 // 存入列表

            // 从开头截掉与标记等长的部分
            rString = (String) rString.subSequence(digitNumList.length(), rString.length());             
        }
        retObj[0] = rString;                               // 结果存入数组
        retObj[1] = numList;

        return retObj;                                     // 返回
    }

    /**
     * Does nothing until initView has assigned tv_key; initView then calls it again.
     */
    public void showUserKey() {
        if (tv_key != null) {
            tv_key.setText(userKey);
        }
    }

    @Override
    public void onResume() {
        // Page tracking under the "SplashScreen" label plus session timing. onPause ends the same
        // label, so each start is paired with an end.
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    // 排序器，按 level 升序
    public class ComparatorUser implements Comparator {
        /**
         * Raw Comparator that casts both arguments to Daily, so any other type throws
         * ClassCastException. It returns -1, 0 or 1 for ascending level. Collections.sort is
         * stable, so equal levels keep their server order; levels 3, 1, 2 become 1, 2, 3.
         */
        public int compare(Object arg0, Object arg1) {
            Daily user0 = (Daily) arg0;
            Daily user1 = (Daily) arg1;

            int flag = 0;
            if (user0.level < user1.level) {
                flag = -1;
            } else if (user0.level == user1.level) {
                flag = 0;
            } else {
                flag = 1;
            }
            return flag;
        }
    }

    /**
     * Takes the cropped bitmap and, on a worker thread, scales it to fit within 500 by 500. It
     * saves the result as a PNG named by the current millisecond time in the "ixingyan" folder on
     * external storage, then uploads it with the user's id. Any exception during scaling, saving
     * or uploading becomes a failed Result carrying the compression failure message.
     */
    class CompressUpdateIcon extends AsyncTask<Void, Void, Result<Photo>> {
        private Bitmap bitmap;

        public CompressUpdateIcon(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Result<Photo> doInBackground(Void... params) {
            Result<Photo> result;
            try {
                String uid = user.getId();
                // 压缩
                int maxs = 500;
                Bitmap newBtp = ImageCompressUtil.compressBySize(bitmap, maxs, maxs);
                // The original is recycled once the scaled copy exists and must not be drawn
                // afterwards. The field is then pointed at the new bitmap.
                bitmap.recycle();

                bitmap = newBtp;

                String path = Environment.getExternalStorageDirectory() + "/ixingyan/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The timestamp gives each upload its own file name instead of overwriting an
                // earlier one.
                path = path + System.currentTimeMillis() + ".png";

                ImageTools.saveBitmap(newBtp, path);
                result = UserService.iconUpdate(uid, path);
            } catch (Exception e) {
                result = new Result<Photo>();
                result.setSuccess(false);
                result.setMsg("压缩图片失败");
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result<Photo> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                Photo photo = result.getReturnObj();

                user.setLargePhoto(photo.getLarge());
                user.setPhoto(photo.getPhoto());

                // Second step: registers the uploaded file as the user's photo. PhotoSetTask shows
                // the final success toast.
                new PhotoSetTask().execute(user.getId(), photo.getFile());

                // Stored before PhotoSetTask finishes, so the local copy keeps the new paths even
                // if that call fails.
                LocalUserService.storeUserInfo(user);

                ImageManager.getInstance().get(
                        "https://api.astroapp.example" + user.getPhoto(), iv_portrait,
                        R.drawable.default_user);

            } else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * Expects params[0] to be the user id and params[1] the uploaded file returned by the upload.
     * It toasts success, or the server message on failure.
     */
    class PhotoSetTask extends AsyncTask<String, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(String... params) {
            return UserService.editUserPhoto(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {

                Toast.makeText(getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();
            } else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

    }

    /**
     * Fetches the daily keyword list, sorts it by ascending level, builds userKey from the titles
     * and shows it. On failure it toasts any non-empty message.
     */
    class DailyKnowSuddenListTask extends
            AsyncTask<String, Void, Result<List<Daily>>> {

        @Override
        protected Result<List<Daily>> doInBackground(String... params) {
            return UserService.getDailyFortuneKeyList();
        }

        @Override
        protected void onPostExecute(Result<List<Daily>> result) {
            super.onPostExecute(result);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            List<Daily> dailyList = new ArrayList<Daily>();

            if (result.isSuccess()) {
                dailyList.clear();

                List<Daily> daily = result.getReturnObj();

                // 排序
                ComparatorUser comparatorUser = new ComparatorUser();
                // Sorts the returned list in place, so a successful result must carry a non-null
                // list.
                Collections.sort(daily, comparatorUser);

                // Reset on each run so a repeated run does not append to the previous text.
                userKey = new String();

                // The first item is added to hiDaily and its level, in the list itself, is
                // overwritten with hiLevel (0). Later items at level 0 are added, and the first
                // item below 0 ends the scan.
                int hiLevel = 0;
                List<Daily> hiDaily = new ArrayList<Daily>();
                for (int i = 0; i < daily.size(); i++) {
                    if (hiDaily.size() <= 0) {
                        hiDaily.add(daily.get(i));
                        daily.get(i).level = hiLevel;
                        continue;
                    } else if (daily.get(i).level == hiLevel) {
                        hiDaily.add(daily.get(i));
                    } else if (daily.get(i).level < hiLevel) {
                        hiLevel = daily.get(i).level;
                        break;
                    }
                }

                // 拼接关键字，超过 25 个字符时换行
                for(int i=0;i<daily.size();i++){
                    if((userKey+daily.get(i).gettitle()).length()>25){
                        userKey += "\n";   
                    }else{
                        userKey += daily.get(i).gettitle()+"  "; 
                    }
                    
                }

                // Shows the text now if initView has run; otherwise initView shows it.
                showUserKey();

            } else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(getApplicationContext(), result.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Fetches this user's posts with the given arguments and keeps the first as blog. An empty
     * list leaves the current blog unchanged. Runs from onCreate and after request 555.
     */
    class UserInfoListTask extends AsyncTask<String, Void, Result<List<Blog>>> {

        @Override
        protected Result<List<Blog>> doInBackground(String... params) {
            return BlogService.getBlogListUser(user.getId(), "2", 0, 1, 100);
        }

        @Override
        protected void onPostExecute(Result<List<Blog>> result) {
            super.onPostExecute(result);

            if (result.isSuccess()) {
                if (result.getReturnObj().size() > 0) {
                    blog = result.getReturnObj().get(0);

                    // setBlogContent reads views assigned in initView. If they are not built yet,
                    // initView shows the stored blog later.
                    setBlogContent();

                }
            } else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(getApplicationContext(), result.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class RelationListTask extends AsyncTask<String, Void, Result<List<User>>> {

        @Override
        protected Result<List<User>> doInBackground(String... params) {
            return UserService.getRelationList(LocalUserService.getUid(), "1",
                    "2", "", "0", "10000");
        }

        @Override
        protected void onPostExecute(Result<List<User>> result) {
            super.onPostExecute(result);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (result.isSuccess()) {
                userList = result.getReturnObj();

                for (User u : userList) {
                    if (user.getId().equals(u.getId())) {
                        type = 1;
                        break;
                    }
                }

            } else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(MeDetailsActivity.this, result.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends a server message using the user's id and fixed arguments. On success it toasts that
     * the request was sent, then leaves the page the same way the back button does.
     */
    class SearchUserTask extends AsyncTask<String, Void, Result<Msg>> {
        @Override
        protected Result<Msg> doInBackground(String... params) {
            return UserService.sendMsgServer(user.getId(), "1", "102", "0", "",
                    "");
        }

        @Override
        protected void onPostExecute(Result<Msg> result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {

                Toast.makeText(getApplicationContext(), "请求已发送",
                        Toast.LENGTH_SHORT).show();

                if (backType == 3) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(MeDetailsActivity.this,
                                    HomeIndicatorActivity.class);
                            intent.putExtra("user", user);
                            intent.putExtra("toPage", HomeIndicatorActivity.TAB_FRIENDS);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left,
                                    R.anim.slide_out_right);
                            finish();
                        }
                    }, 50);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                            overridePendingTransition(R.anim.slide_in_left,
                                    R.anim.slide_out_right);
                        }
                    }, 50);
                }
                
            } else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(getApplicationContext(), result.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fetches the full profile by the cached user's id, replaces user, builds the page and then
     * starts RelationListTask. On failure the views are never built, so the blog and keyword
     * results stay stored but are not shown.
     */
    class UserInfoTask extends AsyncTask<String, Void, Result<User>> {
        @Override
        protected Result<User> doInBackground(String... params) {
            return UserService.getUserInfo(user.getId());
        }

        @Override
        protected void onPostExecute(Result<User> result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (result.isSuccess()) {
                user = result.getReturnObj();

                initView();

                new RelationListTask().execute();

            } else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(getApplicationContext(), result.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
