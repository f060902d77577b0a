package com.dravevo.isolutions.cablenotestwo;

/**
 * The collection screen under its older name.
 */
public class ICashActivity extends ICashActivity2 {
}
