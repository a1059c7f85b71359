/*
 * Runs the astrology-dice flow in one activity by swapping fragments into the content frame
 * whenever its handler receives a TYPE_ code. onCreate reads the remaining dice count and posts
 * either the info page or the limit page. Other code reaches the same switch through getHandler().
 * A shake request first shows a confirm dialog, and the dialog's positive button installs the
 * shake fragment. The type field holds the last page shown and drives back(), which either closes
 * the activity or posts a message one page back.
 */
package com.velritor.xingli.activity.astrologydice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;

import java.lang.ref.WeakReference;

/**
 * 占星骰子的内容活动主界面;
 */
public class AstrologicalDiceActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * These values serve both as handler message codes and as the page stored in type, so
     * AsHandler and back() depend on them staying distinct.
     */
    public static final int TYPE_DICE_INFO = 0;//占星骰子说明
    public static final int TYPE_DICE_LIMIT = 1;//占星骰子超过三次占卜次数
    public static final int TYPE_DICE_CONTENT = 2;//骰子的正常内容部分
    public static final int TYPE_SHAKE_DICE = 3;//骰子的摇一摇部分
    public static final int TYPE_DICE_RESULT = 4;//骰子结果页;
    FrameLayout content;

    /**
     * Each page fragment is created once with the activity and reused on every switch. Info and
     * limit share the AsDiceFragment class and differ only in the type argument set in
     * chargeFragment.
     */
    AsDiceFragment diceInfoFragment = new AsDiceFragment();
    AsDiceFragment diceLimitFragment = new AsDiceFragment();
    AsDiceContentFragment diceContentFragment = new AsDiceContentFragment();
    AsDiceShakeFragment diceShakeFragment = new AsDiceShakeFragment();
    AsDiceResultFragment diceResultFragment = new AsDiceResultFragment();
    Fragment fragment;
    TextView topbar_right_textview;
    private int diceNum = 0;//剩余的占星骰子剩余次数

    /**
     * Starts at TYPE_DICE_INFO and is read by back() to choose where the back key goes.
     */
    private int type = 0;

    int state = 0;
    private final AsHandler asHandler = new AsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_astrological_dice);
        // initData must run before the branch below, because diceNum stays 0 until it does, which
        // would always select the limit page.
        initData();
        initView();
        if (diceNum > 0) {
            // Posting defers the first fragment swap until onCreate returns. With diceNum 2 the
            // info page appears; with 0 the limit page does.
            asHandler.sendEmptyMessage(0);
            state = 0;
        } else {
            asHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Only the positive button passes dicecmt on to the shake fragment, as the localDicecmt
     * argument.
     */
    private void showAlertDialog(final Dicecmt dicecmt){
        state = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("占星骰子需要消耗灵力，一天内占卜不能超过三次，是否继续？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle b = new Bundle();
                b.putSerializable("localDicecmt",dicecmt);
                fragment = diceShakeFragment;
                fragment.setArguments(b);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(content.getId(),fragment);
                ft.commit();
                // Marking the page as content rather than shake means a later back press posts
                // message 0 and returns to the info page.
                type = TYPE_DICE_CONTENT;
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                state = 0;
                finish();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // When the dialog opens, chargeFragment has already set type to TYPE_SHAKE_DICE,
                // so back here posts message 2 and puts the content page behind the dialog.
                // Returning false hands the key on to the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    back();
                }
                return false;
            }
        });

        builder.setCancelable(false);
        builder.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_rl:
                back();
                break;
            default: break;
        }
    }
    /**
     * Replaces the content frame with the page for type, sets the top-bar record link and stores
     * type. The shake and result cases cast msg.obj to Dicecmt, so their messages must carry one.
     */
    private void chargeFragment(int type,Message msg){
        Bundle b = new Bundle();
        switch (type) {
            case TYPE_DICE_INFO:
                b.putInt("type",type);
                fragment = diceInfoFragment;
                fragment.setArguments(b);
                topbar_right_textview.setText("骰子记录");
                topbar_right_textview.setVisibility(View.VISIBLE);
                break;
            case TYPE_DICE_LIMIT:
                b.putInt("type",type);
                fragment = diceLimitFragment;
                fragment.setArguments(b);
                topbar_right_textview.setText("骰子记录");
                topbar_right_textview.setVisibility(View.VISIBLE);
                break;
            case TYPE_DICE_CONTENT:
                fragment = diceContentFragment;
                topbar_right_textview.setVisibility(View.GONE);
                break;
            // fragment is left unchanged here, so the transaction below re-commits the page
            // already shown.
            case TYPE_SHAKE_DICE:
                showAlertDialog((Dicecmt) msg.obj);
                topbar_right_textview.setVisibility(View.GONE);
                break;
            case TYPE_DICE_RESULT:
                b.putSerializable("dicecmt",(Dicecmt)msg.obj);
                fragment = diceResultFragment;
                fragment.setArguments(b);
                topbar_right_textview.setVisibility(View.GONE);
                break;
            default:
                break;

        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(content.getId(),fragment);
        ft.commit();
        this.type = type;
    }

    private void initData() {
        diceNum = StarsUtil.getDiceNum();//当第一次加载时获取用户初始化的余票数;
    }

    private void initView() {
        content = (FrameLayout) findViewById(R.id.content);
        ((RelativeLayout) findViewById(R.id.topbar_left_rl)).setOnClickListener(this);
        topbar_right_textview = (TextView) findViewById(R.id.topbar_right_textview);
        topbar_right_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(AstrologicalDiceActivity.this,RecordDiceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Lets hosted code post TYPE_ codes to switch pages. TYPE_SHAKE_DICE and TYPE_DICE_RESULT
     * messages need a Dicecmt in obj.
     */
    public AsHandler getHandler() {
        return asHandler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            back();
            // Consuming the first back press prevents the default finish, so back() can step
            // between pages. Held-key repeats fall through to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Info, limit and result close the activity. Content posts 0 to return to info, and shake
     * posts 2 to return to content.
     */
    private void back(){
        if (type == TYPE_DICE_INFO) {
            finish();
        } else if (type == TYPE_DICE_LIMIT){
            finish();
        } else if (type == TYPE_DICE_CONTENT){
            asHandler.sendEmptyMessage(0);
        } else if (type == TYPE_SHAKE_DICE){
            asHandler.sendEmptyMessage(2);
        } else if (type == TYPE_DICE_RESULT){
            finish();
        }
    }

    /**
     * Static, and holds the activity only weakly, so queued messages do not keep a finished
     * activity alive. A message that arrives after the activity is collected is dropped.
     */
    public static class AsHandler extends Handler {
        WeakReference<AstrologicalDiceActivity> mActivity;

        public AsHandler(AstrologicalDiceActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AstrologicalDiceActivity asDiceActivity = mActivity.get();
            if (asDiceActivity != null) {
                switch (msg.what) {
                    case TYPE_DICE_INFO:
                        asDiceActivity.chargeFragment(TYPE_DICE_INFO,msg);
                        break;
                    case TYPE_DICE_LIMIT:
                        asDiceActivity.chargeFragment(TYPE_DICE_LIMIT,msg);
                        break;
                    case TYPE_DICE_CONTENT:
                        asDiceActivity.chargeFragment(TYPE_DICE_CONTENT,msg);
                        break;
                    case TYPE_SHAKE_DICE:
                        asDiceActivity.chargeFragment(TYPE_SHAKE_DICE, msg);
                        break;
                    case TYPE_DICE_RESULT:
                        asDiceActivity.chargeFragment(TYPE_DICE_RESULT, msg);
                        break;
                }
            }
        }
    }

}
