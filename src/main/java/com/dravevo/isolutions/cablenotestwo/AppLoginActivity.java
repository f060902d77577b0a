package com.dravevo.isolutions.cablenotestwo;

/**
 * The login screen under the name that Lock opens.
 */
public class AppLoginActivity extends LoginActivity {
}
