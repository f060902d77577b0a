package com.dravevo.isolutions.cablenotestwo;

import android.app.Application;

/**
 * The application object. Static code that has no activity at hand reaches the system services
 * through getInstance().
 */
public class ISolutionsApplication extends Application {

    private static ISolutionsApplication instance;

    public static ISolutionsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
