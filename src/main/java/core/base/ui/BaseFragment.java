/*
 * Lets the app's fragments bind their annotated views with ButterKnife from a given root view. By
 * default onBackPressed returns false, so the host handles the back press unless a subclass
 * overrides it.
 */
package core.base.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: binds their views and lets them consume the back press.
 */
public abstract class BaseFragment extends Fragment {

    protected void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    /** Returns true when the fragment consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
