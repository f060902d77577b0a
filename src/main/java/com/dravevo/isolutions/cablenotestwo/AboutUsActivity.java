/*
 * Fills the about screen from the company that CompanyLoader returns (name, place, phone and
 * message) and from the app's version name read through the package manager.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dravevo.isolutions.cablenotestwo.data.CompanyLoader;
import com.dravevo.isolutions.cablenotestwo.ws.model.Company;

/**
 * About company: the selected company's name, place, phone and message, and the app's version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_layout);
        setTitle("About");

        Company company = new CompanyLoader(this).getCompany();
        // With no saved company the four company fields keep their layout text, and the version
        // below is still filled in.
        if (company != null) {
            ((TextView) findViewById(R.id.companyNameTextView)).setText(company.getName());
            ((TextView) findViewById(R.id.companyPlaceTextView)).setText(company.getPlace());
            ((TextView) findViewById(R.id.companyPhoneTextView)).setText("Phone: " + company.getMobileNo());
            ((TextView) findViewById(R.id.companyMessageTextView)).setText(company.getMessage());
        }

        try {
            // Flag 0 asks for no extra package details, since only versionName is read; if the
            // lookup fails, the trace is printed and the version field keeps its layout text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.appVersionTextView)).setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
