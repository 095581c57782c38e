package com.daltedex.dialer.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's AppCompat activities.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
}
