/*
 * Tests the language setting end to end. The direction screen's action-bar menu opens Settings,
 * and a spinner pick there is written through PreferenceHelper. Screens built afterwards read the
 * choice back, so the test checks what a screen does when it is created, not a live refresh.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.Spinner;

import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The language chosen in Settings is stored, the screens open in it, and Settings shows it again. */
public class SettingsActivityTest extends AppTestBase {

    @Test
    public void chosenLanguageIsStoredAndUsedByScreens() {
        SelectBusDirection select = Robolectric.buildActivity(SelectBusDirection.class).setup().get();
        // Idling lets work posted during setup finish before the toolbar's menu is read.
        shadowOf(getMainLooper()).idle();
        // The options menu as the action bar holds it; the driver taps "Settings" in it.
        Menu menu = ((Toolbar) select.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
        // The tap goes through the menu, not a view; the shadow records the started intent instead
        // of launching it.
        menu.performIdentifierAction(R.id.action_settings, 0);
        Intent opened = shadowOf(select).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        Spinner spinner = settings.findViewById(R.id.languageSpinner);
        // Position 1 must map to "hi". The following idle lets the spinner's selection callback
        // run, and that callback writes the preference.
        spinner.setSelection(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("hi", PreferenceHelper.getInstance().getLanguage());

        SelectBusDirection again = Robolectric.buildActivity(SelectBusDirection.class).setup().get();
        assertEquals("hi", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Built without an intent, so the spinner position can only come from the stored
        // preference.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((Spinner) reopened.findViewById(R.id.languageSpinner)).getSelectedItemPosition());
        assertEquals("hi", PreferenceHelper.getInstance().getLanguage());
    }
}
