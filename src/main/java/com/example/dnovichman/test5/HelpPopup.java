/*
 * Shows the help_popup layout as a separate activity and fills the same three text views from a
 * new UserCredentials. It then sizes the window from the display metrics and ends the activity
 * when the button is pressed.
 */
package com.example.dnovichman.test5;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HelpPopup extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_popup);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        UserCredentials userCredentials = new UserCredentials();

        TextView version_text = (TextView) findViewById(R.id.version);
        String versionMsg = "v" + userCredentials.releaseVersion + " \nMay not be available on Google Play Store.";
        version_text.setText(versionMsg);

        TextView buildNum_text = (TextView) findViewById(R.id.build_textNum);
        buildNum_text.setText(Integer.toString(userCredentials.buildNumber));

        TextView buildDate_text = (TextView) findViewById(R.id.buildDate);
        buildDate_text.setText(userCredentials.buildDate);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The window takes the full display width and 99% of its height, cast down to an int; for
        // example, a 1920 px height gives 1900.
        getWindow().setLayout(width, (int) (height * .99));

        // The button is looked up from the window's root view. Its click only calls finish(),
        // which ends this activity.
        Button closeButton = (Button) getWindow().getDecorView().getRootView().findViewById(R.id.online_save_ok_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
