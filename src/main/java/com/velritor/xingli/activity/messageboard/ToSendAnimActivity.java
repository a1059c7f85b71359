/*
 * Shows tv_sure with a delayed pop-in once the layout first completes, holds it briefly, then
 * finishes the activity by itself. The back key is swallowed meanwhile, so the screen closes only
 * when the animations end.
 */
package com.velritor.xingli.activity.messageboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.model.User;

public class ToSendAnimActivity extends Activity {
    private TextView tv_sure;
    User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tosend_anim);
        user = (User) getIntent().getSerializableExtra("user");
        initView();
    }

    public void initView() {
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // A global layout listener fires on every layout pass and is never removed. This flag
            // limits the animation to the first pass.
            boolean isFirst = true;

            @Override
            public void onGlobalLayout() {
                if (isFirst) {
                    isFirst = false;
                    // Runs after layout, so the view has a size when the scale pivot is resolved.
                    showAnim();
                }
            }
        });
    }

    public void showAnim() {
        tv_sure.setVisibility(View.VISIBLE);

        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        // Scales from 0 to full size about the view's own center (0.5 of its width and height),
        // together with a fade in.
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(alpha);
        set.addAnimation(animation);

        // Waits 500 ms, then runs for 500 ms, so the pop-in ends about 1 s after it starts. The
        // overshoot interpolator swings past full size before settling.
        set.setStartOffset(500);
        set.setDuration(500);
        set.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.overshoot_interpolator));
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
				// Alpha from 1 to 1 changes nothing visible. It only holds the view for 300 ms
				// before finish, about 1.3 s in total.
				AnimationSet set = new AnimationSet(true);
				AlphaAnimation alpha = new AlphaAnimation(1, 1);
				set.addAnimation(alpha);

				set.setDuration(300);
				set.setInterpolator(AnimationUtils.loadInterpolator(
						ToSendAnimActivity.this, android.R.anim.overshoot_interpolator));
				set.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						finish();
					}
				});
				tv_sure.startAnimation(set);
            }
        });
        tv_sure.startAnimation(set);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed while the animation runs
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
