/*
 * Sets up each screen from the layout resource its subclass names, then looks up a toolbar in that
 * layout, which hasToolbar and getToolbar expose afterwards. Also hides the soft keyboard from
 * whichever view holds focus.
 */
package core.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velnenor.R;

/**
 * Base of the app's screens: sets the layout a screen names and finds its toolbar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        // This is null when the layout has no view with id toolbar, so subclasses check hasToolbar
        // before using it. Both methods only mean something after onCreate.
        mToolbar = findViewById(R.id.toolbar);
    }

    protected boolean hasToolbar() {
        return mToolbar != null;
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }

    protected void hideKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to pass, so the call is skipped.
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
