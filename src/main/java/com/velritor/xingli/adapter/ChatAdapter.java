/*
 * Backs the private chat list: callers fill an in-memory list of Chat messages through addList,
 * addData or clear, and getView binds each message to one row. Each row holds two mirrored
 * layouts. A message of type "0" shows the local user's side, and type "1" shows the other user's
 * side, each using the portrait, star flag and expert flag of the matching user. Tapping the other
 * user's portrait opens their details screen.
 */
package com.velritor.xingli.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.UserDetailsActivity;
import com.velritor.xingli.model.Chat;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：私聊界面中展示聊天信息的列表
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and, cast to Activity, to start the details screen, so it must be an
     * Activity.
     */
    Context context;
    int type;
    List<Chat> chatList;//聊天信息内容的集合
    User other;//对方用户
    User myself;//自己的用户

    //聊天列表的构造方法
    public ChatAdapter(Context c, User user) {
        this.context = c;
        this.other = user;
        this.myself = LocalUserService.getUserInfo();
        chatList = new ArrayList<>(0);
    }

    //添加信息到聊天列表
    public void addList(List<Chat> list) {
        // Appends in order without notifying observers, so the caller must call
        // notifyDataSetChanged for the list to refresh.
        chatList.addAll(list);
    }

    //添加单条信息到聊天列表
    public void addData(Chat chat) {
        chatList.add(chat);
    }

    //清空聊天列表
    public void clear() {
        chatList.clear();
    }

    @Override
    //获取列表长度
    public int getCount() {
        return chatList.size();
    }

    @Override
    //获取列表的某一项
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    //获取列表某项的在列表中的ID
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when messages are inserted or cleared.
        return position;
    }

    @Override
    //聊天信息的展示的具体布局
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Child views are looked up only when a new row is inflated; a recycled row reads its
        // holder back from the plain tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_chat, null);
            viewHolder.ll_date = (LinearLayout) convertView.findViewById(R.id.ll_date);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            viewHolder.rl_content2 = (RelativeLayout) convertView.findViewById(R.id.rl_content2);
            viewHolder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
            viewHolder.iv_portrait2 = (ImageView) convertView.findViewById(R.id.iv_portrait2);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
            viewHolder.bg_star_photo = (ImageView) convertView.findViewById(R.id.bg_star_photo);
            viewHolder.bg_star_photo2 = (ImageView) convertView.findViewById(R.id.bg_star_photo2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Chat c = (Chat) getItem(position);

        viewHolder.tv_date.setText(c.getDate());

        // Both layouts are set on every bind because a recycled row may still show the opposite
        // side from its previous message.
        if (c.getType().equals("0")) {
            viewHolder.rl_content2.setVisibility(View.VISIBLE);
            viewHolder.rl_content.setVisibility(View.GONE);
            // The portrait comes from a fixed base address plus the photo path, with default_user
            // as the fallback image; no load is made when the path is null.
            if (myself.getPhoto() != null) {
                ImageManager.getInstance().get("https://api.example" + myself.getPhoto(), viewHolder.iv_portrait2, R.drawable.default_user);
            }
            viewHolder.tv_content2.setText(c.getContent());
            // The badge is made visible first so that the chain below either sets a background or
            // hides it. Both flags pick the combined badge, then star alone, then expert alone,
            // and otherwise the badge is hidden.
            viewHolder.bg_star_photo2.setVisibility(View.VISIBLE);
            if (myself.getStar() == true && myself.getExpert() == true) {
                viewHolder.bg_star_photo2.setBackgroundResource(R.drawable.bg_both_photo);
            } else if (myself.getStar() == true) {
                viewHolder.bg_star_photo2.setBackgroundResource(R.drawable.bg_star_photo);
            } else if (myself.getExpert() == true) {
                viewHolder.bg_star_photo2.setBackgroundResource(R.drawable.bg_expert_photo);
            } else {
                viewHolder.bg_star_photo2.setVisibility(View.GONE);
            }
        } else if (c.getType().equals("1")) {
            viewHolder.rl_content.setVisibility(View.VISIBLE);
            viewHolder.rl_content2.setVisibility(View.GONE);
            if (other.getPhoto() != null) {
                ImageManager.getInstance().get("https://api.example" + other.getPhoto(), viewHolder.iv_portrait, R.drawable.default_user);
                // Only the other user's portrait gets a click listener.
                viewHolder.iv_portrait.setOnClickListener(new View.OnClickListener() {

                    @Override
                    //点击头像监听，跳转到该用户的详情界面
                    public void onClick(View v) {
                        // The Handler is bound to the thread that handles the click, so the
                        // navigation runs there after 50 ms. The Intent carries the other user
                        // under the key "user", so User must be storable as an Intent extra.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(context, UserDetailsActivity.class);
                                intent.putExtra("user", other);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }, 50);
                    }
                });
            }
            viewHolder.tv_content.setText(c.getContent());
            viewHolder.bg_star_photo.setVisibility(View.VISIBLE);
            if (other.getStar() == true && other.getExpert() == true) {
                viewHolder.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
            } else if (other.getStar() == true) {
                viewHolder.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
            } else if (other.getExpert() == true) {
                viewHolder.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
            } else {
                viewHolder.bg_star_photo.setVisibility(View.GONE);
            }
        }

        // Stores the message under a keyed tag, which is kept apart from the plain tag holding the
        // ViewHolder, so both can be read back from the row.
        convertView.setTag(R.id.tag_first, c);

        return convertView;
    }

    //定义聊天界面的每一项的各个元素
    class ViewHolder {
        /**
         * Fields ending in 2 belong to the local user's layout; the others belong to the other
         * user's layout.
         */
        LinearLayout ll_date;
        TextView tv_date;
        RelativeLayout rl_content;
        RelativeLayout rl_content2;
        ImageView iv_portrait;
        ImageView iv_portrait2;
        TextView tv_content;
        TextView tv_content2;
        ImageView bg_star_photo;
        ImageView bg_star_photo2;
    }

}
