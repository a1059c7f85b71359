/*
 * Feeds a list of friend rows from a list of User objects, and shows one of five row panels for
 * each user based on its msgType. getView inflates item_user_friends only for a fresh view, keeps
 * its child views in a ViewHolder stored as the view's tag, then shows the matching panel and
 * fills it. Friend rows read the static HomeIndicatorActivity.msg_list to decide on an unread dot,
 * and the apply row counts messages from it, so rows only update after notifyDataSet is called.
 * Clicks on a row's right panel go to an optional onRightItemClickListener, and a static helper
 * computes great-circle distances.
 */
package com.velritor.xingli.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.ChatShowActivity;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class UserFriendsAdapter extends BaseAdapter {

    Context context;
    /**
     * Width in pixels for each row's rl_right panel; it is set once in the constructor and applied
     * only when a row view is first inflated.
     */
    int mRightWidth = 0;

    List<User> userList;

    boolean isShowMenu  = false;
    private onRightItemClickListener mListener;
    Msg currentMsg;


    /**
     * Callback for taps on a row's rl_right panel; the view passed in carries that row's User as
     * its tag.
     */
    public  interface onRightItemClickListener{
        void onRightItemClick(View v,int position);
    }

    public UserFriendsAdapter(Context context,int rightWidth) {
        this.context = context;
        this.mRightWidth=rightWidth;
        mListener=null;
        // Starts empty, so getCount returns 0 until setUserList or addList supplies users.
        userList=new ArrayList<User>(0);
    }

    /**
     * Keeps the given list itself rather than a copy, so later addList, addData and clear change
     * the caller's list; none of these methods notify the view, so call notifyDataSet afterwards.
     */
    public void setUserList(List<User> newUserList){
        userList=newUserList;
    }

    public void addList(List ml){
        userList.addAll(ml);
    }


    public void addData(Object obj){
        // Throws ClassCastException unless obj is a User.
        userList.add((User)obj);
    }

    public void clear(){
        userList.clear();
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a different user once the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and the findViewById lookups run only for a fresh view; a recycled convertView
        // reuses the ViewHolder stored as its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_user_friends, null);

            viewHolder.rl_item=(RelativeLayout) convertView.findViewById(R.id.rl_item);
            viewHolder.rl_right=(RelativeLayout) convertView.findViewById(R.id.rl_right);

            // Both panels get LinearLayout.LayoutParams: rl_item matches the parent width and
            // rl_right takes the fixed mRightWidth.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewHolder.rl_item.setLayoutParams(lp1);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            viewHolder.rl_right.setLayoutParams(lp2);


            viewHolder.iv_portrait=(ImageView)convertView.findViewById(R.id.iv_portrait);
            viewHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_constent=(TextView) convertView.findViewById(R.id.tv_constent);
            viewHolder.ll_back_cons=(LinearLayout) convertView.findViewById(R.id.ll_back_cons);
            viewHolder.rl_apply=(RelativeLayout) convertView.findViewById(R.id.rl_apply);
            viewHolder.rl_add=(RelativeLayout) convertView.findViewById(R.id.rl_add);
            viewHolder.rl_star=(RelativeLayout) convertView.findViewById(R.id.rl_star);
            viewHolder.rl_measure=(RelativeLayout) convertView.findViewById(R.id.rl_measure);

            viewHolder.iv_showdot=(ImageView) convertView.findViewById(R.id.iv_showdot);
            viewHolder.ll_showCount=(LinearLayout) convertView.findViewById(R.id.ll_showCount);
            viewHolder.tv_showCount=(TextView)convertView.findViewById(R.id.tv_showCount);

            viewHolder.ll_button_private=(LinearLayout) convertView.findViewById(R.id.ll_button_private);
            viewHolder.ll_line=(LinearLayout)convertView.findViewById(R.id.ll_line);
            viewHolder.bg_star_photo=(ImageView)convertView.findViewById(R.id.bg_star_photo);

            convertView.setTag(viewHolder);

        } else {

            viewHolder= (ViewHolder)convertView.getTag();
        }
        final User user=(User)this.getItem(position);

        // msgType picks the visible panel: 0 is a full friend row, 1 is the apply row, 2 is the
        // add row, 3 and 5 are the star row, and 4 is the measure row. Each branch sets all five
        // visibilities because the view may be recycled from another type.
        if(user.msgType==0){

            viewHolder.rl_item.setVisibility(View.VISIBLE);
            viewHolder.rl_apply.setVisibility(View.GONE);
            viewHolder.rl_add.setVisibility(View.GONE);
            viewHolder.rl_star.setVisibility(View.GONE);
            viewHolder.rl_measure.setVisibility(View.GONE);

            viewHolder.tv_title.setText(user.getAcc());

            // The divider is hidden only on the last position; for example, with 4 users, position
            // 3 has no line.
            if(this.getCount()-1==position){
                viewHolder.ll_line.setVisibility(View.GONE);
            }else{
                viewHolder.ll_line.setVisibility(View.VISIBLE);
            }


            if(viewHolder.tv_constent!=null){
                viewHolder.tv_constent.setText(user.getConstitle().gettitle());
            }
            if(user.getPhoto()!=null)
                ImageManager.getInstance().get("https://api.starsapp.example"+user.getPhoto(), viewHolder.iv_portrait, R.drawable.default_icon);

            // The badge is made visible first so that a recycled row that hid it shows it again.
            // Star and expert together use bg_both_photo, either one alone uses its own drawable,
            // and neither hides the badge.
            viewHolder.bg_star_photo.setVisibility(View.VISIBLE);
            if(user.getStar()==true&&user.getExpert()==true) {
                viewHolder.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);

            } else if (user.getStar() == true) {
                viewHolder.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);

            } else if (user.getExpert() == true) {
                viewHolder.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
            }else{
                viewHolder.bg_star_photo.setVisibility(View.GONE);
            }

            // Gender "1" gets the male background, and any other value gets the female one.
            if(user.getGender().equals("1")){
                viewHolder.ll_back_cons.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.male_selecter));
            }else{
                viewHolder.ll_back_cons.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.female_selecter));
            }
            viewHolder.ll_button_private.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Handler is created on the thread handling the click and starts the chat
                    // screen 50 ms later; context must be an Activity for the casts below.
                    android.os.Handler handler = new android.os.Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent1 = new Intent(UserFriendsAdapter.this.context, ChatShowActivity.class);
                            intent1.putExtra("user", user);
                            ((Activity)UserFriendsAdapter.this.context).startActivity(intent1);
                            ((Activity)UserFriendsAdapter.this.context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        }
                    }, 50);
                }
            });

            viewHolder.rl_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The tag is set on the rl_right view itself, so the listener can read the
                        // User from v.getTag(); position is the one captured by this getView call.
                        v.setTag(user);
                        if (mListener!=null) {
                            mListener.onRightItemClick(v, position);
                        }

                     }
            });
            // The dot is hidden first, then shown if any message matches. A match is either a
            // category "1" message whose sender id equals this user's id, or a category "0"
            // message from this user when LogicCorres.isAdministrator accepts the local uid.
            viewHolder.iv_showdot.setVisibility(View.GONE);

            if(HomeIndicatorActivity.msg_list!=null){
                for(Msg msg:HomeIndicatorActivity.msg_list){
                       if(msg.getcat().equals("1")){//新信息
                           if(msg.getsender().getId().equals(user.getId())){
                               viewHolder.iv_showdot.setVisibility(View.VISIBLE);
                           }
                       }else if(msg.getcat().equals("0")){//系统信息
                           if(LogicCorres.isAdministrator(LocalUserService.getUid())){
                               if(msg.getsender().getId().equals(user.getId())){
                                   viewHolder.iv_showdot.setVisibility(View.VISIBLE);
                               }
                           }
                       }
                }
            }

            // Stored under the key tag_first, so the User sits beside the ViewHolder tag instead
            // of replacing it.
            convertView.setTag(R.id.tag_first, user);

        }else if(user.msgType==1){

            viewHolder.rl_item.setVisibility(View.GONE);
            viewHolder.rl_apply.setVisibility(View.VISIBLE);
            viewHolder.rl_add.setVisibility(View.GONE);
            viewHolder.rl_star.setVisibility(View.GONE);
            viewHolder.rl_measure.setVisibility(View.GONE);

            convertView.setTag(R.id.tag_first, user);
            viewHolder.ll_showCount.setVisibility(View.GONE);
            // Counts category "102" messages in the shared list; for example, three such messages
            // show "3" in the badge, and a null msg_list leaves the badge hidden.
            int count=0;
            if(HomeIndicatorActivity.msg_list !=null){
               for(Msg msg:HomeIndicatorActivity.msg_list){
                   if(msg.getcat().equals("102")){
                        count++;
                   }
               }
               // The badge is hidden first and made visible here only when count is above 0, so a
               // recycled row never keeps an old count.
               if(count>0){
                   viewHolder.ll_showCount.setVisibility(View.VISIBLE);
                   viewHolder.tv_showCount.setText(""+count);
               }
             }

        }else if(user.msgType==2){

            viewHolder.rl_item.setVisibility(View.GONE);
            viewHolder.rl_apply.setVisibility(View.GONE);
            viewHolder.rl_add.setVisibility(View.VISIBLE);
            viewHolder.rl_star.setVisibility(View.GONE);
            viewHolder.rl_measure.setVisibility(View.GONE);

            convertView.setTag(R.id.tag_first, user);

        }else if(user.msgType==3){

            viewHolder.rl_item.setVisibility(View.GONE);
            viewHolder.rl_apply.setVisibility(View.GONE);
            viewHolder.rl_add.setVisibility(View.GONE);
            viewHolder.rl_star.setVisibility(View.VISIBLE);
            viewHolder.rl_measure.setVisibility(View.GONE);

            convertView.setTag(R.id.tag_first, user);

        }else if(user.msgType==4){

            viewHolder.rl_item.setVisibility(View.GONE);
            viewHolder.rl_apply.setVisibility(View.GONE);
            viewHolder.rl_add.setVisibility(View.GONE);
            viewHolder.rl_star.setVisibility(View.GONE);
            viewHolder.rl_measure.setVisibility(View.VISIBLE);

            convertView.setTag(R.id.tag_first, user);

        }else if(user.msgType==5){

            viewHolder.rl_item.setVisibility(View.GONE);
            viewHolder.rl_apply.setVisibility(View.GONE);
            viewHolder.rl_add.setVisibility(View.GONE);
            viewHolder.rl_star.setVisibility(View.VISIBLE);
            viewHolder.rl_measure.setVisibility(View.GONE);

            convertView.setTag(R.id.tag_first, user);

        }



        // A msgType outside 0 to 5 changes no visibility, so the row keeps whatever panels the
        // recycled view last showed.
        return convertView;
    }






    public void notifyDataSet(){
        notifyDataSetChanged();
    }

    /**
     * Child views of one row, looked up once so getView can skip findViewById on recycled views.
     */
    class ViewHolder{
        ImageView iv_portrait;
        TextView tv_title;
        TextView tv_constent;
        LinearLayout ll_back_cons;

        LinearLayout ll_showCount;
        TextView tv_showCount;

        ImageView iv_showdot;

        ImageView bg_star_photo;
        LinearLayout ll_itemcount;
        TextView tv_itemcount;
        TextView tv_date;

        RelativeLayout rl_item;
        RelativeLayout rl_right;

        LinearLayout ll_button_private;
        LinearLayout ll_line;

        RelativeLayout rl_apply;
        RelativeLayout rl_add;
        RelativeLayout rl_star;
         RelativeLayout rl_measure;

        TextView tv_received;
        TextView tv_receive;

        ImageView iv_check;
    }

    /**
     * Earth's equatorial radius in metres, so GetDistance returns metres.
     */
    private static final double EARTH_RADIUS = 6378137;


    /**
     * Converts degrees to radians; for example, 180 gives π.
     */
    private static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }


    /**
     * Haversine great-circle distance between two points, each given as longitude then latitude in
     * degrees. For example, (0,0) to (1,0) gives a = 0 and b = π/180, so s = 2·asin(sin(π/360)) ≈
     * 0.0174533 rad, which times the radius is about 111319.4908 m.
     */
    public static double GetDistance(double lng1, double lat1, double lng2, double lat2)
    {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
                Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        s = s * EARTH_RADIUS;
        // Rounds to 0.0001 m: 1234.56789 becomes 12345678.9, which rounds to 12345679 and then
        // gives 1234.5679.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }


    /**
     * Passing null stops forwarding right-panel clicks, because the click handler checks for null.
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

}
