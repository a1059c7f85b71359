/*
 * Supplies twelve fixed constellation cells. Each cell takes a background drawable, an icon
 * drawable and a name from two in-class arrays and the index_cons_name string array, all by the
 * same position. getView inflates a new item_search_cons view on every call and fills it from
 * position. getItem returns null, so callers can identify a cell only by its position.
 */
package com.velritor.xingli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritor.xingli.R;

public class UserSearchConsAdapter extends BaseAdapter {

    Context context;
     private boolean isShowEdit=false;

    private String[] cons_arr;



    public UserSearchConsAdapter(Context context) {
        this.context = context;
        // The string array is read once here and needs at least 12 entries, or getView throws for
        // the higher positions.
        this.cons_arr=context.getResources().getStringArray(R.array.index_cons_name);
    }


    public void setCurrentState(boolean isEdit) {
        isShowEdit = isEdit;
    }

    public boolean getCurrentState(){
        return isShowEdit;
    }

    public int getCount() {
        // Fixed at 12 to match the length of consId_c and consId_i, so every position from 0 to 11
        // is valid in both.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    //星座的背景颜色
    int[] consId_c={R.drawable.c01_background_item,R.drawable.c02_background_item,R.drawable.c03_background_item,
            R.drawable.c04_background_item,R.drawable.c05_background_item,R.drawable.c06_background_item,
            R.drawable.c07_background_item,R.drawable.c08_background_item,R.drawable.c09_background_item,
            R.drawable.c10_background_item,R.drawable.c11_background_item,R.drawable.c12_background_item
    };


    //星座图标
    int[] consId_i={R.drawable.icon_baiyang_c,R.drawable.icon_jinniu_c,R.drawable.icon_shuangzi_c,
            R.drawable.icon_juxie_c,R.drawable.icon_shizi_c,R.drawable.icon_chunv_c,
            R.drawable.icon_tiancheng_c,R.drawable.icon_tianxie_c,R.drawable.icon_sheshou_c,
            R.drawable.icon_mojie_c,R.drawable.icon_shuiping_c,R.drawable.icon_shuangyu_c
    };


    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(this.context).inflate(R.layout.item_search_cons, null);
        ViewHolder viewHolder=new ViewHolder();
        viewHolder.ll_bg=(LinearLayout)convertView.findViewById(R.id.ll_bg);
        viewHolder.iv_icon=(ImageView)convertView.findViewById(R.id.iv_icon);
        viewHolder.tv_cons=(TextView)convertView.findViewById(R.id.tv_cons);
        convertView.setTag(viewHolder);

        // Position indexes the three arrays in parallel, so they must stay in the same order; for
        // example, position 0 uses c01_background_item, the first name and icon_baiyang_c.
        viewHolder.ll_bg.setBackgroundResource(consId_c[position]);
        viewHolder.tv_cons.setText(cons_arr[position]);
        viewHolder.iv_icon.setBackgroundResource(consId_i[position]);
        return convertView;
    }



    class ViewHolder{
        LinearLayout ll_bg;
        ImageView iv_icon;
        TextView tv_cons;
    }
}
