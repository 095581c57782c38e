package com.daltedex.dialer.base.activity;

/**
 * Common base of the app's activities that host fragments.
 */
public class BaseFragmentActivity extends BaseAppCompatActivity {
}
