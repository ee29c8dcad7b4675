/*
 * Displays a read-only preview built from intent extras: title, dates, HTML description with
 * clickable links, subject, teacher, class, attached images and an optional PDF. onCreate binds
 * the views and, when extras exist, hands them to populateDetails. That method shows or hides each
 * optional row depending on whether its extra is non-empty, then fills one attachment strip
 * through showImages and showPdfAttachment. Tapping an image opens ImageViewerActivity with its
 * URI, and tapping the PDF tile opens the file in an external viewer through a FileProvider URI.
 */
package com.velnenor.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velnenor.R;
import com.velnenor.utils.AppUtils;

import core.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends BaseActivity
{

	@BindView(R.id.txt_title)
	TextView					mTxtTitle;
	@BindView(R.id.txt_title_detail)
	TextView					mTxtTitleDetail;
	@BindView(R.id.txt_time)
	TextView					mTxtTime;
	@BindView(R.id.txtDate)
	TextView					mTxtFromDate;
	@BindView(R.id.linear_image_child)
	LinearLayout				mLinearImage;
	@BindView(R.id.txt_content)
	TextView					mTxtContent;
	@BindView(R.id.txt_details_photo)
	TextView					txtDetailsPhoto;
	@BindView(R.id.txt_date_from)
	TextView					mTxtDateFrom;
	@BindView(R.id.txtlblTime)
	TextView					mTxtlblTime;
	@BindView(R.id.txtCreatedDate)
	TextView					mTxtCreatedDate;
	@BindView(R.id.txtSubject)
	TextView					mTxtSubject;
	@BindView(R.id.txtTeacher)
	TextView					mTxtTeacher;
	@BindView(R.id.linearSendTo)
	LinearLayout				mTxtSendLayout;
	@BindView(R.id.txtclass)
	TextView					mTxtClass;
	@BindView(R.id.txtSendTo)
	TextView					mTxtSendTo;
	@BindView(R.id.txtType)
	TextView				 	mTxtType;
	@BindView(R.id.txtNoticeFor)
	TextView					mTxtNoticeFor;
	@BindView(R.id.txtDummyNoticeFor)
	TextView					mtxtDummyNoticeFor;

	@Override
	protected int getLayoutResource()
	{
		return (R.layout.activity_preview);
	}

	private void populateDetails(final Bundle bundle) {

		// The title label and value are shown together only for a non-empty title, and hidden
		// together otherwise.
		if (bundle.containsKey(AppUtils.EXTRA_TITLE) && !TextUtils.isEmpty(bundle.getString(AppUtils.EXTRA_TITLE))) {

			mTxtTitleDetail.setText(bundle.getString(AppUtils.EXTRA_TITLE));

			mTxtTitle.setVisibility(View.VISIBLE);
			mTxtTitleDetail.setVisibility(View.VISIBLE);

		} else {

			mTxtTitle.setVisibility(View.GONE);
			mTxtTitleDetail.setVisibility(View.GONE);
		}

		// Unlike the title, the time row is only ever hidden here; when a date is present, its
		// visibility stays as the layout sets it.
		if (bundle.containsKey("velnenor.intent.extra.DATE")
				&& !TextUtils.isEmpty(bundle.getString("velnenor.intent.extra.DATE"))) {

			mTxtTime.setText(bundle.getString("velnenor.intent.extra.DATE"));

		} else {

			mTxtTime.setVisibility(View.GONE);
			mTxtlblTime.setVisibility(View.GONE);
		}

		if (bundle.containsKey("velnenor.intent.extra.FROM_DATE")
				&& !TextUtils.isEmpty(bundle.getString("velnenor.intent.extra.FROM_DATE"))) {

			mTxtFromDate.setText(bundle.getString("velnenor.intent.extra.FROM_DATE"));

		} else {

			mTxtFromDate.setVisibility(View.GONE);
			mTxtDateFrom.setVisibility(View.GONE);
		}

		// Html.fromHtml renders the description markup, and LinkMovementMethod makes its links
		// tappable.
		mTxtContent.setText(Html.fromHtml(bundle.getString("velnenor.intent.extra.DESCRIPTION")));
		mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());

		mTxtCreatedDate.setText(bundle.getString("velnenor.intent.extra.SELECTED_DATE"));
		mTxtSubject.setText(bundle.getString("velnenor.intent.extra.SUBJECT"));
		mTxtTeacher.setText(bundle.getString("velnenor.intent.extra.TEACHER"));
		mTxtClass.setText(bundle.getString("velnenor.intent.extra.CLASS_NAME"));
		mtxtDummyNoticeFor.setText(bundle.getString("extra_entity_for"));

		// A missing images extra gives null, which showImages treats like an empty list.
		final ArrayList<Uri> uris = bundle.getParcelableArrayList("velnenor.intent.extra.IMAGES");

		showImages(uris);

		// The PDF tile is appended after the images, so it appears last in the strip.
		if (bundle.containsKey(AppUtils.EXTRA_PDF_PATH) && !TextUtils.isEmpty(bundle.getString(AppUtils.EXTRA_PDF_PATH))) {

			showPdfAttachment(bundle.getString(AppUtils.EXTRA_PDF_PATH));
		}
	}

	private void showImages(final ArrayList<Uri> images)
	{
		// Clearing first means each call replaces the strip's tiles rather than adding to them.
		mLinearImage.removeAllViews();

		if (images != null && images.size() > 0)
		{
			txtDetailsPhoto.setVisibility(View.VISIBLE);

			for (int i = 0; i < images.size(); i++)
			{
				final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				final View addView = inflater.inflate(R.layout.image_view_home_work, null);

				final ImageView ivImage = addView.findViewById(R.id.imageviewMain);
				addView.findViewById(R.id.btnCross).setVisibility(View.GONE);

				// Each image view gets its list index as its view id.
				ivImage.setId(i);
				// A placeholder is set first, and Glide then loads the URI asynchronously into the
				// same view.
				ivImage.setImageDrawable(AppUtils.getDrawable(this, R.drawable.gallery_info));

				Glide.with(this).load(images.get(i)).into(ivImage);

				// Copied into a final local so each click listener opens the image at its own
				// index.
				final int position = i;

				ivImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View arg0)
					{
						startActivity(new Intent(PreviewActivity.this, ImageViewerActivity.class).putExtra(AppUtils.EXTRA_IMAGE_URI, String.valueOf(images.get(position))));
					}
				});

				mLinearImage.addView(addView);
			}
		}
	}

	@Override
	protected void onCreate(Bundle saveinstanceState)
	{
		super.onCreate(saveinstanceState);
		ButterKnife.bind(this);

		if (hasToolbar())
		{
			setSupportActionBar(getToolbar());
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(PreviewActivity.this, R.drawable.ic_up));
			getSupportActionBar().setTitle("Preview");
		}

		final Bundle bundle=getIntent().getExtras();

		if (bundle != null) {

			bundle.getString("velnenor.intent.extra.CALL_FROM").equalsIgnoreCase("Work");

			populateDetails(bundle);
		}
	}

	/**
	 * Adds one tile with a PDF icon and shows the attachments header, even when there are no
	 * images.
	 */
	private void showPdfAttachment(final String filePath) {

		txtDetailsPhoto.setVisibility(View.VISIBLE);

		final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View addView = inflater.inflate(R.layout.image_view_home_work, null);

		final ImageView ivImage = addView.findViewById(R.id.imageviewMain);
		addView.findViewById(R.id.btnCross).setVisibility(View.GONE);

		ivImage.setImageDrawable(AppUtils.getDrawable(this, R.drawable.pdf));
		ivImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View arg0)
			{

				try {

					final File file = new File(filePath);

					// A tap does nothing if the file no longer exists at that path.
					if (file.exists()) {

						// The authority is the package name plus .provider, and it must match a
						// FileProvider declared for the app. Read permission is granted so the
						// external viewer can open the URI.
						final Uri path = FileProvider.getUriForFile(PreviewActivity.this, getApplicationContext().getPackageName() + ".provider", file);

						final Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.setDataAndType(path, "application/pdf");

						// Without an installed PDF viewer, the exception is only logged.
						try {

							startActivity(intent);

						} catch (final ActivityNotFoundException e) {

							e.printStackTrace();
						}
					}

				}
				catch (Exception e)
				{
					// Any other error, such as a path outside the provider's configured roots, is
					// logged and the tap is ignored.
					e.printStackTrace();
				}
			}
		});

		mLinearImage.addView(addView);

	}
}
