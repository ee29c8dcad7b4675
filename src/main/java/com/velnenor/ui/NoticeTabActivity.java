/*
 * Shows announcements either as one list of earlier notices or as a pair of Create and Previous
 * tabs. The choice depends on the stored user type and on whether the IS_TEACHER_DASHBORAD extra
 * is present. onCreate builds the tabs and puts the first fragment into the pagerNew container.
 * Later tab changes go through showTabFragment, which rebuilds the shared args bundle from the
 * intent extras and swaps the fragment through replaceFragment. TabPagerAdapter repeats the same
 * extras-to-arguments mapping for a ViewPager, which onResume rebuilds when ViewDetailsActivity's
 * refresh flag is set.
 */
package com.velnenor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.velnenor.Fragment.NewNoticeFragment;
import com.velnenor.Fragment.PreviousNoticeFragment;
import com.velnenor.R;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.PrefUtils;

import java.util.List;

import core.ui.base.BaseActivity;
import core.base.ui.BaseFragment;

public class NoticeTabActivity extends BaseActivity {
    /**
     * Container that replaceFragment fills. onCreate keeps it visible and hides viewPager, so
     * every fragment this screen shows appears here.
     */
    @BindView(R.id.pagerNew)
    LinearLayout mPager;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    /**
     * Shared with replaceFragment, which attaches this exact bundle to every fragment it shows.
     * showTabFragment swaps in a fresh bundle before each fill, so keys from an earlier tab, such
     * as SUBID, never leak into the next one.
     */
    Bundle args = new Bundle();
    /**
     * Read and assigned only in onResume, whose rebuild block needs it to be non-null.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Stays empty unless the launching extra_activity_from is AdminTeacher or AdminTeacherNotice
     * (in any case). A non-empty value makes the single-list fragments also receive the teacher
     * ids.
     */
    private String fromActivity = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_tab_homework;
    }

    /**
     * Replaces whatever the pagerNew container holds with the given fragment. Because it assigns
     * args here, any arguments the caller set on the fragment are overwritten, so callers must
     * fill args itself, as every caller in this class does. Arguments are set before commit, while
     * the fragment is not yet attached. Commit only schedules the transaction, so the swap happens
     * after this method returns.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.pagerNew, fragment);
        fragment.setArguments(args);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    /**
     * Fragments are asked in the order the fragment manager lists them, and entries that are not
     * BaseFragment are skipped. The first fragment that returns true stops the loop. Only when no
     * fragment claims the press does the default behaviour run, which finishes the activity. The
     * toolbar's home button also lands here.
     */
    @Override
    public void onBackPressed() {
        boolean handled = false;
        List fragList = getSupportFragmentManager().getFragments();

        // Give the shown fragments the first chance to consume the back press
        for (Object item : fragList) {
            if (!(item instanceof BaseFragment)) {
                continue;
            }
            handled = ((BaseFragment) item).onBackPressed();
            if (handled)
                break;
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started without extras, the screen reads them as an empty set.
        if (getIntent().getExtras() == null) getIntent().putExtras(new Bundle());
        // Must run before any use of tabLayout, mPager or viewPager below, because those fields
        // stay null until the binding assigns them.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            // This title is replaced straight away by the CLASS_NAME check below.
            getSupportActionBar().setTitle("Messages");
        }
        // With a CLASS_NAME extra of, say, "Maths", the title becomes "Announcements - Maths".
        // Without that extra it is the translated "Announcements".
        if (getIntent().getExtras().containsKey("velnenor.intent.extra.CLASS_NAME"))
            getSupportActionBar().setTitle("Announcements - " + getIntent().getExtras().getString("velnenor.intent.extra.CLASS_NAME"));
        else
            getSupportActionBar().setTitle(AppUtils.translate("Announcements"));

        // The same test decides the mode here, at the fragment choice below, in showTabFragment
        // and in the adapter. User type 1 without the IS_TEACHER_DASHBORAD extra gives single-list
        // mode: one blank tab with its strip hidden, so getTabCount() is 1. Any other user type,
        // or the extra being present, gives the two-tab Create/Previous mode.
        if (PrefUtils.getUserType(NoticeTabActivity.this) == 1 && !getIntent().getExtras().containsKey("velnenor.intent.extra.IS_TEACHER_DASHBORAD")) {
            tabLayout.addTab(tabLayout.newTab().setText(""));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.transparent));
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("Create"));
            tabLayout.addTab(tabLayout.newTab().setText("Previous"));
        }

        // Normal and selected text share one colour, so the selected tab is marked only by the
        // indicator.
        tabLayout.setTabTextColors(Color.BLACK, Color.BLACK);

        // For example, "admintEACHER" is kept as given. Any other value, or a missing key, leaves
        // fromActivity empty.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("extra_activity_from") &&
                (getIntent().getExtras().getString("extra_activity_from").equalsIgnoreCase("AdminTeacher") ||
                        getIntent().getExtras().getString("extra_activity_from").equalsIgnoreCase("AdminTeacherNotice"))) {
            fromActivity = getIntent().getExtras().getString("extra_activity_from");
        }

        Fragment fragment;
        // Single-list mode opens on earlier notices, with is_admin set to true and the class name
        // passed through. The two-tab mode opens on the Create content, matching tab 0, which
        // addTab selected first.
        if (PrefUtils.getUserType(NoticeTabActivity.this) == 1 && !getIntent().getExtras().containsKey("velnenor.intent.extra.IS_TEACHER_DASHBORAD")) {
            fragment = new PreviousNoticeFragment();
            if (getIntent().getExtras() != null) {
                // The class ids are copied only when the intent carries them, so the fragment can
                // tell an absent id from a real one.
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.TEACHER_CLASS_ID")) {
                    args.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.TEACHER_CLASS_ID", -1));
                }
                args.putBoolean("velnenor.intent.extra.DATE", getIntent().getBooleanExtra("velnenor.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.CLASS_ID"))
                    args.putInt("velnenor.intent.extra.CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.CLASS_ID", -1));

                args.putString("velnenor.intent.extra.CLASS_NAME", getIntent().getExtras().getString("velnenor.intent.extra.CLASS_NAME"));
                args.putBoolean("velnenor.intent.extra.DATE", getIntent().getBooleanExtra("velnenor.intent.extra.DATE", false));
                args.putBoolean("velnenor.intent.extra.is_admin", true);
                // With AdminTeacherNotice the fragment gets extra_activity_from true plus both
                // teacher ids. With AdminTeacher it gets only the two ids.
                if (!TextUtils.isEmpty(fromActivity)) {
                    if (fromActivity.equalsIgnoreCase("AdminTeacherNotice")) {
                        args.putBoolean("extra_activity_from", true);
                    }
                    args.putString("velnenor.intent.extra.TEACHER_ID", getIntent().getExtras().getString("velnenor.intent.extra.TEACHER_ID"));
                    args.putString("velnenor.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("velnenor.intent.extra.USer_TEACHER_ID"));
                }
                fragment.setArguments(args);
            }
        } else {
            fragment = new NewNoticeFragment();
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.TEACHER_CLASS_ID")) {
                    args.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.TEACHER_CLASS_ID", -1));
                }
                args.putBoolean("velnenor.intent.extra.DATE", getIntent().getBooleanExtra("velnenor.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.CLASS_ID"))
                    args.putInt("velnenor.intent.extra.CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.CLASS_ID", -1));
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.SUBID"))
                    args.putString("velnenor.intent.extra.SUBID", getIntent().getExtras().getString("velnenor.intent.extra.SUBID"));
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_FLAG))
                    args.putBoolean(AppUtils.EXTRA_FLAG, getIntent().getBooleanExtra(AppUtils.EXTRA_FLAG, false));
                fragment.setArguments(args);
            }
        }

        // The first fragment goes through the same replace path as later tab changes, so it also
        // ends up holding the shared args bundle.
        replaceFragment(fragment);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mPager.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);

        // Attached after the tabs are added, so the automatic selection of the first added tab
        // does not call showTabFragment. The first fragment comes only from the code above.
        // Reselecting the current tab does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTabFragment(tab.getPosition());
            }
        });
    }

    /**
     * pos is the selected tab's position. Single-list mode ignores pos and reloads the
     * earlier-notices list. In two-tab mode, 0 shows the Create content and 1 shows the earlier
     * notices. Any other value shows nothing new and leaves args as the empty bundle made below.
     */
    private void showTabFragment(int pos) {
        Fragment tabfragment;
        args = new Bundle();

        if (PrefUtils.getUserType(NoticeTabActivity.this) == 1 && !getIntent().getExtras().containsKey("velnenor.intent.extra.IS_TEACHER_DASHBORAD")) {
            tabfragment = new PreviousNoticeFragment();
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.TEACHER_CLASS_ID")) {
                    args.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.TEACHER_CLASS_ID", -1));
                }
                args.putBoolean("velnenor.intent.extra.DATE", getIntent().getBooleanExtra("velnenor.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("velnenor.intent.extra.CLASS_ID"))
                    args.putInt("velnenor.intent.extra.CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.CLASS_ID", -1));

                args.putString("velnenor.intent.extra.CLASS_NAME", getIntent().getExtras().getString("velnenor.intent.extra.CLASS_NAME"));
                args.putBoolean("velnenor.intent.extra.DATE", getIntent().getBooleanExtra("velnenor.intent.extra.DATE", false));
                args.putBoolean("velnenor.intent.extra.is_admin", true);
                if (!TextUtils.isEmpty(fromActivity)) {
                    if (fromActivity.equalsIgnoreCase("AdminTeacherNotice")) {
                        args.putBoolean("extra_activity_from", true);
                    }
                    args.putString("velnenor.intent.extra.TEACHER_ID", getIntent().getExtras().getString("velnenor.intent.extra.TEACHER_ID"));
                    args.putString("velnenor.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("velnenor.intent.extra.USer_TEACHER_ID"));
                }

                tabfragment.setArguments(args);
            }
            replaceFragment(tabfragment);
        } else {
            switch (pos) {
                case 0:
                    tabfragment = new NewNoticeFragment();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("velnenor.intent.extra.TEACHER_CLASS_ID")) {
                            args.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.TEACHER_CLASS_ID", -1));
                        }
                        args.putBoolean("velnenor.intent.extra.DATE", getIntent().getBooleanExtra("velnenor.intent.extra.DATE", false));
                        if (getIntent().getExtras().containsKey("velnenor.intent.extra.CLASS_ID"))
                            args.putInt("velnenor.intent.extra.CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.CLASS_ID", -1));
                        if (getIntent().getExtras().containsKey("velnenor.intent.extra.SUBID"))
                            args.putString("velnenor.intent.extra.SUBID", getIntent().getExtras().getString("velnenor.intent.extra.SUBID"));
                        if (getIntent().getExtras().containsKey(AppUtils.EXTRA_FLAG))
                            args.putBoolean(AppUtils.EXTRA_FLAG, getIntent().getBooleanExtra(AppUtils.EXTRA_FLAG, false));
                        tabfragment.setArguments(args);

                    }
                    replaceFragment(tabfragment);

                    break;
                // The Previous tab gets APPROVAL_STATUS true and only the class ids and date. It
                // gets no class name, is_admin or teacher ids, unlike the single-list case.
                case 1:
                    tabfragment = new PreviousNoticeFragment();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("velnenor.intent.extra.TEACHER_CLASS_ID")) {
                            args.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.TEACHER_CLASS_ID", -1));
                        }
                        args.putBoolean("velnenor.intent.extra.DATE", getIntent().getBooleanExtra("velnenor.intent.extra.DATE", false));
                        args.putBoolean("velnenor.intent.extra.APPROVAL_STATUS", true);
                        tabfragment.setArguments(args);
                    }

                    replaceFragment(tabfragment);

                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes through onBackPressed so a fragment can consume it first. Returning true marks
        // the item as handled.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies the same fragments and arguments as showTabFragment, keyed by page position. The
     * page count is fixed when the adapter is built.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        int tabCount;

        public TabPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        /**
         * Builds a new bundle on every call, so pages never share arguments. In single-list mode
         * every position returns the earlier-notices fragment. In two-tab mode, positions 0 and 1
         * map to Create and Previous, and any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            if (PrefUtils.getUserType(NoticeTabActivity.this) == 1 && !getIntent().getExtras().containsKey("velnenor.intent.extra.IS_TEACHER_DASHBORAD")) {
                Fragment fragment = new PreviousNoticeFragment();
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("velnenor.intent.extra.TEACHER_CLASS_ID")) {
                        bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.TEACHER_CLASS_ID", -1));
                    }
                    bundle.putBoolean("velnenor.intent.extra.DATE", getIntent().getBooleanExtra("velnenor.intent.extra.DATE", false));
                    if (getIntent().getExtras().containsKey("velnenor.intent.extra.CLASS_ID"))
                        bundle.putInt("velnenor.intent.extra.CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.CLASS_ID", -1));

                    bundle.putString("velnenor.intent.extra.CLASS_NAME", getIntent().getExtras().getString("velnenor.intent.extra.CLASS_NAME"));
                    bundle.putBoolean("velnenor.intent.extra.DATE", getIntent().getBooleanExtra("velnenor.intent.extra.DATE", false));
                    bundle.putBoolean("velnenor.intent.extra.is_admin", true);
                    if (!TextUtils.isEmpty(fromActivity)) {
                        if (fromActivity.equalsIgnoreCase("AdminTeacherNotice")) {
                            bundle.putBoolean("extra_activity_from", true);
                        }
                        bundle.putString("velnenor.intent.extra.TEACHER_ID", getIntent().getExtras().getString("velnenor.intent.extra.TEACHER_ID"));
                        bundle.putString("velnenor.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("velnenor.intent.extra.USer_TEACHER_ID"));
                    }
                    fragment.setArguments(bundle);
                }
                return fragment;
            } else {
                switch (position) {
                    case 0:
                        Fragment createFragment = new NewNoticeFragment();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("velnenor.intent.extra.TEACHER_CLASS_ID")) {
                                bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.TEACHER_CLASS_ID", -1));
                            }
                            bundle.putBoolean("velnenor.intent.extra.DATE", getIntent().getBooleanExtra("velnenor.intent.extra.DATE", false));
                            if (getIntent().getExtras().containsKey("velnenor.intent.extra.CLASS_ID"))
                                bundle.putInt("velnenor.intent.extra.CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.CLASS_ID", -1));
                            if (getIntent().getExtras().containsKey("velnenor.intent.extra.SUBID"))
                                bundle.putString("velnenor.intent.extra.SUBID", getIntent().getExtras().getString("velnenor.intent.extra.SUBID"));

                            if (getIntent().getExtras().containsKey(AppUtils.EXTRA_FLAG))
                                bundle.putBoolean(AppUtils.EXTRA_FLAG, getIntent().getBooleanExtra(AppUtils.EXTRA_FLAG, false));
                            createFragment.setArguments(bundle);

                        }
                        return createFragment;
                    case 1:
                        Fragment previousFragment = new PreviousNoticeFragment();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("velnenor.intent.extra.TEACHER_CLASS_ID")) {
                                bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("velnenor.intent.extra.TEACHER_CLASS_ID", -1));
                            }
                            bundle.putBoolean("velnenor.intent.extra.DATE", getIntent().getBooleanExtra("velnenor.intent.extra.DATE", false));
                            bundle.putBoolean("velnenor.intent.extra.APPROVAL_STATUS", true);
                            previousFragment.setArguments(bundle);

                        }
                        return previousFragment;
                    default:
                        return null;
                }
            }
        }
    }

    /**
     * Rebuilds only when pagerAdapter exists and the static flag is set. It then clears the flag,
     * so one flag set causes one rebuild. Item 1 selects the Previous page when there are two
     * tabs. With one tab, ViewPager clamps 1 to page 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Rebuild the pager and jump to the previous notices after details were changed
        if (pagerAdapter != null && ViewDetailsActivity.isRefreshNeeded) {
            viewPager.setAdapter(pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
            viewPager.setCurrentItem(1);
            ViewDetailsActivity.isRefreshNeeded = false;
        }

    }
}
