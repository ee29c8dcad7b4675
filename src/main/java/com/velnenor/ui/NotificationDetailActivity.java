/*
 * Routes a tapped push notification to the matching screen, then closes itself. It reads the
 * notification type extra and picks the destination activity for that type. It then copies the id,
 * type, class id, data and student id extras into a new bundle and starts the destination. finish
 * runs whether or not a destination was started.
 */
package com.velnenor.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.velnenor.Fragment.PreviousWarningCardFragment;
import com.velnenor.R;
import com.velnenor.utils.AppUtils;

import core.ui.base.BaseActivity;

public class NotificationDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.content_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The key check and the null check are both needed, because a key can be present yet
        // mapped to null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(AppUtils.NOTIFICATION_TYPE))
            if (getIntent().getStringExtra(AppUtils.NOTIFICATION_TYPE) != null) {

                    Bundle extras = new Bundle();
                    Intent intentViewActivity = null;
                    // Types match case-insensitively. "Notice" and "Work" both open
                    // NotificationViewActivity, and the type itself is passed in the NOTICE_TYPE
                    // extra.
                    if(getIntent().getStringExtra(AppUtils.NOTIFICATION_TYPE).equalsIgnoreCase("Notice")) {
                        intentViewActivity = new Intent(NotificationDetailActivity.this, NotificationViewActivity.class);
                    }
                    else if(getIntent().getStringExtra(AppUtils.NOTIFICATION_TYPE).equalsIgnoreCase("Work")) {
                        intentViewActivity = new Intent(NotificationDetailActivity.this, NotificationViewActivity.class);
                    }
                    else if(getIntent().getStringExtra(AppUtils.NOTIFICATION_TYPE).equalsIgnoreCase("WCardApproval")) {
                        intentViewActivity = new Intent(NotificationDetailActivity.this, AdminWaningCardActivity.class);
                    }
                    else if(getIntent().getStringExtra(AppUtils.NOTIFICATION_TYPE).equalsIgnoreCase("WCardParent")) {
                        // WCardParent is the only type that adds its own extras, targeting the
                        // previous-warning-card fragment with CALL_FROM set to "Dashboard".
                        intentViewActivity = new Intent(NotificationDetailActivity.this, FragmentHolderActivity.class);
                        intentViewActivity.putExtra("velnenor.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intentViewActivity.putExtra("velnenor.intent.extra.CALL_FROM", "Dashboard");
                    }
                    else if(getIntent().getStringExtra(AppUtils.NOTIFICATION_TYPE).equalsIgnoreCase("ParentNoteComment")) {
                        intentViewActivity = new Intent(NotificationDetailActivity.this, AdminNoteDetailActivity.class);
                    }
                    else if(getIntent().getStringExtra(AppUtils.NOTIFICATION_TYPE).equalsIgnoreCase("Outpass")) {
                        intentViewActivity = new Intent(NotificationDetailActivity.this, OutpassActivity.class);
                    }
                    // The same String extras are copied for every type, even when a source extra
                    // is absent.
                    extras.putString("extra_activity_from", "Notification");
                    extras.putString("velnenor.intent.extra.ID", getIntent().getStringExtra(AppUtils.NOTIFICATION_ID));
                    extras.putString("velnenor.intent.extra.NOTICE_TYPE", getIntent().getStringExtra(AppUtils.NOTIFICATION_TYPE));
                    extras.putString("velnenor.intent.extra.CLASS_ID", getIntent().getStringExtra(AppUtils.NOTIFICATION_CLASS_ID));
                    extras.putString(AppUtils.NOTIFICATION_DATA, getIntent().getStringExtra(AppUtils.NOTIFICATION_DATA));
                    extras.putString("velnenor.intent.extra.STUDENT_ID", getIntent().getStringExtra(AppUtils.NOTIFICATION_STUDENT_ID));
                    // An unknown type leaves the intent null, so nothing starts and the activity
                    // simply finishes.
                    if(intentViewActivity != null) {
                        startActivity(intentViewActivity.putExtras(extras));
                    }
                }

        // finish runs in every case, so this activity does not stay behind the destination.
        finish();
    }


}
