package com.app.volumeunlock;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.volumeunlock.activity.MainActivity;

import org.junit.Test;

/** Starts the app in Robolectric as Android would, and prints what its main screen shows. */
public class Start extends AppTest {
    /**
     * Prints rather than asserts; it fails only if opening throws.
     */
    @Test
    public void start() {
        MainActivity main = openMain();
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        System.out.println("Indicator: " + ((TextView) main.findViewById(R.id.indicator)).getText());
        for (int id : new int[] {R.id.powerSwitch, R.id.lockSwitch, R.id.bootSwitch}) {
            CompoundButton button = main.findViewById(id);
            System.out.println(button.getText() + ": " + (button.isChecked() ? "on" : "off"));
        }
    }
}
