/*
 * Shows the splash layout, waits 2000 ms with a CountDownTimer, then opens MainActivity and
 * finishes. Pressing back cancels the timer first, so MainActivity is not started after the user
 * has left.
 */
package het.com.zm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;

import com.calsalio.common.utils.SharePreferencesUtil;

import het.com.zm.MainActivity;
import het.com.zm.R;

/**
 * 启动页
 */
public class SplashActivity extends Activity {

    CountDownTimer countDownTimer = null;

    /**
     * Countdown length in milliseconds; ticks come every 1000 ms, but onTick does nothing.
     */
    int timer = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_start_splash);
        initCountDownTimer();
    }

    /**
     * 设置间隔时间
     */
    public void initCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(timer, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    SharePreferencesUtil.getBoolean(getApplication(), "introdeuc");
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            };
        }
        // Cancelling before starting means a repeated call restarts the full 2000 ms countdown.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without this, onFinish would still fire and open MainActivity after back had closed the
        // splash.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
