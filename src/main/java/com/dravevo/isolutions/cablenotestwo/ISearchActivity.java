package com.dravevo.isolutions.cablenotestwo;

import android.os.Bundle;

/**
 * Search, opened from Home's grid: a plain screen with its title.
 */
public class ISearchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Search");
    }
}
