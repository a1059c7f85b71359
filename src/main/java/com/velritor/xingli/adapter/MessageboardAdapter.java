/*
 * Binds a list of message-board posts to rows of R.layout.item_messageboard for a list view and
 * wires each row's taps to screens, dialogs and background requests. Callers fill or replace the
 * post list through the list methods and then call flush or refurbish to redraw. getView rebuilds
 * every row from its Blog: author avatar and frame, constellation badge, text with highlighted
 * mentions, up to three thumbnails, counts and like state. The like and delete taps start
 * AsyncTasks whose onPostExecute, on the UI thread, changes the same Blog objects or the list and
 * then triggers a redraw. The like flow hands its Blog to the task through the shared currentBlog
 * field.
 */
package com.velritor.xingli.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.UserDetailsActivity;
import com.velritor.xingli.activity.image.ImagePagerActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardContentActivity;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.SelectButtonDialog;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.TextHighlight;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短消息列表数据显示的适配器
 */
public class MessageboardAdapter extends BaseAdapter {


    int mRightWidth = 0;

    /**
     * Used to inflate rows, load resources, show toasts and start activities. The click handlers
     * cast it to Activity, so it must be an Activity.
     */
    Context context;

    /**
     * Backs getCount and getItem. It starts empty, and every add or remove changes whichever list
     * is held at that moment.
     */
    List<Blog> blogList;
    /**
     * Constellation names, looked up by the same index used for ShareData.consId_r and
     * ShareData.iconConsId in getView.
     */
    String[]   consName;




    public MessageboardAdapter(Context context) {
        this.context = context;
        this.blogList = new ArrayList<Blog>(0);
        consName = context.getResources().getStringArray(R.array.index_cons_name);
    }


    /**
     * Keeps the caller's list itself, not a copy, so later addList, addData, clear and deletions
     * change the caller's list too. Nothing is redrawn until flush or refurbish is called.
     */
    public void setBlogList(List<Blog> blogs) {
        blogList = blogs;
    }


    /**
     * The raw List is added unchecked. An element that is not a Blog fails only later, at the cast
     * in getView.
     */
    @SuppressWarnings("unchecked")
    public void addList(List blogs) {
        blogList.addAll(blogs);
    }


    /**
     * The cast happens here, so a non-Blog argument throws ClassCastException at once, before
     * anything is added.
     */
    public void addData(Object blog) {
        blogList.add((Blog) blog);
    }


    public void clear() {
        blogList.clear();
    }


    @Override
    public int getCount() {
        return blogList.size();
    }


    @Override
    public Object getItem(int position) {
        return blogList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when posts are removed or
        // inserted.
        return position;
    }


