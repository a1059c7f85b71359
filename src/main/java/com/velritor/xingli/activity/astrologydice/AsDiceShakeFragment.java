/*
 * Runs an astrology dice screen: the user drags or shakes the phone to spin a sign wheel and a
 * dice, which settles on a planet, a house and a sign, and the server's reading for that
 * combination is then fetched and passed on. When the view is created, SendMsgTask sends the
 * user's question to the server. A spin started from a touch release or a strong shake runs two
 * rotate animations. A background loop makes the handler shuffle planet icons on the main thread
 * until the animation ends. Then GetDicecmtTask fetches the reading, hands it to the hosting
 * activity, and chains SendMsg2Task and then AddDiceInfoTask.
 */
package com.velritor.xingli.activity.astrologydice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.comm.ConsService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.Result;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AsDiceShakeFragment extends Fragment implements View.OnTouchListener, SensorEventListener {

    /**
     * Set in onCreate; onResume registers the accelerometer listener and onPause unregisters it,
     * so shakes are only seen while the fragment is resumed.
     */
    SensorManager sensorManager = null;
    Vibrator vibrator = null; //手机震动
    /**
     * Comes from the "localDicecmt" argument and is filled in place when a spin ends with planet,
     * house and sign; every task in this class reads it.
     */
    private Dicecmt localDicecmt;
    private View view;
    @SuppressLint("HandlerLeak")
    private final AsDiceShakeHandler asDiceShakeHandler = new AsDiceShakeHandler(this);//获取主线程中的UIhandler
    private static final int ROATE = 1;
    private ImageView consIV, diceIV, starsIV;
    private ShakeDiceView hoursIV;
    private TextView startInfoTV;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must hold a "localDicecmt" entry; without arguments this line throws, and
        // a missing entry leaves the field null, which later tasks dereference.
        localDicecmt = (Dicecmt) getArguments().get("localDicecmt");

        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);   //获取传感器管理器的实例
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);   // ::实现震动效果
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_asdice_shake, container, false);
        initView();

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createDialog(getActivity());
        }
        // The dialog stays up until SendMsgTask finishes and dismisses it in onPostExecute.
        loadingDialog.show();

        new SendMsgTask().execute();
        return view;
    }

    /**
     * 动画旋转的方向临时储存
     */
    float downRoate = 0, moveRotat = 0;
    /**
     * Touch coordinates of the current drag; only the vertical difference is used to turn the
     * wheel.
     */
    float downX = 0, downY = 0, moveX = 0, moveY = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.dice_cons_imageview:
                // Drags are ignored while a spin is running, so a second spin can't start on top
                // of the first one.
                if (!hoursIV.isRoate()) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();
                        downY = event.getY();
                        downRoate = moveRotat;
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        moveX = event.getX();
                        moveY = event.getY();

                        // The wheel follows the finger by one degree per pixel of vertical travel
                        // from the press point; for example, dragging 40 px down turns it 40°.
                        moveRotat = moveY - downY;
                        consRoate();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Releasing the finger always starts a spin, even without a drag in
                        // between.
                        startRoate();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Picks a random end angle and a random duration, then animates the wheel and the dice by the
     * same angle; the flag set on hoursIV drives the icon loop and blocks new touches and shakes
     * until the dice animation ends.
     */
    private void startRoate() {
        Random random = new Random();
        hoursIV.setRoate(true);
        int hours = random.nextInt(12) + 1;
        // hours runs from 1 to 12, so the target is always large and negative; for example, hours
        // 3 gives 90 − 5400 = −5310°. getConsId later reads this field to undo the spin.
        randomRoat = hours * 30 - 5400;
        // The drag angle already applied through the image matrix is subtracted, so the final
        // position does not include the drag twice.
        int setRoat = randomRoat - (int) moveRotat;
        // nextInt(7) % 5 gives 0–4, with 0 and 1 twice as likely because 5 and 6 wrap to them;
        // adding 3 and a fraction in [0,1) gives a duration of 3.0 to just under 8.0 seconds.
        double ranTime = (random.nextInt(7) % 5) + 3 + random.nextDouble();

        //星座转盘中星座转盘动画
        RotateAnimation animation1 = new RotateAnimation(0, setRoat, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration((long) (1000 * ranTime));
        // Only the wheel keeps its final angle after the animation; the dice animation has no
        // fill-after, so the dice returns to its start pose.
        animation1.setFillAfter(true);
        animation1.setInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator);
        consIV.startAnimation(animation1);

        //骰子转动动画
        RotateAnimation animation = new RotateAnimation(0, setRoat, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration((long) (1000 * ranTime));
        diceIV.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                startInfoTV.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the flag first ends the icon loop and stops refreshStarsIV, so the icon
                // shown last matches the planet index stored on the next line.
                hoursIV.setRoate(false);

                // The planet, house and sign are written as strings because the tasks later parse
                // them back with Integer.parseInt.
                localDicecmt.planet = index + "";
                localDicecmt.house = hoursIV.getHours();
                localDicecmt.cons = getConsId() + "";

                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.createDialog(getActivity());
                }
                loadingDialog.show();

                // GetDicecmtTask dismisses this dialog when it finishes, whether or not the
                // request succeeded.
                new GetDicecmtTask().execute();
            }
        });
        // Posts a refresh every 200 ms from a worker thread while the spin runs; the actual image
        // change happens on the main thread through the handler.
        new Thread() {
            public void run() {
                try {
                    while (hoursIV.isRoate()) {
                        asDiceShakeHandler.sendEmptyMessage(ROATE);
                        sleep(200);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //刷新行星图标
    Random random;
    int index;

    /**
     * Each tick shows a random planet icon from index 0–9; the last index drawn before the spin
     * ends becomes the chosen planet.
     */
    private void refreshStarsIV() {
        if (hoursIV.isRoate()) {
            if (random == null) {
                random = new Random();
            }

            index = random.nextInt(10);
            starsIV.setImageResource(StarsUtil.getPlanetIcon(index));
        }
    }

    private void initView() {
        consIV = (ImageView) view.findViewById(R.id.dice_cons_imageview);
        diceIV = (ImageView) view.findViewById(R.id.dice_dice_imageview);
        starsIV = (ImageView) view.findViewById(R.id.dice_stars_imageview);
        hoursIV = (ShakeDiceView) view.findViewById(R.id.dice_hours_imageview);
        startInfoTV = (TextView) view.findViewById(R.id.dice_start_info_textview);

        // Only the sign wheel listens for touches; the other views are updated only by code.
        consIV.setOnTouchListener(this);
    }

    //获取星座ID
    int randomRoat = 0;

    /**
     * Reverses the spin to find which of twelve 30° sectors ends up under the house pointer.
     * Example: with randomRoat −5310, 5310 % 360 = 270, so randomSet is 90; with an offset of 0,
     * set is −90, which wraps to 270 and returns 3.
     */
    public int getConsId() {
        float offset = hoursIV.getOffset() % 360;
        float randomSet = 360 - (Math.abs(randomRoat) % 360);
        float set = offset - randomSet;
        // A single wrap is added; any value still below 15 falls into sector 11 further down.
        if (set < 0) {
            set += 360;
        }
        //按每30°一个扇区换算星座序号
        if (set >= 315 && set < 345) return 0;
        if (set >= 285 && set < 315) return 1;
        if (set >= 255 && set < 285) return 2;
        if (set >= 225 && set < 255) return 3;
        if (set >= 195 && set < 225) return 4;
        if (set >= 165 && set < 195) return 5;
        if (set >= 135 && set < 165) return 6;
        if (set >= 105 && set < 135) return 7;
        if (set >= 75 && set < 105) return 8;
        if (set >= 45 && set < 75) return 9;
        if (set >= 15 && set < 45) return 10;
        // Sector 11 spans the 0° boundary, from 345° up to 15°.
        if (set >= 345 || set < 15) return 11;
        // Reached only when none of the comparisons above hold.
        return 12;
    }

    private void consRoate() {
        Matrix matrix = new Matrix(); //创建一个matris矩阵
        // The rotation is built from a fresh matrix around the image centre, so each move sets an
        // absolute angle instead of adding to the last one.
        matrix.postRotate(moveRotat, consIV.getWidth() / 2, consIV.getHeight() / 2);//旋转图片 动作
        consIV.setImageMatrix(matrix);//旋转后的图片
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // TYPE_ACCELEROMETER 加速度传感器  SensorManager.SENSOR_DELAY_NORMAL 注册灵敏度
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    // 传感器数值变化时调用此方法
    @Override
    public void onSensorChanged(SensorEvent event) {
        // While a spin is running, sensor readings are dropped, so continued shaking does not
        // restart the animation.
        if (!hoursIV.isRoate()) {
            int sensorType = event.sensor.getType();   //通过SensorEvent，这个参数来拿到当前传感器的类型。
            float[] values = event.values;  // SensorEvent里面有一个属性 values；来获取当前的值
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {  //通过条件判断来拿到加速度传感器的值
                // Accelerometer values are in m/s²; a spike above 17 on any one axis counts as a
                // shake.
                if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {

                    vibrator.vibrate(500);  //手机震动500毫秒
                    startRoate();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static class AsDiceShakeHandler extends Handler {
        WeakReference<AsDiceShakeFragment> mFragment;

        public AsDiceShakeHandler(AsDiceShakeFragment fragment) {
            mFragment = new WeakReference<AsDiceShakeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AsDiceShakeFragment asDiceShakeFragment = mFragment.get();
            if (asDiceShakeFragment != null)
                switch (msg.what) {
                    // ROATE is the only message this handler acts on; other message codes are
                    // ignored.
                    case ROATE:
                        asDiceShakeFragment.refreshStarsIV();
                        break;
                }
        }
    }


    class AddDiceInfoTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The server date is the local timestamp string with a fixed " GMT+8" suffix
                // appended.
                String date = LogicCorres.getStringDateLong()+" GMT+8";
                jsonObject.put("cat", localDicecmt.cat);
                jsonObject.put("cons", localDicecmt.cons);
                jsonObject.put("content", params[0]);
                jsonObject.put("date", date );
                jsonObject.put("house", localDicecmt.house);
                jsonObject.put("planet", localDicecmt.planet);
                jsonObject.put("question", localDicecmt.content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The record is sent as JSON text with the type code "5".
            Result<Void> mResult = UserService.addUserInfo(jsonObject.toString(), "5");
            return mResult;
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // Only success gives feedback; a failed save is silent.
            if (result.isSuccess()) {
                Toast.makeText(view.getContext(), "提交信息成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the second chat message: "[结果]", a category tag, then the planet, house and sign
     * names, then "[解释]" and the reading text passed as params[0].
     */
    class SendMsg2Task extends AsyncTask<String, Void, Result<Msg>> {
        String next_con;

        @Override
        protected Result<Msg> doInBackground(String... params) {
            Result<Msg> result = null;
            String uid = "";
            String from = "1";
            String lon = "";
            String lat = "";
            // A category other than "0"–"3" adds no tag, but the rest of the message is still
            // built.
            String message = "[结果]";
            if (localDicecmt.cat.equals("1")) {
                message += "[爱情]";
            } else if (localDicecmt.cat.equals("2")) {
                message += "[事业]";
            } else if (localDicecmt.cat.equals("3")) {
                message += "[运势]";
            } else if (localDicecmt.cat.equals("0")) {
                message += "[其他]";
            }

            message += " " + StarsUtil.getPlanetName(Integer.parseInt(localDicecmt.planet));
            // The stored house is zero-based and shown one-based; house "0" appears as "第1宫".
            message += " 第"+(Integer.parseInt(localDicecmt.house)+1) + "宫";
            message += " "+StarsUtil.getConsName(Integer.parseInt(localDicecmt.cons));
            message += " [解释]" + params[0];

            // The reading is kept so onPostExecute can pass it on to AddDiceInfoTask.
            next_con = params[0];

            if ("https://api.stars-app.example".equals("https://beta.stars-app.example")) {
                uid = "797";
                from = "1";

            } else if ("https://api.stars-app.example".equals("https://rc.stars-app.example")) {
                uid = "434";
                from = "1";

            } else if ("https://api.stars-app.example".equals("https://api.stars-app.example")) {
                uid = "47710";
                from = "1";
            }

            result = UserService.sendMsgServer(uid, from, "1", lon, lat, message);
            return result;
        }

        @Override
        protected void onPostExecute(Result<Msg> result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {

            }

            // The info record is saved whether or not the chat message succeeded.
            new AddDiceInfoTask().execute(next_con);
        }
    }

    /**
     * Sends the user's question, prefixed with its category tag, as the first chat message when
     * the screen opens.
     */
    class SendMsgTask extends AsyncTask<String, Void, Result<Msg>> {

        @Override
        protected Result<Msg> doInBackground(String... params) {
            Result<Msg> result = null;
            String uid = "";
            String from = "1";
            String lon = "";
            String lat = "";
            String msg = "";
            // Category "3" is tagged [财运] here, while SendMsg2Task tags the same category [运势].
            if (localDicecmt.cat.equals("1")) {
                msg = "[爱情]" + localDicecmt.content;
            } else if (localDicecmt.cat.equals("2")) {
                msg = "[事业]" + localDicecmt.content;
            } else if (localDicecmt.cat.equals("3")) {
                msg = "[财运]" + localDicecmt.content;
            } else if (localDicecmt.cat.equals("0")) {
                msg = "[其他]" + localDicecmt.content;
            }

            if ("https://api.stars-app.example".equals("https://beta.stars-app.example")) {
                uid = "797";
                from = "1";

            } else if ("https://api.stars-app.example".equals("https://rc.stars-app.example")) {
                uid = "434";
                from = "1";

            } else if ("https://api.stars-app.example".equals("https://api.stars-app.example")) {
                uid = "47710";
                from = "1";
            }

            result = UserService.sendMsgServer(uid, from, "1", lon, lat, msg);
            return result;
        }

        @Override
        protected void onPostExecute(Result<Msg> result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {

            } else {
                // The server message is shown only if it is non-empty; a failure with no message
                // is silent.
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(view.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Asks the server for readings that match the stored planet, house and sign, picks one,
     * forwards it to the activity and starts the second chat message.
     */
    class GetDicecmtTask extends AsyncTask<String, Void, Result<List<Dicecmt>>> {

        @Override
        protected Result<List<Dicecmt>> doInBackground(String... params) {

            Result<List<Dicecmt>> mResult = ConsService.getDicecmt(localDicecmt.planet, localDicecmt.house, localDicecmt.cons, "0");
            return mResult;
        }

        /**
         * Stays empty when no reading with content is picked; SendMsg2Task then sends an empty
         * explanation.
         */
        String content = "";

        @Override
        protected void onPostExecute(Result<List<Dicecmt>> result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                List<Dicecmt> dicecmts = result.getReturnObj();
                Dicecmt dicecmt = null;

                if (dicecmts != null && dicecmts.size() > 0) {
                    //判断是否是那三种类型中的一种
                    if (dicecmts.size() == 1) {
                        dicecmt = dicecmts.get(0);
                        if (dicecmt != null && dicecmt.content != null) {
                            content = dicecmt.content;
                        }
                    } else {
                        for (int i = 0; i < dicecmts.size(); i++) {
                            // With several results, the first whose category equals the choice
                            // saved by AsDiceContentFragment is used.
                            if (dicecmts.get(i).cat.equals(AsDiceContentFragment.choice_type)) {
                                dicecmt = dicecmts.get(i);
                                if (dicecmt != null && dicecmt.content != null) {
                                    content = dicecmt.content;
                                }
                                break;
                            }
                        }

                        //默认其他选择
                        if (dicecmt == null) {
                            // The fallback is the first category "0" result; if there is none
                            // either, dicecmt stays null and null is sent to the activity.
                            for (int i = 0; i < dicecmts.size(); i++) {
                                if (dicecmts.get(i).cat.equals("0")) {
                                    dicecmt = dicecmts.get(i);
                                    if (dicecmt != null && dicecmt.content != null) {
                                        content = dicecmt.content;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    /** 发送消息 **/
                    Message msg = new Message();
                    // Message code 4 goes to the activity's handler after a one-second delay; the
                    // getActivity() check skips it if the fragment has already been detached.
                    msg.what = 4;
                    msg.obj = dicecmt;
                    if (getActivity() != null) {
                        ((AstrologicalDiceActivity) getActivity()).getHandler().sendMessageDelayed(msg, 1000);
                    }

                } else {

                    /** 发送消息 **/
                    Message msg = new Message();
                    msg.what = 4;
                    // An empty or null result list forwards the local question object instead of a
                    // reading.
                    msg.obj = localDicecmt;
                    if (getActivity() != null) {
                        ((AstrologicalDiceActivity) getActivity()).getHandler().sendMessageDelayed(msg, 1000);
                    }
                }

                // Runs after every successful fetch, including when no reading was found.
                new SendMsg2Task().execute(content);//第二条消息
            } else {
                if (result.getMsg() != null && result.getMsg().length() > 0) {
                    Toast.makeText(view.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            // The dialog is dismissed on both the success and the failure path.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
