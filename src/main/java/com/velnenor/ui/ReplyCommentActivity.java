/*
 * Declares a screen that only inflates the shared activity_plain layout; everything else it
 * inherits from BaseActivity.
 */
package com.velnenor.ui;

import com.velnenor.R;

import core.ui.base.BaseActivity;

/** A screen of the app that is not part of this code: a plain screen with its toolbar. */
public class ReplyCommentActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_plain;
    }
}
