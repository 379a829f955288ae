/*
 * Lets the driver choose a travel direction, then shows a ChooseRoute fragment for it in
 * routeContainer; the options menu opens the settings or about screen.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.Fragments.ChooseRoute;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;

/**
 * "To School" / "From School": each puts a ChooseRoute list for that direction into the container.
 */
public class SelectBusDirection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bus_direction);
        findViewById(R.id.toSchool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoutes(true);
            }
        });
        findViewById(R.id.fromSchool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoutes(false);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The same language rule as the other screens: from API 26, Commonutils.wrap with the
        // stored language or "en"; earlier versions are unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (!Commonutils.isNullString(PreferenceHelper.getInstance().getLanguage())) {
                super.attachBaseContext(Commonutils.wrap(newBase, PreferenceHelper.getInstance().getLanguage()));
            } else {
                super.attachBaseContext(Commonutils.wrap(newBase, "en"));
            }
        } else {
            super.attachBaseContext(newBase);
        }
    }

    private void showRoutes(boolean toSchool) {
        ChooseRoute chooseRoute = new ChooseRoute();
        Bundle args = new Bundle();
        // Both flags are always written and always opposite, so they never agree.
        args.putBoolean("isToSchool", toSchool);
        args.putBoolean("isFromSchool", !toSchool);
        chooseRoute.setArguments(args);
        // replace swaps out any list already shown, so tapping the other direction still leaves
        // one list; with no addToBackStack, back leaves the activity rather than undoing the swap.
        getFragmentManager().beginTransaction().replace(R.id.routeContainer, chooseRoute).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_bus_direction, menu);
        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (id == R.id.action_about_us) {
            startActivity(new Intent(this, AboutUs.class));
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
