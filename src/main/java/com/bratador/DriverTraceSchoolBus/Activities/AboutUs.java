/*
 * Shows the about screen: tapping the company text opens a fixed web page in a browser, and the
 * app's own version name is shown under it.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bratador.DriverTraceSchoolBus.R;

public class AboutUs extends AppCompatActivity {
    TextView companyName;
    String version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        TextView versionText = (TextView)findViewById(R.id.version);
        companyName = (TextView)findViewById(R.id.company);
        // The click starts a generic ACTION_VIEW intent, so whichever app handles web links opens
        // the page.
        companyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.company.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;

        try {
            // Flags 0 asks only for basic package data, which includes versionName; if the lookup
            // fails, the version view keeps its layout text.
            pInfo = pm.getPackageInfo(this.getPackageName(),0);
            version =  pInfo.versionName;
            versionText.setText("Version "+version);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }


    }
}
