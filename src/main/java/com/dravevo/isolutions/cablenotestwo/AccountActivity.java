package com.dravevo.isolutions.cablenotestwo;

import android.os.Bundle;

/**
 * Accounts, opened from Home's grid: a plain screen with its title.
 */
public class AccountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Accounts");
    }
}
