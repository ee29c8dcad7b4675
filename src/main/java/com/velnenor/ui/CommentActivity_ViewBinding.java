/*
 * Wires the comment screen's views into CommentActivity's fields and routes send-icon taps to its
 * onClick. The one-argument constructor searches the window's decor view, so it must run after the
 * content view is set. Each lookup throws if its id is missing or has the wrong type. unbind
 * reverses all of this exactly once.
 */
package com.velnenor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnenor.R;

/**
 * Binds the comment screen's views and forwards taps on the send icon to CommentActivity.onClick.
 */
public class CommentActivity_ViewBinding implements Unbinder {
    private CommentActivity target;

    private View imgAddCommentView;

    public CommentActivity_ViewBinding(CommentActivity target) {
        // The decor view is the window's root, so any view in the activity's layout can be found
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    public CommentActivity_ViewBinding(CommentActivity target, View source) {
        this.target = target;

        target.mActionBarToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mActionBarToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerComment, "field 'mRecyclerView'", RecyclerView.class);
        target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
        target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mTxtEmpty'", TextView.class);
        target.mImgHW = Utils.findRequiredViewAsType(source, R.id.image_no_record, "field 'mImgHW'", ImageView.class);
        View view;
        // Looked up as a plain View first, because the same object serves as the field and as the
        // click source that unbind later detaches.
        view = Utils.findRequiredView(source, R.id.imgAddComment, "field 'mImgAddComment' and method 'onClick'");
        target.mImgAddComment = Utils.castView(view, R.id.imgAddComment, "field 'mImgAddComment'", ImageView.class);
        // Kept apart from the activity field, so unbind can still remove the listener after that
        // field is cleared.
        imgAddCommentView = view;
        // The debouncing listener drops a repeat tap that arrives before the previous one has been
        // handled, so one tap posts one comment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEdtAddComment = Utils.findRequiredViewAsType(source, R.id.edtAddComment, "field 'mEdtAddComment'", EditText.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        CommentActivity target = this.target;
        // Unbinding is one-shot; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind fails at the check above.
        this.target = null;

        // Nulls every bound field, so the activity no longer holds its views after unbinding.
        target.mActionBarToolbar = null;
        target.mRecyclerView = null;
        target.mLayoutNoRecord = null;
        target.mTxtEmpty = null;
        target.mImgHW = null;
        target.mImgAddComment = null;
        target.mEdtAddComment = null;
        target.mSwipeLayout = null;
        // Removes the click listener so the icon no longer calls back into the activity.
        imgAddCommentView.setOnClickListener(null);
        imgAddCommentView = null;
    }
}
