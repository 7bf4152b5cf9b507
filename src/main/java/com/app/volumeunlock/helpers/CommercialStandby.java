/*
 * Full-screen countdown that shows 5, 4, 3, 2, 1 one second apart, then broadcasts
 * com.app.volumeunlock.EVENT_SHOW and closes. The back key is ignored, so the countdown cannot be
 * left early.
 */
package com.app.volumeunlock.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.app.volumeunlock.R;

public class CommercialStandby extends Activity {
    TextView textClock;
    /**
     * Created during construction on the main thread, so the runnable can update textClock.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        textClock = findViewById(R.id.textClock);
        handler.postDelayed(new Runnable() {

            // Kept inside the runnable across its reposts: the first run, at one second, shows 5,
            // and the sixth run, at six seconds, finds 0 and sends the broadcast.
            int indicate = 5;

            @Override
            public void run() {
                if (indicate >= 1) {
                    textClock.setText(String.valueOf(indicate));
                    indicate--;
                    handler.postDelayed(this, 1000);
                } else {
                    // Countdown finished: broadcast the show event and close
                    Intent intent = new Intent("com.app.volumeunlock.EVENT_SHOW");
                    sendBroadcast(intent);
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Cancel backpressed
    }
}
