/*
 * Lists past dice readings: callers fill an in-memory list of Dicecmt records, and getView turns
 * each record into two lines of text on a background chosen by its category. The planet, house and
 * sign fields are numeric strings that StarsUtil turns into names. The stored date is cut short
 * before display.
 */
package com.velritor.xingli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.astrologydice.Dicecmt;
import com.velritor.xingli.activity.astrologydice.StarsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：历史占星的记录展示界面的列表
 */
public class DiceAdapter extends BaseAdapter {

    Context context;
    List<Dicecmt> list = null;//历史记录列表

    //占星历史记录列表的构造方法
    public DiceAdapter(Context c) {
        this.context = c;
        list = new ArrayList<Dicecmt>(0);
    }

    //添加信息到历史记录列表
    public void addList(List<Dicecmt> l) {
        // Appends without notifying observers, so the caller must refresh the list itself.
        list.addAll(l);
    }

    //添加单条信息到历史记录列表
    public void addData(Dicecmt d) {
        list.add(d);
    }

    //清空历史记录列表
    public void clear() {
        list.clear();
    }

    @Override
    //获取列表长度
    public int getCount() {
        return list.size();
    }

    @Override
    //获取列表的某一项
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    //获取列表某项的在列表中的ID
    public long getItemId(int position) {
        return position;
    }

    @Override
    //历史记录的展示的具体布局
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;

        // A holder is created only for a freshly inflated row; recycled rows read it back from the
        // tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dice, null);
            vh.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
            vh.tv_bottom = (TextView) convertView.findViewById(R.id.tv_bottom);
            vh.ll_dice = (LinearLayout) convertView.findViewById(R.id.ll_dice);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Dicecmt d = (Dicecmt) getItem(position);

        //确定问题的类别
        String cs = "";
        // Category codes "1", "2", "3" and "0" each add a bracketed label and pick a background.
        // Any other code adds no label and sets no background.
        if (d.cat.equals("1")) {
            cs = cs + "【爱情】";
            //背景图片
            vh.ll_dice.setBackgroundResource(R.drawable.bg_dice_bottom4);
        } else if (d.cat.equals("2")) {
            cs = cs + "【事业】";
            //背景图片
            vh.ll_dice.setBackgroundResource(R.drawable.bg_dice_bottom);
        } else if (d.cat.equals("3")) {
            cs = cs + "【财运】";
            //背景图片
            vh.ll_dice.setBackgroundResource(R.drawable.bg_dice_bottom2);
        } else if (d.cat.equals("0")) {
            cs = cs + "【其他】";
            //背景图片
            vh.ll_dice.setBackgroundResource(R.drawable.bg_dice_bottom3);
        }

        //占卜结果：行星、宫位、星座及解读
        String info = "";
        // The planet, house and sign fields must parse as integers, or parseInt throws
        // NumberFormatException. The house is stored zero-based and shown one-based, so "0"
        // appears as house 1.
        info = info + " " + StarsUtil.getPlanetName(Integer.parseInt(d.planet));
        info = info + "-第" + (Integer.parseInt(d.house) + 1) + "宫";
        info = info + "-" + StarsUtil.getConsName(Integer.parseInt(d.cons));
        info = info + "\n" + d.content;

        String date;

        // When the date contains "GMT", only the text before its first occurrence is shown,
        // including any space just before it; otherwise the whole date is shown.
        if (d.date.contains("GMT")) {
            date = (String) d.date.subSequence(0, d.date.indexOf("GMT"));
        } else {
            date = d.date;
        }

        vh.tv_top.setText("占卜时间：" + date);
        vh.tv_bottom.setText("占卜问题：" + cs + d.question + "\n占卜结果：" + info);

        return convertView;
    }

    //定义历史界面的每一项的各个元素
    class ViewHolder {
        LinearLayout ll_dice;
        TextView tv_top;
        TextView tv_bottom;
    }

}
