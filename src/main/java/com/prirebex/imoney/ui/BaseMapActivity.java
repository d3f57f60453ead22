/*
 * Extends BaseActivity with empty onInit and onListener hooks, adding no behavior.
 */
package com.prirebex.imoney.ui;

public class BaseMapActivity extends BaseActivity {

    @Override
    protected void onInit() {
    }

    @Override
    protected void onListener() {
    }
}
