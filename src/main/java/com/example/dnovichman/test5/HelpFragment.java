/*
 * Builds the help screen as a fragment by inflating the help_popup layout and filling its version,
 * build number and build date text views from the fields of a newly created UserCredentials
 * object.
 */
package com.example.dnovichman.test5;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HelpFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_popup, container, false);

        UserCredentials userCredentials = new UserCredentials();

        TextView version_text = (TextView) view.findViewById(R.id.version);
        // The version line is "v" plus releaseVersion, then a newline before the store notice.
        String versionMsg = "v" + userCredentials.releaseVersion + " \nMay not be available on Google Play Store.";
        version_text.setText(versionMsg);

        TextView buildNum_text = (TextView) view.findViewById(R.id.build_textNum);
        // buildNumber is an int, so it is turned into text first, because TextView.setText(int)
        // would treat the number as a string resource id.
        buildNum_text.setText(Integer.toString(userCredentials.buildNumber));

        TextView buildDate_text = (TextView) view.findViewById(R.id.buildDate);
        buildDate_text.setText(userCredentials.buildDate);




        return view;
    }

}
