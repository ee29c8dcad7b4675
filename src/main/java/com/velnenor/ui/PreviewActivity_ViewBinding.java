/*
 * Wires the fields of PreviewActivity to views of its layout by id and clears them on unbind. Each
 * constructor fills every field in one pass, looking each view up by id in the given source view.
 * unbind hands the activity back once: it clears the stored target and then nulls each field it
 * set.
 */
package com.velnenor.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velnenor.R;

/**
 * Fills the view fields of PreviewActivity from the inflated layout by id, and nulls them again
 * on unbind.
 */
public class PreviewActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity between binding and unbind; null afterwards, which is how a repeated
     * unbind is detected.
     */
    private PreviewActivity target;

    public PreviewActivity_ViewBinding(PreviewActivity target) {
        // Using the window's decor view as the source searches the activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source may be any view that contains all the ids, such as an inflated layout root.
     */
    public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is not found in source or the view has another
        // type; the quoted field name appears in that error.
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
        target.mTxtTitleDetail = Utils.findRequiredViewAsType(source, R.id.txt_title_detail, "field 'mTxtTitleDetail'", TextView.class);
        target.mTxtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'mTxtTime'", TextView.class);
        target.mTxtFromDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'mTxtFromDate'", TextView.class);
        target.mLinearImage = Utils.findRequiredViewAsType(source, R.id.linear_image_child, "field 'mLinearImage'", LinearLayout.class);
        target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'mTxtContent'", TextView.class);
        target.txtDetailsPhoto = Utils.findRequiredViewAsType(source, R.id.txt_details_photo, "field 'txtDetailsPhoto'", TextView.class);
        target.mTxtDateFrom = Utils.findRequiredViewAsType(source, R.id.txt_date_from, "field 'mTxtDateFrom'", TextView.class);
        target.mTxtlblTime = Utils.findRequiredViewAsType(source, R.id.txtlblTime, "field 'mTxtlblTime'", TextView.class);
        target.mTxtCreatedDate = Utils.findRequiredViewAsType(source, R.id.txtCreatedDate, "field 'mTxtCreatedDate'", TextView.class);
        target.mTxtSubject = Utils.findRequiredViewAsType(source, R.id.txtSubject, "field 'mTxtSubject'", TextView.class);
        target.mTxtTeacher = Utils.findRequiredViewAsType(source, R.id.txtTeacher, "field 'mTxtTeacher'", TextView.class);
        // Despite its name, this field receives the LinearLayout with id linearSendTo.
        target.mTxtSendLayout = Utils.findRequiredViewAsType(source, R.id.linearSendTo, "field 'mTxtSendLayout'", LinearLayout.class);
        target.mTxtClass = Utils.findRequiredViewAsType(source, R.id.txtclass, "field 'mTxtClass'", TextView.class);
        target.mTxtSendTo = Utils.findRequiredViewAsType(source, R.id.txtSendTo, "field 'mTxtSendTo'", TextView.class);
        target.mTxtType = Utils.findRequiredViewAsType(source, R.id.txtType, "field 'mTxtType'", TextView.class);
        target.mTxtNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtNoticeFor, "field 'mTxtNoticeFor'", TextView.class);
        target.mtxtDummyNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtDummyNoticeFor, "field 'mtxtDummyNoticeFor'", TextView.class);
    }

    @Override
    public void unbind() {
        PreviewActivity target = this.target;
        // Unbinding is one-shot; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so this binding no longer refers to the activity.
        this.target = null;

        target.mTxtTitle = null;
        target.mTxtTitleDetail = null;
        target.mTxtTime = null;
        target.mTxtFromDate = null;
        target.mLinearImage = null;
        target.mTxtContent = null;
        target.txtDetailsPhoto = null;
        target.mTxtDateFrom = null;
        target.mTxtlblTime = null;
        target.mTxtCreatedDate = null;
        target.mTxtSubject = null;
        target.mTxtTeacher = null;
        target.mTxtSendLayout = null;
        target.mTxtClass = null;
        target.mTxtSendTo = null;
        target.mTxtType = null;
        target.mTxtNoticeFor = null;
        target.mtxtDummyNoticeFor = null;
    }
}