    /**
     * 视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard holder pattern: a new row is inflated and its child views are looked up once
        // and stored in the view's tag. Recycled rows read the holder back, so every visible field
        // below must be set on each call, because a reused row still shows the previous post.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root layout parameters of the row layout are not
            // applied from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_messageboard, null);
            viewHolder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.ll_showmenu = (LinearLayout) convertView.findViewById(R.id.ll_showmenu);
            viewHolder.iv_image01 = (ImageView) convertView.findViewById(R.id.iv_image01);
            viewHolder.iv_image02 = (ImageView) convertView.findViewById(R.id.iv_image02);
            viewHolder.iv_image03 = (ImageView) convertView.findViewById(R.id.iv_image03);
            viewHolder.iv_image01_bg = (ImageView) convertView.findViewById(R.id.iv_image01_bg);
            viewHolder.iv_image02_bg = (ImageView) convertView.findViewById(R.id.iv_image02_bg);
            viewHolder.iv_image03_bg = (ImageView) convertView.findViewById(R.id.iv_image03_bg);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.ll_back_cons = (LinearLayout) convertView.findViewById(R.id.ll_back_cons);


            viewHolder.iv_blogtop = (ImageView) convertView.findViewById(R.id.iv_blogtop);
            viewHolder.ll_cons = (LinearLayout) convertView.findViewById(R.id.ll_cons);
            viewHolder.iv_cons = (ImageView) convertView.findViewById(R.id.iv_cons);
            viewHolder.tv_cons = (TextView) convertView.findViewById(R.id.tv_cons);

            viewHolder.ll_button_good = (LinearLayout) convertView.findViewById(R.id.ll_button_good);
            viewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            viewHolder.iv_good = (ImageView) convertView.findViewById(R.id.iv_good);
            viewHolder.tv_num_good = (TextView) convertView.findViewById(R.id.tv_num_good);
            viewHolder.bg_star_photo = (ImageView) convertView.findViewById(R.id.bg_star_photo);
            convertView.setTag(viewHolder);

        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final Blog blog = (Blog) getItem(position);
        // Stored under the R.id.tag_second key so it sits beside the ViewHolder in the plain tag
        // without replacing it.
        convertView.setTag(R.id.tag_second, blog);
        // Turns the author's sun sign into an index. That one index selects the badge background,
        // the icon, the name from consName and the weight passed to getConsLevelByValue. The badge
        // text is the level label followed by the name.
        int constellation = LogicCorres.GetConsIndexByLong(blog.getUser().getConstellation()
               .getSun());
        viewHolder.ll_cons.setBackgroundResource(ShareData.consId_r[constellation]);
        viewHolder.iv_cons.setBackgroundResource(ShareData.iconConsId[constellation]);
        viewHolder.tv_cons.setText(LogicCorres.getConsLevelByValue(blog.getUser()
               .getConstellation().getWeights()[constellation])
                                   + consName[constellation]);


        // Type 101 shows iv_blogtop and every other type hides it. Both branches are needed
        // because of row recycling.
        if (blog.getType() == 101) {
            viewHolder.iv_blogtop.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.iv_blogtop.setVisibility(View.GONE);
        }
        final User user = blog.getUser();
        if (blog.getanonymous() == 0) {
            if (user != null && user.getPhoto() != null) {
                // The photo is a path relative to the API host and is joined to it here.
                // R.drawable.default_icon is the placeholder while the image loads or if it fails.
                ImageManager.getInstance().get("https://api.starapp.example" + user.getPhoto(),
                                               viewHolder.iv_portrait,
                                               R.drawable.default_icon);
                viewHolder.bg_star_photo.setVisibility(View.VISIBLE);
                // The frame picks "both" when a user is a star and an expert. It is hidden when
                // neither applies. A user without a photo gets the default icon and no frame.
                if (user.getStar() && user.getExpert()) {
                    viewHolder.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
                }
                else if (user.getStar()) {
                    viewHolder.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
                }
                else if (user.getExpert()) {
                    viewHolder.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
                }
                else {
                    viewHolder.bg_star_photo.setVisibility(View.GONE);
                }
            }
            else {
                ImageManager.getInstance().get("", viewHolder.iv_portrait, R.drawable.default_icon);
                viewHolder.bg_star_photo.setVisibility(View.GONE);
            }
            // Both assignments write the same account name. The constellation views are made
            // visible again because an anonymous post bound earlier to this recycled row hides
            // them.
            viewHolder.tv_name.setText(user.getAcc());
            viewHolder.tv_name.setText(user.getAcc());
            viewHolder.ll_cons.setVisibility(View.VISIBLE);
            viewHolder.iv_cons.setVisibility(View.VISIBLE);
            viewHolder.tv_cons.setVisibility(View.VISIBLE);
            viewHolder.ll_back_cons.setVisibility(View.VISIBLE);
        }
        else if (blog.getanonymous() == 1) {
            // The anonymous avatar is picked by the numeric post id modulo the avatar count. With
            // id "7" and 5 avatars the index is 2, so a post always gets the same avatar. A
            // non-numeric id makes parseInt throw here.
            // 匿名用户按说说 id 选取固定的匿名头像
            ImageManager.getInstance().get("",
                                           viewHolder.iv_portrait,
                                           ShareData.anon_head[Integer.parseInt(blog.getid())
                                                               % ShareData.anon_head.length]);
            viewHolder.bg_star_photo.setVisibility(View.GONE);
            viewHolder.tv_name.setText("匿名" + blog.getid());
            // This changes the shared User object held by the Blog, so anything given this user
            // later, such as the content screen opened from rl_content, sees the pseudonym instead
            // of the account name.
            user.setAcc("匿名" + blog.getid());
            viewHolder.ll_cons.setVisibility(View.GONE);
            viewHolder.iv_cons.setVisibility(View.GONE);
            viewHolder.tv_cons.setVisibility(View.GONE);
            viewHolder.ll_back_cons.setVisibility(View.GONE);
        }
        // Tapping the avatar opens the author's profile with "from" set to 2. For anonymous posts
        // it shows a toast instead. The launch is posted with a 50 ms delay on a Handler bound to
        // the current UI thread.
        viewHolder.iv_portrait.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (blog.getanonymous() != 1) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent(context,
                                               UserDetailsActivity.class);
                            intent.putExtra("user", user);
                            intent.putExtra("from", 2);
                            context.startActivity(intent);
                            // 实现界面之间切换时要滑动效果的方法
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_right,
                                                                           R.anim.slide_out_left);
                        }
                    }, 50L);
                }
                else {
                    Toast.makeText(context.getApplicationContext(), "我匿名了，你看不到我，你看不到我......",
                                   Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Only the exact string "1" selects the male background. Any other value, including an
        // empty string, selects the female one.
        if (user.getGender().equals("1")) {
            viewHolder.ll_back_cons
           .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.male_selecter));
        }
        else {
            viewHolder.ll_back_cons
           .setBackgroundDrawable(context.getResources().getDrawable(R.drawable.female_selecter));
        }
        // The upload time's dashes become dots, so "yyyy-MM-dd" is shown as "yyyy.MM.dd" after the
        // prefix.
        viewHolder.tv_date.setText("发布于 " + blog.getuptime().replace("-", "."));


        if (blog.getIndMessage() != null) {
            // getKeyCode returns the processed text in slot 0. When it contains "@", TextHighlight
            // marks spans from "@" up to a space, and LinkMovementMethod makes those spans
            // clickable.
            Object[] obj = getKeyCode(blog.getIndMessage().getcontent());
            if (((String) obj[0]).contains("@")) {
                viewHolder.tv_content.setText((String) obj[0], TextView.BufferType.SPANNABLE);
                TextHighlight th = new TextHighlight(context);
                th.textHighlightUserInfo(viewHolder.tv_content, "@", " ");
                viewHolder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            }
            else {
                viewHolder.tv_content.setText((String) obj[0]);
            }
        }
        else {
            // Posts with no message body get empty text so a recycled row does not keep the
            // previous post's text.
            viewHolder.tv_content.setText("");
        }


        viewHolder.tv_num.setText("" + blog.getCommentscount());
        viewHolder.tv_num_good.setText("" + blog.getLikescount());


        // All three thumbnail slots and their frames are hidden first. Then only as many as the
        // post has are shown, so a recycled row never keeps old images.
        viewHolder.iv_image01.setVisibility(View.GONE);
        viewHolder.iv_image02.setVisibility(View.GONE);
        viewHolder.iv_image03.setVisibility(View.GONE);
        viewHolder.iv_image01_bg.setVisibility(View.GONE);
        viewHolder.iv_image02_bg.setVisibility(View.GONE);
        viewHolder.iv_image03_bg.setVisibility(View.GONE);


        if (blog.getAppendixes() != null) {
            // Only indexes 0 to 2 have a slot, so a fourth or later attachment gets no thumbnail.
            // The image pager below still receives all of them.
            for (int i = 0; i < blog.getAppendixes().length; i++) {


                if (i == 0) {
                    viewHolder.iv_image01.setVisibility(View.VISIBLE);
                    viewHolder.iv_image01_bg.setVisibility(View.VISIBLE);
                    // Thumbnails use the small getathumb path on the API host, with default_blog
                    // as the placeholder.
                    ImageManager.getInstance().get("https://api.starapp.example"
                                                           + blog.getAppendixes()[i].getathumb(),
                                                   viewHolder.iv_image01,
                                                   R.drawable.default_blog);
                }
                else if (i == 1) {
                    viewHolder.iv_image02.setVisibility(View.VISIBLE);
                    viewHolder.iv_image02_bg.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().get("https://api.starapp.example"
                                                           + blog.getAppendixes()[i].getathumb(),
                                                   viewHolder.iv_image02,
                                                   R.drawable.default_blog);
                }
                else if (i == 2) {
                    viewHolder.iv_image03.setVisibility(View.VISIBLE);
                    viewHolder.iv_image03_bg.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().get("https://api.starapp.example"
                                                           + blog.getAppendixes()[i].getathumb(),
                                                   viewHolder.iv_image03,
                                                   R.drawable.default_blog);
                }


            }
        }


        // Opens a two-button dialog. The first button deletes or reports and the second shares.
        // Which first button is shown depends on who is looking.
        viewHolder.ll_showmenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {


                SelectButtonDialog dialog = new SelectButtonDialog(context);
                // The window attributes are read and written back unchanged, and only the centred
                // gravity is set. The computed tap location is not applied to the dialog.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                dialog.getWindow().setGravity(Gravity.CENTER);
                int[] location = new int[2];
                v.getLocationInWindow(location);
                dialog.getWindow().setAttributes(params);


                // The viewer may delete if they wrote the post or hold any role with code "1", "2"
                // or "5". Otherwise the first button becomes a report action.
                boolean operate_type = false;
                /* 判断是否是自己发的说说 */
                User u = LocalUserService.getUserInfo();
                boolean isShow = false;
                for (int i = 0; i < u.getRoles().length; i++) {
                    if (u.getRoles()[i].getrole().equals("1")
                                   || u.getRoles()[i].getrole().equals("2")
                                   || u.getRoles()[i].getrole().equals("5")) {
                        isShow = true;
                    }
                }
                if (user.getId().equals(LocalUserService.getUid()) || isShow) {
                    operate_type = true;
                }
                if (operate_type) {
                    // For a type 101 post the first button is hidden even for someone allowed to
                    // delete, so only sharing is left.
                    if (blog.getType() == 101) {
                        dialog.hideFirstButton();
                    }
                    dialog.setFirstText("删除");
                }
                else {
                    dialog.setFirstText("举报");
                }
                // A final copy is needed so the anonymous listener can read the decision.
                final boolean z = operate_type;
                dialog
               .setOnSelectSearchMenuListener(new SelectButtonDialog.OnSelectSearchMenuListener() {

                    @Override
                    public void selectFirst() {
                        if (z) {
                            new DelBlogTask().execute(blog.getid());
                        }
                        else {
                            // Reporting only shows a confirmation toast. No request is sent from
                            // this class.
                            dialog();
                        }
                    }


                    @Override
                    public void selectSecond() {
                        share();
                    }
                });
                dialog.show();


            }
        });


        // One listener serves all three thumbnails. The id of the tapped view becomes the pager's
        // starting index, for example iv_image02 gives 1.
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


                    default:
                        break;
                }


                // Collects the full-size getapath paths for every attachment, not the thumbnails,
                // in attachment order, so the index matches the slot that was tapped.
                String[] bm = new String[blog.getAppendixes().length];
                for (int i = 0; i < blog.getAppendixes().length; i++) {
                    bm[i] = blog.getAppendixes()[i].getapath();
                }


                ArrayList<String> imageUrls = new ArrayList<String>();
                for (int i = 0; i < bm.length; i++) {
                    imageUrls.add(bm[i]);
                }


                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", index);
                ((Activity) context).startActivity(intent);
            }
        };


        viewHolder.iv_image01.setOnClickListener(listener);
        viewHolder.iv_image02.setOnClickListener(listener);
        viewHolder.iv_image03.setOnClickListener(listener);


        // Tapping the body opens the post's detail screen with the user and blog, after the same
        // 50 ms delay. startActivityForResult uses request code 10, so the hosting Activity gets
        // the result under that code.
        viewHolder.rl_content.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(context,
                                           MessageBoardContentActivity.class);
                        intent.putExtra("user", user);
                        intent.putExtra("blog", blog);
                        ((Activity) context).startActivityForResult(intent, 10);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right,
                                                                       R.anim.slide_out_left);
                    }
                }, 50L);
            }
        });


        // Only a liked value of exactly "1" shows the filled icon. Null or any other value shows
        // the empty one.
        if (blog.getLiked() != null && blog.getLiked().equals("1")) {
            viewHolder.iv_good.setBackgroundResource(R.drawable.icon_good_blog);
        }
        else {
            viewHolder.iv_good.setBackgroundResource(R.drawable.icon_ungood_blog);
        }
        // The holder is attached to the button so the click handler can reach this row's iv_good
        // through the clicked view.
        viewHolder.ll_button_good.setTag(viewHolder);
        viewHolder.ll_button_good.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {


                // A like is sent only when liked is exactly "0", so a post already liked, or one
                // with null, is ignored. The icon turns filled and animates right away, before the
                // server answers. currentBlog tells ToGoodTask which Blog to update when it
                // finishes.
                if (blog.getLiked() != null && blog.getLiked().equals("0")) {
                    currentBlog = blog;
                    ViewHolder holder = (ViewHolder) view.getTag();
                    holder.iv_good.setBackgroundResource(R.drawable.icon_good_blog);
                    new ToGoodTask().execute(blog.getid());
                    showAnimation(holder.iv_good);
                }
            }
        });




        return convertView;
    }


    /**
     * Reports whether the content holds at least one tag of the form '#', one to ten characters
     * other than '*', then "_xy#".
     */
    private boolean isKeyCode(String content) {
        String reg = "[#][^*]{1,10}[_][x][y][#]";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(content);
        return m.find();
    }


    /**
     * Returns a two-slot array. Slot 1 is the list of matched tags, in order. Slot 0 is the
     * content with, for each match, that many characters cut from the front of the text.
     */
    private Object[] getKeyCode(String content) {
        String tag = "[#][^*]{1,10}[_][x][y][#]";


        List<String> list = new ArrayList<String>();


        Pattern digitNumP = Pattern.compile(tag);
        Matcher foundDigitNum = digitNumP.matcher(content);
        String s = content;


        Object[] retObj = new Object[2];
        while (foundDigitNum.find()) {
            String digitNumList = foundDigitNum.group();
            list.add(digitNumList);
            s = (String) s.subSequence(digitNumList.length(), s.length());
        }


        retObj[0] = s;
        retObj[1] = list;
        return retObj;
    }


    /**
     * Only tells the user the report was sent.
     */
    protected void dialog() {
        Toast.makeText(context, "您的举报已经发出", Toast.LENGTH_SHORT).show();
    }


    // 分享函数
    private void share() {


        String title = "星座星语";


        String url = "http://www.starapp.example/app/stars";


        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks
       .setText("关于星座的点点滴滴，秘密，吐槽，共鸣……只缺你一个了！http://www.starapp.example/app/stars");
        oks.setUrl(url);
        oks.setSiteUrl(url);


        oks.setSilent(false);//让其弹出分享的对话框


        // 截取当前屏幕作为分享图片
        Bitmap b = ImageTools.takeScreenShot((Activity) context);
        // The file name here and in setImagePath must match, because the share reads the image
        // back from ImageManager.DEFAULT_CACHE_FOLDER under that name.
        ImageTools.saveBitmap2file(b, "sharestar.jpg");


        oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER + "sharestar.jpg");
        oks.show(context);
    }


    /**
     * 刷新适配器
     */
    public void flush() {
        notifyDataSetChanged();
    }


    /**
     * Same redraw as flush. ToGoodTask calls this after a like succeeds.
     */
    public void refurbish() {
        notifyDataSetChanged();


    }


    /**
     * Sends a like in the background. On success it adds one to currentBlog's like count, sets
     * liked to "1" and redraws, so the row is rebuilt with the new count and icon. On failure it
     * shows the server message only if it is non-empty.
     */
    class ToGoodTask extends AsyncTask<String, Void, Result<Void>> {


        @Override
        protected Result<Void> doInBackground(String... params) {
            // Runs off the UI thread. params[0] is the post id passed to execute.
            return MsgService.addLike(params[0]);

        }


        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                currentBlog.setLikescount(currentBlog.getLikescount() + 1);
                currentBlog.setLiked("1");
                refurbish();
            }
            else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * The post whose like is in flight. It is set in the like click handler and read when
     * ToGoodTask finishes.
     */
    Blog currentBlog;
    Msg  currentMsg;


    /**
     * Holds the child views of one inflated row. It is stored as the row's tag so findViewById
     * runs only once per row.
     */
    class ViewHolder {


        ImageView       iv_blogtop;
        ImageView       iv_portrait;
        TextView        tv_name;
        TextView        tv_date;
        TextView        tv_content;
        LinearLayout    ll_showmenu;


        LinearLayout    ll_showImage;


        ImageView       iv_image01;
        ImageView       iv_image01_bg;
        ImageView       iv_image02;
        ImageView       iv_image02_bg;
        ImageView       iv_image03;
        ImageView       iv_image03_bg;
        TextView        tv_num;


        LinearLayout    ll_back_cons;
        LinearLayout    ll_cons;
        ImageView       iv_cons;
        TextView        tv_cons;


        LinearLayout    ll_button_good;
        RelativeLayout  rl_content;
        ImageView       iv_good;
        TextView        tv_num_good;
        ImageView       bg_star_photo;
    }


    /**
     * Deletes a post by id in the background. On success it removes the first list entry with that
     * id and redraws. On failure it shows the server message when there is one.
     */
    class DelBlogTask extends AsyncTask<String, Void, Result<Void>> {


        String blogid;


        @Override
        protected Result<Void> doInBackground(String... blog) {
            // The id is saved in a field so onPostExecute, which gets only the result, knows which
            // entry to remove.
            blogid = blog[0];
            return MsgService.delBlog(blog[0]);
        }


        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();


                // Stops at the first match, so only one entry is removed even if the id appears
                // more than once. If no entry matches, the list is left as it is.
                for (int i = 0; i < blogList.size(); i++) {
                    if (blogList.get(i).getid().equals(blogid)) {
                        blogList.remove(i);
                        flush();
                        break;
                    }
                }
            }
            else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Only iv_good is animated. It shrinks from 1.5 times to 0.8 times its size around its centre
     * over 1000 ms, speeding up as it goes. Any other view id does nothing.
     */
    private void showAnimation(View v) {


        switch (v.getId()) {
            case R.id.iv_good:


                ScaleAnimation scale = new ScaleAnimation(1.5f,
                       0.8f, 1.5f, 0.8f,
                       Animation.RELATIVE_TO_SELF, 0.5f,
                       Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(1000);// 设置动画时间


                scale.setInterpolator(AnimationUtils.loadInterpolator(context,
                       android.R.anim.accelerate_interpolator));


                v.startAnimation(scale);


                break;
        }


    }
}
