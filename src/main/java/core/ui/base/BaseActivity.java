package core.ui.base;

import android.os.Bundle;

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
        mToolbar = findViewById(R.id.toolbar);
    }

    protected boolean hasToolbar() {
        return mToolbar != null;
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }
}
