/*
 * Lets the user pick the app's language from a spinner of five localized language names and passes
 * the matching locale code to AppController. On creation the layout is inflated, the spinner is
 * bound, filled and preselected from the code stored in PreferenceHelper, and only then is the
 * selection listener attached. The steps must run in that order, since filling needs the bound
 * spinner and preselecting needs the adapter. Each selection is turned from its display name back
 * into a code such as "hi" before it is passed on.
 */
package com.bratador.DriverTraceSchoolBus.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bratador.DriverTraceSchoolBus.App.AppController;
import com.bratador.DriverTraceSchoolBus.Container.PreferenceHelper;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.Utils.Commonutils;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {
    private Spinner languageSpinner;
    private List<String> lstLanguages;
    private ArrayAdapter<String> arrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();
    }

    private void initComponents() {
        setContentView(R.layout.activity_settings);
        generateId();
        populateSpiner();
        setSelectedLanguage();
        registerEvent();
    }

    /**
     * Positions 0 to 4 must follow the order in which populateSpiner adds the names. A null or
     * empty stored code, or one not in this switch, leaves the spinner's selection unchanged.
     */
    private void setSelectedLanguage() {
        if (!Commonutils.isNullString(PreferenceHelper.getInstance().getLanguage())) {
            switch (PreferenceHelper.getInstance().getLanguage()) {
                case "en":
                    languageSpinner.setSelection(0);
                    break;
                case "hi":
                    languageSpinner.setSelection(1);
                    break;
                case "mr":
                    languageSpinner.setSelection(2);
                    break;
                case "te":
                    languageSpinner.setSelection(3);
                    break;
                case "kn":
                    languageSpinner.setSelection(4);
                    break;
            }
        }
    }

    /**
     * The order of these adds fixes the positions that setSelectedLanguage uses, so reordering one
     * means reordering the other.
     */
    private void populateSpiner() {
        lstLanguages = new ArrayList<>();
        lstLanguages.add(getResources().getString(R.string.language_english));
        lstLanguages.add(getResources().getString(R.string.language_hindi));
        lstLanguages.add(getResources().getString(R.string.language_marathi));
        lstLanguages.add(getResources().getString(R.string.language_telugu));
        lstLanguages.add(getResources().getString(R.string.language_kannada));

        arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lstLanguages);
        languageSpinner.setAdapter(arrayAdapter);
    }

    private void registerEvent() {
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                languageSpinnerOnItemSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * For example, position 1 gives the Hindi label, getlocalString turns it into "hi", and "hi"
     * goes to setLanguage.
     */
    private void languageSpinnerOnItemSelected(int position) {
        String selectedLanguages = getlocalString(lstLanguages.get(position));
        AppController.getInstance().setLanguage(selectedLanguages);
    }

    /**
     * Compares the label, ignoring case, against the same string resources the list was built
     * from, so every spinner entry matches one branch. A label that matches none gives the empty
     * string.
     */
    private String getlocalString(String selectedLanguages) {
        String locale = "";
        if (selectedLanguages.equalsIgnoreCase(getResources().getString(R.string.language_english)))
            locale = "en";
        else if (selectedLanguages.equalsIgnoreCase(getResources().getString(R.string.language_hindi)))
            locale = "hi";
        else if (selectedLanguages.equalsIgnoreCase(getResources().getString(R.string.language_marathi)))
            locale = "mr";
        else if (selectedLanguages.equalsIgnoreCase(getResources().getString(R.string.language_telugu)))
            locale = "te";
        else if (selectedLanguages.equalsIgnoreCase(getResources().getString(R.string.language_kannada)))
            locale = "kn";

        return locale;
    }

    /**
     * Must run before populateSpiner and registerEvent, which both use languageSpinner.
     */
    private void generateId() {
        languageSpinner = (Spinner) findViewById(R.id.languageSpinner);
    }
}
