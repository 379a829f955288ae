/*
 * A Robolectric test that opens About Us from the toolbar menu of the direction screen. It then
 * checks the version text, and checks that tapping the company name starts a view intent for a web
 * address.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** About Us shows the app's version; the company name opens the web page. */
public class AboutUsTest extends AppTestBase {

    @Test
    public void showsVersionAndOpensCompanyPage() {
        SelectBusDirection select = Robolectric.buildActivity(SelectBusDirection.class).setup().get();
        // Idling the main looper runs the work posted during setup, so the toolbar menu is filled
        // before the item is looked up.
        shadowOf(getMainLooper()).idle();
        Menu menu = ((Toolbar) select.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertEquals("About Us", menu.findItem(R.id.action_about_us).getTitle().toString());
        menu.performIdentifierAction(R.id.action_about_us, 0);
        Intent opened = shadowOf(select).getNextStartedActivity();
        assertEquals(AboutUs.class.getName(), opened.getComponent().getClassName());

        // The About Us screen is built from the very intent the menu started, so any extras it
        // carries reach the screen.
        AboutUs about = Robolectric.buildActivity(AboutUs.class, opened).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        // The click is checked through the intent it starts; no browser is opened.
        about.findViewById(R.id.company).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.company.example/", web.getDataString());
    }
}
