/*
 * Shows the comment thread for one work item or notice, and lets the user add comments, delete
 * comments or replies, and open a reply or edit screen. onCreate reads the intent extras into
 * fields, derives commentOn from the caller name, builds the list and calls loadComments.
 * submitComment, deleteComment and deleteSubComment each post a JSON body with the auth token and,
 * when the server reports success, call loadComments so the list is rebuilt from the server. Each
 * network callback dismisses the shared loadingDialog in all of its branches, and loadComments
 * also stops the swipe spinner. Taps inside list rows come back through the adapter listener set
 * in setupRecyclerView, which either confirms a delete or starts ReplyCommentActivity with that
 * row's data.
 */
package com.velnenor.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velnenor.Fragment.ApprovedWorkFragment;
import com.velnenor.Fragment.PreviousHomeworkFragment;
import com.velnenor.R;
import com.velnenor.adapter.BooleanAdapter;
import com.velnenor.adapter.CommentAdapter;
import com.velnenor.api.ApiClient;
import com.velnenor.model.CommentItem;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.DateUtils;
import com.velnenor.utils.LoadingDialog;
import com.velnenor.utils.PrefUtils;

import core.network.NetworkUtils;
import core.ui.base.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mActionBarToolbar;
    @BindView(R.id.recyclerComment)
    RecyclerView mRecyclerView;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    /**
     * Created once in setupRecyclerView; loadComments clears it and hands it each freshly parsed
     * list.
     */
    private CommentAdapter commentAdapter;
    /**
     * Must be non-null before setupRecyclerView runs, because it is passed to the adapter there;
     * loadComments replaces it with a new list on each non-empty result.
     */
    private ArrayList<CommentItem> commentList;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;
    @BindView(R.id.imgAddComment)
    ImageView mImgAddComment;
    @BindView(R.id.edtAddComment)
    EditText mEdtAddComment;
    private String classId;
    /**
     * Id of the item whose comments are shown, read from the WORK_ID extra; Bundle.getInt yields 0
     * when that extra is absent, and 0 is then sent as Id.
     */
    private int workId;
    private String teacherId;
    /**
     * When true, submitComment posts as teacherId with user type 3 instead of as the stored login.
     */
    private boolean isAdmin;
    /**
     * Name of the launching screen; it starts as an empty string so the equalsIgnoreCase checks in
     * onCreate still work when no extras arrive.
     */
    private String callFrom = "";
    /**
     * Either work or notice, chosen in onCreate from callFrom and sent as CommentOn in every
     * request body.
     */
    private String commentOn = "";
    private LoadingDialog loadingDialog;
    private Bundle extrasBundle = new Bundle();
    /**
     * Mirrors the checkbox through its change listener; it is only sent for user type 2, and every
     * other type posts with IsPublic true.
     */
    private boolean isPublic = true;
    private String dbCon;
    /**
     * Set when the comment_from extra key is present, whatever its value; it decides whether
     * onCreateOptionsMenu adds the info item.
     */
    private boolean commentFrom = false;
    private CheckBox checkBox;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeLayout;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_comment;
    }

    /**
     * Sends the input box text as a new comment; on a Success status with a SUCCESS message the
     * box is cleared and the list reloaded, otherwise the server message is toasted. onClick
     * checks for non-blank text before calling this.
     */
    public void submitComment() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadingDialog.show();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("Comment", mEdtAddComment.getText().toString());
            jsonObject.addProperty("CommentOn", commentOn);
            jsonObject.addProperty("DbCon", dbCon);
            jsonObject.addProperty("Id", workId);
            // Only user type 2 sees the checkbox, so only that type can post a comment that is not
            // public.
            if (PrefUtils.getUserType(CommentActivity.this) == 2) {
                jsonObject.addProperty("IsPublic", isPublic);
            } else {
                jsonObject.addProperty("IsPublic", true);
            }

            // An admin session posts as the teacher id from the intent with type 3; otherwise type
            // 2 posts with the stored admin id and any other type with its user id, sending the
            // stored type as UserTypeId.
            if (isAdmin) {
                jsonObject.addProperty("LoggedInId", teacherId);
                jsonObject.addProperty("UserTypeId", 3);
            } else {
                jsonObject.addProperty("LoggedInId", (PrefUtils.getUserType(CommentActivity.this) == 2)
                        ? PrefUtils.getAdminId(CommentActivity.this) : PrefUtils.getUserId(CommentActivity.this));
                jsonObject.addProperty("UserTypeId", PrefUtils.getUserType(CommentActivity.this));
            }

            jsonObject.addProperty("SchoolCode", PrefUtils.getSchoolCode(CommentActivity.this));
            jsonObject.addProperty("SchoolId", PrefUtils.getSchoolId(CommentActivity.this));
            jsonObject.addProperty("StudentId", PrefUtils.getStudentId(CommentActivity.this));

            ApiClient.getInstance(this).getService().addComment(AppUtils.getAuthToken(CommentActivity.this),
                    jsonObject).enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // The dialog is dismissed before the status is read, so it closes on
                            // both success and failure.
                            if (loadingDialog != null)
                                loadingDialog.dismissLoading(CommentActivity.this);

                            // Both fields must match, case ignored; a Success status paired with
                            // any other message counts as a failure and that message is toasted.
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success") &&
                                    response.body().get("Message").getAsString().equalsIgnoreCase("SUCCESS")) {
                                // Setting empty text also turns the send icon grey through the
                                // watcher added in onCreate.
                                mEdtAddComment.setText("");
                                loadComments();
                            } else {
                                Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismissLoading(CommentActivity.this);

                            // With an empty body only the HTTP reason phrase is available to show.
                            Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismissLoading(CommentActivity.this);

                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable throwable) {

                    if (loadingDialog != null)
                        loadingDialog.dismissLoading(CommentActivity.this);

                    Toast.makeText(CommentActivity.this, getString(R.string.not_responding),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes a top-level comment by id and reloads the list on a Success status; unlike
     * submitComment only Status is checked. The confirm dialog in setupRecyclerView calls it after
     * its own network check.
     */
    public void deleteComment(String commentId) {
        loadingDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CommentId", commentId);
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbCon);
        // Type 2 sends the stored admin id and any other type its user id.
        jsonObject.addProperty("LoggedInId", (PrefUtils.getUserType(CommentActivity.this) == 2)
                ? PrefUtils.getAdminId(CommentActivity.this)
                : PrefUtils.getUserId(CommentActivity.this));
        jsonObject.addProperty("UserTypeId", PrefUtils.getUserType(CommentActivity.this));

        ApiClient.getInstance(this).getService().removeComment(AppUtils.getAuthToken(CommentActivity.this), jsonObject).
                enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                if (loadingDialog != null)
                                    loadingDialog.dismissLoading(CommentActivity.this);

                                if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                    // The toast text is fixed here; the server message is shown
                                    // only when the status is not Success.
                                    Toast.makeText(getApplicationContext(), "Comment deleted successfully.",
                                            Toast.LENGTH_SHORT).show();
                                    loadComments();
                                } else {
                                    Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismissLoading(CommentActivity.this);

                                Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismissLoading(CommentActivity.this);

                            Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable throwable) {

                        if (loadingDialog != null)
                            loadingDialog.dismissLoading(CommentActivity.this);

                        Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same flow as deleteComment but for a reply, keyed by SubCommentId; the id comes from the
     * SubId field of the reply JSON passed up by the adapter.
     */
    public void deleteSubComment(String subCommentId) {
        loadingDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("SubCommentId", subCommentId);
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbCon);
        jsonObject.addProperty("LoggedInId", (PrefUtils.getUserType(CommentActivity.this) == 2)
                ? PrefUtils.getAdminId(CommentActivity.this)
                : PrefUtils.getUserId(CommentActivity.this));
        jsonObject.addProperty("UserTypeId", PrefUtils.getUserType(CommentActivity.this));

        ApiClient.getInstance(this).getService().removeSubComment(AppUtils.getAuthToken(CommentActivity.this),
                jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (loadingDialog != null)
                            loadingDialog.dismissLoading(CommentActivity.this);

                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            Toast.makeText(getApplicationContext(), "Comment deleted successfully.",
                                    Toast.LENGTH_SHORT).show();
                            loadComments();
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismissLoading(CommentActivity.this);

                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (loadingDialog != null)
                        loadingDialog.dismissLoading(CommentActivity.this);

                    Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {

                if (loadingDialog != null)
                    loadingDialog.dismissLoading(CommentActivity.this);

                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches every comment for workId and commentOn and rebuilds the adapter list. It shows no
     * dialog itself, but each response branch dismisses loadingDialog when set and stops the swipe
     * spinner, which is what ends a pull-to-refresh.
     */
    public void loadComments() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            JsonObject params = new JsonObject();

            params.addProperty("CommentOn", commentOn);

            params.addProperty("DbCon", dbCon);
            params.addProperty("Id", workId);

            // The login id rule differs from the write calls: type 3 sends its user id and every
            // other type, 2 included, sends the admin id.
            if (PrefUtils.getUserType(CommentActivity.this) == 3)
                params.addProperty("LoggedInId", PrefUtils.getUserId(CommentActivity.this));
            else
                params.addProperty("LoggedInId", PrefUtils.getAdminId(CommentActivity.this));

            params.addProperty("UserTypeId", PrefUtils.getUserType(CommentActivity.this));

            ApiClient.getInstance(this).getService().getComments(AppUtils.getAuthToken(CommentActivity.this),
                    params).enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // Checking the box fires its listener, so isPublic returns to true
                                // after every successful load and a private choice has to be made
                                // again for each new comment.
                                checkBox.setChecked(true);
                                JsonArray commentsArray = new JsonArray();
                                // A JSON null Comments field is treated as an empty array, which
                                // leads to the empty-state branch below.
                                if (!response.body().get("Comments").isJsonNull())
                                    commentsArray = response.body().getAsJsonArray("Comments");
                                if (commentsArray.size() > 0) {
                                    commentList = new ArrayList<>();

                                    // Comments are parsed with a custom adapter for boolean fields
                                    GsonBuilder builder = new GsonBuilder();
                                    builder.setLenient();
                                    builder.registerTypeAdapter(boolean.class, new BooleanAdapter());
                                    // One Gson instance is built per response and reused for every
                                    // item in the loop.
                                    Gson gson = builder.create();

                                    for (int i = 0; i < commentsArray.size(); i++) {
                                        JsonObject jsonObject = commentsArray.get(i).getAsJsonObject();
                                        CommentItem commentItem = gson.fromJson(jsonObject, CommentItem.class);
                                        // The server date may hold runs of spaces or tabs;
                                        // replaceAll collapses each run to one space, so text like
                                        // a, tab, b with spaces becomes a b, before parsing with
                                        // the first pattern and rewriting in the display pattern.
                                        commentItem.setDate(DateUtils.convert("MMM dd yyyy hh:mma",
                                                commentItem.getDate().replaceAll("\\s+", " "),
                                                "MMM dd, yyyy  hh:mmaa"));
                                        // The reply array is stored on the item as its JSON text,
                                        // not as parsed objects.
                                        commentItem.setReply(jsonObject.get("Reply").getAsJsonArray().toString());
                                        commentList.add(commentItem);
                                    }

                                    // clear followed by setItems replaces the whole list, and
                                    // notifyDataSetChanged then redraws every row.
                                    commentAdapter.clear();
                                    commentAdapter.setItems(commentList);
                                    commentAdapter.notifyDataSetChanged();
                                    mLayoutNoRecord.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty result leaves the previous items in the adapter but
                                    // hides the list behind the no-record layout.
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }

                                if (loadingDialog != null)
                                    loadingDialog.dismissLoading(CommentActivity.this);

                                mSwipeLayout.setRefreshing(false);
                            } else {
                                // This branch dismisses without dismissLoading, and also stops the swipe
                                // spinner.
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                                mSwipeLayout.setRefreshing(false);
                                Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismissLoading(CommentActivity.this);
                            mSwipeLayout.setRefreshing(false);
                            Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismissLoading(CommentActivity.this);
                        mSwipeLayout.setRefreshing(false);
                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable throwable) {

                    if (loadingDialog != null)
                        loadingDialog.dismissLoading(CommentActivity.this);
                    mSwipeLayout.setRefreshing(false);
                    Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passed to setDistanceToTriggerSync in onCreate, so 0 is what the layout receives unless a
     * subclass overrides this.
     */
    @SuppressWarnings("SameReturnValue")
    protected int getSwipeTriggerDistance() {
        return 0;
    }

    /**
     * Pull-to-refresh handler: runs the configureSwipeLayout hook, then reloads; the spinner is
     * turned off when the load request ends.
     */
    protected void refreshComments() {
        configureSwipeLayout(mSwipeLayout);
        loadComments();
    }

    /**
     * Builds the adapter with a listener that routes row taps by the tapped view's id, and
     * attaches it to a bottom-anchored vertical list. It must run after commentList is created and
     * before any load response arrives, since that response calls methods on commentAdapter.
     */
    public void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        commentAdapter = new CommentAdapter(this, new CommentAdapter.OnCommentActionListener() {
            @Override
            public void onCommentClick(View view, CommentItem commentItem, int position) {
                // Only the delete button of a top-level comment is handled here; other view ids
                // reaching onCommentClick do nothing.
                if(view.getId() == R.id.textDeleteComment) {
                    new AlertDialog.Builder(CommentActivity.this)
                            .setTitle("Confirm")
                            .setMessage("Do you want to delete comment ?")
                            .setNegativeButton("No", null)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The network is checked when Yes is pressed, because
                                    // deleteComment shows the dialog and sends the request without
                                    // checking.
                                    if (NetworkUtils.isNetworkAvailable(CommentActivity.this)) {
                                        deleteComment(commentItem.getId());
                                    } else {
                                        Toast.makeText(CommentActivity.this, "No network connection." +
                                                "Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .create()
                            .show();
                }
            }

            // Handles actions on comment rows by view id. Three ids build an intent that is
            // started at the end; the reply delete id opens a confirm dialog and leaves intent
            // null, so nothing is started.
            @Override
            public void onCommentAction(View view, CommentItem commentItem, int position, View viewRoot, String event,
                           String name, JsonObject jsonObject) {
                Intent intent = null;
                switch (view.getId()) {
                    // Reply to a comment: comment_from is true, and the admin flag and teacher id
                    // are forwarded as this screen received them.
                    case R.id.textReplyComment:
                        intent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        intent.putExtra("velnenor.intent.extra.comment_from", true);
                        intent.putExtra("velnenor.intent.extra.name", commentItem.getUser().getName());
                        intent.putExtra("velnenor.intent.extra.comment_name", commentItem.getComment());
                        intent.putExtra(AppUtils.EXTRA_PHOTO_PATH, commentItem.getUser().getPhotoPath(CommentActivity.this));
                        intent.putExtra("velnenor.intent.extra.CALL_FROM", commentOn);
                        intent.putExtra("velnenor.intent.extra.dbcon", dbCon);
                        intent.putExtra("velnenor.intent.extra.ID", commentItem.getId());
                        intent.putExtra("velnenor.intent.extra.is_admin", isAdmin);
                        intent.putExtra("velnenor.intent.extra.TEACHER_ID", teacherId);
                        break;
                    case R.id.textDeleteCommentRep:
                        new AlertDialog.Builder(CommentActivity.this)
                                .setTitle("Confirm")
                                .setMessage("Do you want to delete comment ?")
                                .setNegativeButton("No", null)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (NetworkUtils.isNetworkAvailable(CommentActivity.this))
                                            deleteSubComment(jsonObject.get("SubId").getAsString());
                                        else
                                            Toast.makeText(CommentActivity.this, getString(R.string.no_network),
                                                    Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .create()
                                .show();
                        break;
                    // Edit a top-level comment: comment_from is false, and unlike the reply case
                    // no admin flag or teacher id is passed.
                    case R.id.textUpdateComment:
                        intent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        intent.putExtra("velnenor.intent.extra.comment_from", false);
                        intent.putExtra("velnenor.intent.extra.name", commentItem.getUser().getName());
                        intent.putExtra("velnenor.intent.extra.comment_name", commentItem.getComment());
                        intent.putExtra(AppUtils.EXTRA_PHOTO_PATH, commentItem.getUser().getPhotoPath(CommentActivity.this));
                        intent.putExtra("velnenor.intent.extra.CALL_FROM", commentOn);
                        intent.putExtra("velnenor.intent.extra.dbcon", dbCon);
                        intent.putExtra("velnenor.intent.extra.ID", commentItem.getId());
                        break;
                    // Edit a reply: its author name, photo and id come from SubUserDetails and
                    // SubId, each left as an empty string when null, and all three stay empty if
                    // SubUserDetails itself is null. is_subcomment true marks the id as a reply
                    // id; no dbcon extra is added.
                    case R.id.textEditCommentRep:
                        String name1 = "", subCommentId = "",subUserImageUrl="";
                        if (!jsonObject.get("SubUserDetails").isJsonNull()) {
                            JsonObject subUserObject = jsonObject.get("SubUserDetails").getAsJsonObject();
                            if (!subUserObject.get("PhotoPath").isJsonNull())
                                subUserImageUrl=subUserObject.get("PhotoPath").getAsString();
                            if (!subUserObject.get("Name").isJsonNull())
                                name1 = subUserObject.get("Name").getAsString();
                            if (!jsonObject.get("SubId").isJsonNull())
                                subCommentId = jsonObject.get("SubId").getAsString();
                        }
                        intent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        intent.putExtra("velnenor.intent.extra.name", name1);
                        intent.putExtra("velnenor.intent.extra.comment_name", jsonObject.get("SubCommentText").getAsString());
                        intent.putExtra(AppUtils.EXTRA_PHOTO_PATH, subUserImageUrl);
                        intent.putExtra("velnenor.intent.extra.CALL_FROM", commentOn);
                        intent.putExtra("velnenor.intent.extra.ID", subCommentId);
                        intent.putExtra("velnenor.intent.extra.is_subcomment", true);
                        intent.putExtra("velnenor.intent.extra.is_admin", isAdmin);
                        intent.putExtra("velnenor.intent.extra.TEACHER_ID", teacherId);
                        break;
                }
                if (intent != null)
                    startActivity(intent);
            }
        });

        // setStackFromEnd anchors content to the bottom, so a short list sits at the bottom of the
        // screen and a long one opens scrolled to its last row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        commentAdapter.setItems(commentList);
        mRecyclerView.setAdapter(commentAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
            }
        });
    }

    /**
     * Hook called before each pull-to-refresh reload; it does nothing here and subclasses may
     * override it.
     */
    protected void configureSwipeLayout(SwipeRefreshLayout swipeLayout) {
    }

    /**
     * Color resources cycled by the refresh spinner and applied in onCreate; four entries, three
     * of them the primary color.
     */
    protected int[] getSwipeColorSchemes() {
        return new int[]{R.color.theme_primary, R.color.theme_primary, R.color.theme_primary_dark,
                R.color.theme_primary};
    }

    /**
     * Send button: text that is blank after trimming is refused, so spaces-only input gets the
     * prompt even though the icon is colored; otherwise the keyboard is hidden before sending.
     */
    @OnClick(R.id.imgAddComment)
    public void onClick(View view) {
        if (view.getId() == R.id.imgAddComment) {
            if (!TextUtils.isEmpty((mEdtAddComment).getText().toString().trim())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtAddComment.getWindowToken(), 0);
                submitComment();
            } else {
                Toast.makeText(this, "Please enter the comment.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Order matters here: ButterKnife.bind before any bound view is used, commentList before
     * setupRecyclerView, and checkBox assigned before the first load response arrives, since that
     * response calls checkBox.setChecked.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActionBarToolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));
            mActionBarToolbar.setTitle("Comments");
        }

        // A mutated copy of the drawable is tinted, so the color filter does not change the shared
        // drawable used elsewhere; MULTIPLY blends the image with the fixed color.
        Drawable drawableHW = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.comments).getConstantState().newDrawable().mutate();
        drawableHW.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"),
                PorterDuff.Mode.MULTIPLY));

        // setBackground exists from API 16; older devices get the tinted drawable as the image
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mImgHW.setBackground(drawableHW);
        else
            mImgHW.setImageDrawable(drawableHW);

        mTxtEmpty.setText("Comments not found.");

        // With no extras every field keeps its default: callFrom stays empty so commentOn becomes
        // notice, workId stays 0 and dbCon stays null.
        extrasBundle = getIntent().getExtras();
        if (extrasBundle != null) {
            if (extrasBundle.containsKey("velnenor.intent.extra.is_admin")) {
                isAdmin = extrasBundle.getBoolean("velnenor.intent.extra.is_admin");
            }
            if (extrasBundle.containsKey("velnenor.intent.extra.TEACHER_ID")) {
                teacherId = extrasBundle.getString("velnenor.intent.extra.TEACHER_ID");
            }
            // When the dbcon extra is missing, the stored value is used instead.
            if (extrasBundle.containsKey("velnenor.intent.extra.dbcon")) {
                dbCon = extrasBundle.getString("velnenor.intent.extra.dbcon");
            } else {
                dbCon = PrefUtils.getDbCon(CommentActivity.this);
            }

            if (extrasBundle.containsKey("velnenor.intent.extra.comment_from")) {
                commentFrom = true;
            }

            if (extrasBundle.containsKey("velnenor.intent.extra.CLASS_ID")) {
                classId = extrasBundle.getString("velnenor.intent.extra.CLASS_ID");
            }

            callFrom = extrasBundle.getString("velnenor.intent.extra.CALL_FROM", "");
            workId = extrasBundle.getInt("velnenor.intent.extra.WORK_ID");

        }

        // Worked case: callFrom Homework matches the fourth test, so commentOn is work; an empty
        // callFrom fails all four tests and gives notice. The two fragment class names also select
        // work.
        if ((!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(PreviousHomeworkFragment.class.getSimpleName()))
                || (!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(ApprovedWorkFragment.class.getSimpleName()))
                || callFrom.equalsIgnoreCase("work") || callFrom.equalsIgnoreCase("Homework"))
            commentOn = "work";
        else
            commentOn = "notice";


        loadingDialog = new LoadingDialog(this, "Please wait...");
        commentList = new ArrayList<>();

        setupRecyclerView();

        // Visibility checkbox, shown only to user type 2 to match the type check in submitComment.
        checkBox = findViewById(R.id.chkIsPublic);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPublic = isChecked;
            }
        });
        if (PrefUtils.getUserType(this) == 2)
            checkBox.setVisibility(View.VISIBLE);
        else
            checkBox.setVisibility(View.GONE);
        // The keyboard stays hidden on entry, and when it does appear the window resizes rather
        // than being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mEdtAddComment.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // The grey icon appears only for fully empty text; whitespace counts as text here.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.toString().isEmpty()) {
                    mImgAddComment.setImageResource(R.drawable.ic_approved_grey);
                } else {
                    mImgAddComment.setImageResource(R.drawable.ic_approved);
                }
            }
        });

        // First load; onResume, which runs right after onCreate, requests the list again.
        loadComments();

        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshComments();
                }
            });

            // The spinner moves from 0 to 200 pixels from the top; the call is limited to API 19
            // and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                mSwipeLayout.setProgressViewOffset(false, 0, 200);

            mSwipeLayout.setColorSchemeResources(getSwipeColorSchemes());
            mSwipeLayout.setDistanceToTriggerSync(getSwipeTriggerDistance());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Info item with id 1, added only when commentFrom is set; onOptionsItemSelected handles
        // id 1.
        if (commentFrom)
            menu.add(0, 1, 1, "").setIcon(getResources().getDrawable(R.drawable.info)).
                    setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so it does not stay attached to
        // a closing window.
        if (this.loadingDialog != null)
            loadingDialog.dismissLoading(CommentActivity.this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
            // The info item opens NotificationViewActivity with a fresh bundle that replaces
            // extrasBundle, which onCreate has already read. ID is the string 1, and classId is
            // null if no CLASS_ID extra arrived.
            case 1:
                Intent intent1 = new Intent(CommentActivity.this, NotificationViewActivity.class);
                extrasBundle = new Bundle();
                extrasBundle.putString("velnenor.intent.extra.ID", String.valueOf(1));
                extrasBundle.putString("velnenor.intent.extra.NOTICE_TYPE", "Notice");
                extrasBundle.putString("velnenor.intent.extra.comment_from", "message");
                extrasBundle.putString("velnenor.intent.extra.CLASS_ID", classId);
                extrasBundle.putString("velnenor.intent.extra.SUBID", PrefUtils.getSchoolId(CommentActivity.this));
                extrasBundle.putString("velnenor.intent.extra.STUDENT_ID", PrefUtils.getStudentId(CommentActivity.this));
                intent1.putExtras(extrasBundle);
                startActivity(intent1);
                break;

        }
        // Both handled cases still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the activity returns to the foreground, for example after an activity
        // started from a row action finishes.
        loadComments();
    }
}
