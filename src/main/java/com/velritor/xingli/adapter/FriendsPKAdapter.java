/*
 * Builds a fixed 13-row comparison between the local user and a chosen user. Row 0 shows both
 * portraits, names and badges, plus a match score that counts up. Rows 1 to 12 each take one sign
 * from icon_res and back_res and animate two bars whose widths follow each user's weight for that
 * sign. setPkUser must be called before the list is drawn, since every row reads pkUser. The score
 * is either given by setScore or, when not positive, computed in showNum from both users' per-sign
 * values and stored through DataDatabaseManager; it is then counted up by a worker thread posting
 * ticks to mHandler.
 */
package com.velritor.xingli.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.data.DataDatabaseManager;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.ImageManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FriendsPKAdapter extends BaseAdapter {

    /**
     * Indexed by position - 1 for rows 1 to 12, so it needs twelve entries, one per sign.
     */
    int[] icon_res = {R.drawable.icon_baiyang_s, R.drawable.icon_jinniu_s, R.drawable.icon_shuangzi_s,
            R.drawable.icon_juxie_s, R.drawable.icon_shizi_s, R.drawable.icon_chunv_s, R.drawable.icon_tiancheng_s,
            R.drawable.icon_tianxie_s, R.drawable.icon_sheshou_s, R.drawable.icon_mojie_s, R.drawable.icon_shuiping_s,
            R.drawable.icon_shuangyu_s};

    /**
     * Bar backgrounds for the same twelve rows, also indexed by position - 1.
     */
    int[] back_res = {R.drawable.s06_background_item, R.drawable.s07_background_item, R.drawable.s08_background_item,
            R.drawable.s09_background_item, R.drawable.s13_background_item, R.drawable.s10_background_item,
            R.drawable.s11_background_item, R.drawable.s12_background_item, R.drawable.s01_background_item,
            R.drawable.s03_background_item, R.drawable.s05_background_item, R.drawable.s06_background_item};

    Context context;
    User myself;
    User pkUser;
    /**
     * One header row plus one row per sign; any value above 13 would index past the twelve-entry
     * arrays.
     */
    int itemCount = 13;
    /**
     * Holds the score text of the most recently built header row. mHandler writes into it, so
     * showNum must not run before row 0 has been built.
     */
    TextView tv_num;

    public void setPkUser(User user) {
        this.pkUser = user;
    }

    /**
     * A positive value here makes showNum skip computing and storing the score; it only counts up
     * to the given value.
     */
    public void setScore(double doublescore) {
        this.score = doublescore;
    }

    public FriendsPKAdapter(Context context) {
        this.context = context;
        myself = LocalUserService.getUserInfo();
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // Rows are built from myself and pkUser rather than from item objects, so no item is
        // returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so nothing set for one
        // position carries over to another, such as tv_des on the last row.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_friends_pk, null);
        ViewHolder holder = new ViewHolder();
        holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
        holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
        holder.iv_icon_cons = (ImageView) convertView.findViewById(R.id.iv_icon_cons);
        holder.iv_icon_cons = (ImageView) convertView.findViewById(R.id.iv_icon_cons);
        holder.iv_show = convertView.findViewById(R.id.iv_show);
        holder.iv_show2 = convertView.findViewById(R.id.iv_show2);
        holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
        holder.iv_portrait2 = (ImageView) convertView.findViewById(R.id.iv_portrait2);
        holder.bg_star_photo = (ImageView) convertView.findViewById(R.id.bg_star_photo);
        holder.bg_star_photo2 = (ImageView) convertView.findViewById(R.id.bg_star_photo2);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
        holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
        holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
        holder.tv_name.setText(myself.getAcc());
        // Throws NullPointerException if setPkUser has not been called first.
        holder.tv_name2.setText(pkUser.getAcc());
        holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
        convertView.setTag(holder);

        //第一项显示双方头像和匹配度，其余各项对比双方每个星座的比重
        if (position == 0) {
            holder.ll_top.setVisibility(View.VISIBLE);
            holder.rl_item.setVisibility(View.GONE);
            holder.iv_point.setVisibility(View.VISIBLE);
            ImageManager.getInstance().get("https://api.example" + myself.getPhoto(), holder.iv_portrait, R.drawable.default_user);
            ImageManager.getInstance().get("https://api.example" + pkUser.getPhoto(), holder.iv_portrait2, R.drawable.default_user);
            // Saves this header's score text for mHandler before showNum starts updating it.
            tv_num = holder.tv_num;
            holder.bg_star_photo.setVisibility(View.VISIBLE);
            if (myself.getStar() == true && myself.getExpert() == true) {
                holder.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
            } else if (myself.getStar() == true) {
                holder.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
            } else if (myself.getExpert() == true) {
                holder.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
            } else {
                holder.bg_star_photo.setVisibility(View.GONE);
            }
            holder.bg_star_photo2.setVisibility(View.VISIBLE);
            if (pkUser.getStar() == true && pkUser.getExpert() == true) {
                holder.bg_star_photo2.setBackgroundResource(R.drawable.bg_both_photo);
            } else if (pkUser.getStar() == true) {
                holder.bg_star_photo2.setBackgroundResource(R.drawable.bg_star_photo);
            } else if (pkUser.getExpert() == true) {
                holder.bg_star_photo2.setBackgroundResource(R.drawable.bg_expert_photo);
            } else {
                holder.bg_star_photo2.setVisibility(View.GONE);
            }
            // Runs each time the header row is built. Once currentScore has reached score, it only
            // posts the final value.
            showNum();
        } else {
            holder.ll_top.setVisibility(View.GONE);
            holder.rl_item.setVisibility(View.VISIBLE);
            holder.iv_point.setVisibility(View.GONE);
            // Row n shows sign n - 1 from both arrays, so row 1 uses the first icon and the first
            // background.
            holder.iv_icon_cons.setBackgroundDrawable(context.getResources().getDrawable(icon_res[position - 1]));
            holder.iv_show.setBackgroundDrawable(context.getResources().getDrawable(back_res[position - 1]));
            holder.iv_show2.setBackgroundDrawable(context.getResources().getDrawable(back_res[position - 1]));

            // Both bars share the larger of the two users' highest sign values as their scale, so
            // the larger weight gets the widest bar.
            float max;
            if (LogicCorres.getConsMaxValue(myself) > LogicCorres.getConsMaxValue(pkUser)) {
                max = LogicCorres.getConsMaxValue(myself);
            } else {
                max = LogicCorres.getConsMaxValue(pkUser);
            }

            // The factor is weight/max times the number of 10dp steps in half the screen width
            // minus 30dp, doubled, plus 3. For example, a ratio of 0.5 with 12 such steps gives
            // 0.5*12*2+3 = 15. A zero weight still gives 3.
            float multiplying_power1 = (myself.getConstellation().getWeights()[position - 1] / max)
                    * ((StarLanguageApp.SCREEN_WIDTH / 2 - SystemOrder.dip2px(30)) / SystemOrder.dip2px(10)) * 2
                    + (float) 3;

            // ViewWrapper exposes the layout width as a "width" property. Given only a target
            // value, ObjectAnimator reads the start width from getWidth and calls setWidth on
            // every frame for one second.
            ViewWrapper wrapper = new ViewWrapper(holder.iv_show);
            int new_width1 = 0;
            // The product is cast to int before halving. For example, a 20px layout width with a
            // factor of 15 gives 300/2 = 150px.
            new_width1 = (int) (holder.iv_show.getLayoutParams().width * multiplying_power1) / 2;

            ObjectAnimator.ofInt(wrapper, "width", new_width1).setDuration(1000).start();

            float multiplying_power2 = (pkUser.getConstellation().getWeights()[position - 1] / max)
                    * ((StarLanguageApp.SCREEN_WIDTH / 2 - SystemOrder.dip2px(30)) / SystemOrder.dip2px(10)) * 2
                    + (float) 3;

            ViewWrapper wrapper2 = new ViewWrapper(holder.iv_show2);
            int new_width2 = 0;
            new_width2 = (int) (holder.iv_show2.getLayoutParams().width * multiplying_power2) / 2;

            ObjectAnimator.ofInt(wrapper2, "width", new_width2).setDuration(1000).start();

            // Only the last sign row shows the description text.
            if (position == 12) {
                holder.tv_des.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon_cons, iv_point;
        View iv_show, iv_show2;
        LinearLayout ll_top;
        RelativeLayout rl_item;
        ImageView iv_portrait;
        ImageView iv_portrait2;
        TextView tv_name;
        TextView tv_num;
        TextView tv_des, tv_name2;
        ImageView bg_star_photo;
        ImageView bg_star_photo2;
    }

    //供属性动画通过"width"改变视图宽度
    class ViewWrapper {
        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getWidth() {
            return mTarget.getLayoutParams().width;
        }

        public void setWidth(int width) {
            // Writes into the existing LayoutParams and then asks for a new layout, since changing
            // the params alone does not re-measure the view.
            mTarget.getLayoutParams().width = width;
            mTarget.requestLayout();
        }
    }

    /**
     * Target score in percent; zero or below means the score is not yet known, which triggers the
     * computation in showNum.
     */
    private double score = 0;

    //0：匹配度逐步增加显示；1：显示最终匹配度
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Each tick adds 0.4 until the target is reached, so the last tick can pass
                    // score by up to 0.4; message 1 then replaces it with the exact score.
                    if (currentScore < score) {
                        currentScore += 0.4f;
                    }
                    // changeDouble rounds the running value to one decimal, hiding the float drift
                    // of repeated 0.4 steps.
                    tv_num.setText(changeDouble(currentScore) + "%");
                    break;

                case 1:
                    tv_num.setText(score + "%");
                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Kept across header rebuilds, so building row 0 again after the count-up has finished shows
     * the final score at once.
     */
    private double currentScore;

    public double changeDouble(Double score) {
        // The US symbols give a dot as the decimal mark, which parseDouble accepts, and
        // parseDouble also trims the trailing space in the pattern. DecimalFormat rounds half-even
        // by default, so 12.36 becomes 12.4.
        NumberFormat nf = new java.text.DecimalFormat("0.0 ", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
        Double show_score = Double.parseDouble(nf.format(score));
        return show_score;
    }

    public void showNum() {

        //尚无匹配度时，根据双方各星座比例的差距计算并保存
        if (score <= 0) {
            // Euclidean distance between the two users' twelve per-sign values; identical values
            // give 0.
            double sum = 0;
            for (int i = 0; i < 12; i++) {
                double sub = myself.getConstellation().getPers()[i] - pkUser.getConstellation().getPers()[i];
                sum += Math.pow(sub, 2);
            }
            String d = String.valueOf(Math.sqrt(sum));
            String point_score = "";
            // The integer part of the distance picks an entry of sameUserData, and the first
            // decimal digit selects how far to move toward the next entry.
            if (d.contains(".")) {
                String one = d.substring(0, d.indexOf("."));
                int one_in = Integer.parseInt(one);
                String two = d.substring(d.indexOf(".") + 1, d.indexOf(".") + 2);
                int two_in = Integer.parseInt(two);

                //在相邻两项数据之间按小数第一位插值
                double one_score = ShareData.sameUserData[one_in + 1];
                double five_score = ShareData.sameUserData[one_in];
                // For a distance of 2.37, one_in is 2 and two_in is 3. The score is then
                // sameUserData[2] plus three tenths of the step to sameUserData[3], times 100.
                // sameUserData needs at least one_in + 2 entries.
                String total = String.valueOf(((one_score - five_score) * two_in / 10 + five_score) * 100);
                // Keeps at most four characters, e.g. 87.53... becomes "87.5"; a shorter result
                // is used as it is.
                if (total.length() >= 4) {
                    total = total.substring(0, 4);
                }
                point_score = total;
                score = Double.parseDouble(point_score);

                // The record key joins both ids and "pk". An existing record under that key is
                // deleted before the new one is added with state 2.
                if (getPoint(myself.getId() + pkUser.getId() + "pk") == null) {
                    storePoint(myself.getId() + pkUser.getId() + "pk", myself.getId(), pkUser.getId(), String.valueOf(score), 2);
                } else {
                    deleteOldPoint(myself.getId() + pkUser.getId() + "pk");
                    storePoint(myself.getId() + pkUser.getId() + "pk", myself.getId(), pkUser.getId(), String.valueOf(score), 2);
                }
            }
        }

        // A worker thread posts a tick every 10 ms while currentScore is below score, then posts
        // message 1. mHandler updates currentScore and the text on its own thread.
        if (currentScore < score) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (currentScore < score) {
                            Thread.sleep(10);
                            Message msg = new Message();
                            msg.what = 0;
                            mHandler.sendMessage(msg);
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        } else {
            // The running value is already at or past the score, so the final value is shown
            // directly.
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    private String getPoint(String id) {
        // Each helper opens its own DataDatabaseManager and closes it before returning, so no
        // connection is held between calls.
        DataDatabaseManager mDatabaseManager = new DataDatabaseManager(context);
        String point = mDatabaseManager.queryPoint(id);
        mDatabaseManager.closeDB();
        return point;
    }

    private void storePoint(String id, String myid, String otherid, String point, int state) {
        DataDatabaseManager mDatabaseManager = new DataDatabaseManager(context);
        mDatabaseManager.add(id, myid, otherid, point, state);
        mDatabaseManager.closeDB();
    }

    private void deleteOldPoint(String id) {
        DataDatabaseManager mDatabaseManager = new DataDatabaseManager(context);
        mDatabaseManager.deleteOldData(id);
        mDatabaseManager.closeDB();
    }

}
