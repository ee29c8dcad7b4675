/*
 * Shows the user's notifications as a paged list and opens the matching screen when one is tapped.
 * loadNotifications posts the paging cursor (lastItemId), the read-status filter and the category
 * to the server, then appends the returned page to the adapter. A scroll listener asks for the
 * next page only while hasMoreItems is true. The options menu and the filter dialog both reset the
 * cursor, clear the adapter and reload, so a new filter always starts from the first page. Tapping
 * an unread item also sends a mark-as-read request, and that row is updated once the server
 * answers.
 */
package com.velnenor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velnenor.Fragment.PreviousWarningCardFragment;
import com.velnenor.Fragment.StudentAttendanceCalendarFargment;
import com.velnenor.R;
import com.velnenor.adapter.BooleanTypeAdapter;
import com.velnenor.adapter.NotificationAdapter;
import com.velnenor.api.ApiClient;
import com.velnenor.dialog.NotificationFilterDialog;
import com.velnenor.model.NotificationItem;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.EndlessScrollListener;
import com.velnenor.utils.LoadingDialog;
import com.velnenor.utils.PrefUtils;

import core.network.NetworkUtils;
import core.ui.base.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends BaseActivity {

    /**
     * Bound in onCreate by ButterKnife.bind, which runs before setupRecyclerView, the first code
     * that uses these fields.
     */
    @BindView(R.id.recyclerNotification)   RecyclerView mRecyclerNotification;
    /**
     * Empty-state panel that replaces the list only when the first page of the current filter
     * comes back empty.
     */
    @BindView(R.id.relative_no_record)  RelativeLayout mLayoutNoRecord;

    private NotificationAdapter notificationAdapter;
    private LoadingDialog loadingDialog;

    /**
     * Sent as ChunkStart. After each non-empty page it holds the id of that page's last item; for
     * example, a page ending with item 517 makes the next request send 517.
     */
    private int lastItemId = -1;        // -1 = fresh request or first request, thereon, last item id in recycler view
    private int categoryId = -1;        // -1 = All, 1 = Cards, 2 = Leave, 3 = Messages, 4 = Other
    /**
     * Gates the scroll listener. It is cleared before each paged request so repeated scroll
     * callbacks don't start duplicate loads. It is set back to true when a full page of 20 arrives
     * or a request fails, and to false on a short or empty page.
     */
    private boolean hasMoreItems = true;
    /**
     * Read-status filter, sent as StatusId. The title switch treats 0 as unread, 1 as read and -1
     * as all, and the starting value 0 matches the initial toolbar title.
     */
    private int filterStatus = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Notifications(Unread)");
        }

        // Created once and shared by every load: loadNotifications shows it and each network
        // callback dismisses it.
        loadingDialog = new LoadingDialog(this, "Please wait...");
        // setupRecyclerView also issues the first load, so the screen opens on the first page of
        // unread notifications in all categories.
        setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_notification_categories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each category item sets categoryId, resets the cursor to -1 and clears the adapter
        // before reloading, so rows from different categories never mix; Home closes the screen.
        switch(item.getItemId()) {
            case android.R.id.home: finish(); break;
            case R.id.action_messages: categoryId = 3; lastItemId = -1; notificationAdapter.clearItems(); loadNotifications(); break;
            case R.id.action_cards: categoryId = 1; lastItemId = -1; notificationAdapter.clearItems(); loadNotifications(); break;
            case R.id.action_all: categoryId = -1; lastItemId = -1; notificationAdapter.clearItems(); loadNotifications(); break;
            case R.id.action_leave: categoryId = 2; lastItemId = -1; notificationAdapter.clearItems(); loadNotifications(); break;
            case R.id.action_other: categoryId = 4; lastItemId = -1; notificationAdapter.clearItems(); loadNotifications(); break;
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wired to the fab through the view binding; the id check limits the handler to that one view.
     */
    @OnClick(R.id.fab)
    public void onClick(View view){
        if (view.getId()==R.id.fab){
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The dialog is given the current filterStatus. On a choice the list is reset and
            // reloaded exactly as for a category change.
            new NotificationFilterDialog(this, filterStatus, new NotificationFilterDialog.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(int statusId) {
                    // Set before loadNotifications so the new request carries the chosen status.
                    filterStatus = statusId;
                    lastItemId = -1;
                    notificationAdapter.clearItems();
                    loadNotifications();

                    // The toolbar title follows the chosen status; any id other than 0, 1 or -1
                    // leaves the previous title in place.
                    switch (statusId){
                        case 0:
                            getSupportActionBar().setTitle("Notifications(Unread)");
                            break;
                        case 1:
                            getSupportActionBar().setTitle("Notifications(Read)");
                            break;
                        case -1:
                            getSupportActionBar().setTitle("Notifications(All)");
                            break;
                    }
                }
            }).show(fragmentManager, "");

        }
    }

    private void setupRecyclerView() {
        // On each tap the item is marked read if needed, then routed by its data's type id to a
        // destination screen. Most branches pass the item's reference id. The student, teacher and
        // parent branches instead read ids saved in PrefUtils. Type ids without a case, such as 6
        // or 34, only mark the item read.
        notificationAdapter = new NotificationAdapter(new NotificationAdapter.OnNotificationClickListener() {
            @Override
            public void onItemClick(View view, final NotificationItem item, int position, boolean onAccept) {
                // markAsRead is asynchronous, so the destination screen opens before the server
                // confirms the read.
                if (!item.isRead()) {
                    // Not read notification
                    markAsRead(item);
                }

                switch (item.getData().getTypeId()) {
                    case 1: {
                        // Navigate to warning card detail view
                        Intent intent = new Intent(NotificationActivity.this, WarningCardDetailActivity.class);
                        // Cases 1 and 2 differ only in the card_type extra, "W" or "A".
                        intent.putExtra("velnenor.intent.extra.card_type", "W");
                        intent.putExtra("velnenor.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        intent.putExtra("velnenor.intent.extra.ID", item.getData().getReferenceId());
                        startActivity(intent);
                    }
                    break;
                    case 2: {
                        // Navigate to card detail view, card type "A"
                        Intent intent = new Intent(NotificationActivity.this, WarningCardDetailActivity.class);
                        intent.putExtra("velnenor.intent.extra.card_type", "A");
                        intent.putExtra("velnenor.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        intent.putExtra("velnenor.intent.extra.ID", item.getData().getReferenceId());
                        startActivity(intent);
                    }
                    break;
                    case 3: {
                        // Student leave
                        Intent intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        // Cases 3 and 4 open the same holder screen and pick the fragment by tag;
                        // both pass the reference id under the STUDENT_ID key.
                        intent.putExtra("velnenor.intent.extra.frag_tag", "StudentLeaveFragment");
                        intent.putExtra("velnenor.intent.extra.STUDENT_ID", item.getData().getReferenceId());
                        intent.putExtra("extra_activity_from", AppUtils.CALL_FROM_NOTIFICATION);
                        startActivity(intent);
                    }
                    break;
                    case 4: {
                        // Teacher leave
                        Intent intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("velnenor.intent.extra.frag_tag", "TeacherLeaveFragment");
                        intent.putExtra("velnenor.intent.extra.STUDENT_ID", item.getData().getReferenceId());
                        intent.putExtra("extra_activity_from", AppUtils.CALL_FROM_NOTIFICATION);
                        startActivity(intent);
                    }
                    break;
                    // Type 5 converts the reference id to a String before passing it, while cases
                    // 3 and 4 pass it as returned.
                    case 5: {
                        // Admin Note comment
                        Intent intent = new Intent(NotificationActivity.this, AdminNoteCommentActivity.class);
                        intent.putExtra("velnenor.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        intent.putExtra("velnenor.intent.extra.STUDENT_ID", String.valueOf(item.getData().getReferenceId()));
                        startActivity(intent);
                    }
                    break;
                    case 7:
                    case 8:
                    case 16:
                    case 17:
                    case 18:
                    case 24:
                    case 25:
                        {
                        // Navigate to notice detail view
                        Intent intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("velnenor.intent.extra.ID", item.getData().getReferenceId());
                        intent.putExtra("velnenor.intent.extra.CALL_FROM", "Notice");               // Key value must be "Notice"
                        startActivity(intent);
                    }
                    break;
                    // Types 9 to 11 and 19 to 20 all open the leave application list with no
                    // extras.
                    case 9:
                    case 10:
                    case 11:
                    {
                        // Go to leave application list
                        startActivity(new Intent(NotificationActivity.this, LeaveApplicationsActivity.class));
                    }
                    break;
                    case 12:
                        // Student warning card
                    {
                        Intent intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("velnenor.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("velnenor.intent.extra.card_type", "W");
                        // Uses the signed-in student's id from PrefUtils rather than the
                        // notification's reference id.
                        intent.putExtra("velnenor.intent.extra.STUDENT_ID", PrefUtils.getStudentId(NotificationActivity.this));
                        intent.putExtra("velnenor.intent.extra.CALL_FROM", "Student");
                        startActivity(intent);
                    }
                    break;
                    case 13:
                        // Student card, card type "A"
                    {
                        Intent intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("velnenor.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("velnenor.intent.extra.STUDENT_ID", PrefUtils.getStudentId(NotificationActivity.this));
                        intent.putExtra("velnenor.intent.extra.card_type", "A");
                        intent.putExtra("velnenor.intent.extra.CALL_FROM", "Student");
                        startActivity(intent);
                    }
                    break;
                    case 14:
                        // Parent note comment
                    {
                        Intent intent = new Intent(NotificationActivity.this, AdminNoteCommentActivity.class);
                        intent.putExtra("velnenor.intent.extra.STUDENT_ID", PrefUtils.getStudentId(NotificationActivity.this));
                        // Type 14 sends both stored ids and no CALL_FROM extra, unlike case 5.
                        intent.putExtra("velnenor.intent.extra.PARENT_ID", PrefUtils.getParentId(NotificationActivity.this));
                        startActivity(intent);
                    }
                    break;
                    case 15:
                        // Student attendance
                    {
                        Intent intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("velnenor.intent.extra.frag_tag", StudentAttendanceCalendarFargment.TAG);
                        // The stored student id is a String and is parsed to an int extra here; a
                        // non-numeric value throws NumberFormatException inside the click handler.
                        intent.putExtra("velnenor.intent.extra.STUDENT_ID", Integer.parseInt(PrefUtils.getStudentId(NotificationActivity.this)));
                        intent.putExtra("velnenor.intent.extra.name", "Attendance");
                        startActivity(intent);
                    }
                    break;
                    case 19:
                    case 20:
                    {
                        // Go to leave application list
                        startActivity(new Intent(NotificationActivity.this, LeaveApplicationsActivity.class));
                    }
                    break;
                    case 21:
                        // Teacher warning card
                    {
                        Intent intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("velnenor.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("velnenor.intent.extra.card_type", "W");
                        // Same as cases 12 and 13, but keyed by the stored teacher id, with
                        // CALL_FROM set to "Teacher".
                        intent.putExtra("velnenor.intent.extra.TEACHER_ID", PrefUtils.getTeacherId(NotificationActivity.this));
                        intent.putExtra("velnenor.intent.extra.CALL_FROM", "Teacher");
                        startActivity(intent);
                    }
                    break;
                    case 22:
                        // Teacher card, card type "A"
                    {
                        Intent intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("velnenor.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                        intent.putExtra("velnenor.intent.extra.card_type", "A");
                        intent.putExtra("velnenor.intent.extra.TEACHER_ID", PrefUtils.getTeacherId(NotificationActivity.this));
                        intent.putExtra("velnenor.intent.extra.CALL_FROM", "Teacher");
                        startActivity(intent);
                    }
                    break;
                    case 23: {
                        // Notice dashboard
                        Intent intent = new Intent(NotificationActivity.this, NoticeDashboardTabActivity.class);
                        startActivity(intent);
                    }
                        break;
                case 26:
                case 27:
                    // Both appointment types open the appointment list without extras.
                    Intent intent2 = new Intent(NotificationActivity.this, AppointmentListActivity.class);
                    startActivity(intent2);
                    break;

                // Types 28, 30 and 33 build the same intent for the detail screen.
                case 28: {
                    // Navigate to work detail view
                    Intent intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                    intent.putExtra("velnenor.intent.extra.ID", item.getData().getReferenceId());
                    intent.putExtra("velnenor.intent.extra.CALL_FROM", "Work");
                    startActivity(intent);
                }
                break;
                case 29: {
                    // Work detail view opened from a notification
                    Intent intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                    // Unlike cases 28, 30 and 33, this branch adds extra_activity_from and sends
                    // CALL_FROM in lower case as "work".
                    intent.putExtra("extra_activity_from", "Notification");
                    intent.putExtra("velnenor.intent.extra.ID", item.getData().getReferenceId());
                    intent.putExtra("velnenor.intent.extra.CALL_FROM", "work");
                    startActivity(intent);
                }
                break;
                case 30: {
                    // Navigate to work detail view
                    Intent intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                    intent.putExtra("velnenor.intent.extra.ID", item.getData().getReferenceId());
                    intent.putExtra("velnenor.intent.extra.CALL_FROM", "Work");
                    startActivity(intent);
                }
                break;
                case 31: {
                    // School video
                    Intent intent = new Intent(NotificationActivity.this, VideoActivity.class);
                    // For type 31, extraValue carries the video id, alongside the reference id.
                    intent.putExtra("con_is_video_id", item.getData().getExtraValue());
                    intent.putExtra("velnenor.intent.extra.ID", item.getData().getReferenceId());
                    intent.putExtra("velnenor.intent.extra.IS_SCHOOL_VIDEO", true);
                    startActivity(intent);
                }
                break;
                case 32: {
                    // Student submission for homework
                    Intent intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                    intent.putExtra("velnenor.intent.extra.WORK_ID", item.getData().getReferenceId());
                    // For type 32, extraValue holds the student id as text; parseInt throws
                    // NumberFormatException if it is null or not numeric.
                    intent.putExtra("velnenor.intent.extra.STUDENT_ID", Integer.parseInt(item.getData().getExtraValue()));
                    startActivity(intent);
                }
                break;
                case 33: {
                    // View work details
                    Intent intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                    intent.putExtra("velnenor.intent.extra.CALL_FROM", "Work");
                    intent.putExtra("velnenor.intent.extra.ID", item.getData().getReferenceId());
                    startActivity(intent);
                }
                break;
                case 35: {
                        // Homework submission screen
                        Intent intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        // Passes only the work id, with no student id as in case 32.
                        intent.putExtra("velnenor.intent.extra.WORK_ID", item.getData().getReferenceId());
                        startActivity(intent);
                    }
                    break;
                }
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerNotification.setLayoutManager(mLayoutManager);
        mRecyclerNotification.setAdapter(notificationAdapter);
        // When the listener calls onLoadMore, hasMoreItems is cleared before the request starts,
        // so further callbacks do nothing until a response re-arms it.
        mRecyclerNotification.addOnScrollListener(new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemCount) {
                if (hasMoreItems) {
                    hasMoreItems = false;
                    loadNotifications();
                }
            }
        });

        // First load uses lastItemId -1, categoryId -1 and filterStatus 0.
        loadNotifications();
    }

    /**
     * This method is used to read more items from server
     */
    private void loadNotifications() {
        // With no network no request is made and the loading dialog is never shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            hasMoreItems = true;   // nothing was loaded, so the next scroll asks again
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();

        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("DbCon", PrefUtils.getDbCon(this));
        // UserId depends on the user type: type 2 sends the parent id, type 1 sends "-1", and any
        // other type sends the teacher id.
        requestJson.addProperty("UserId", PrefUtils.getUserTypeId(this) == 2 ? PrefUtils.getParentId(this) : PrefUtils.getUserTypeId(this) == 1 ? "-1" : PrefUtils.getTeacherId(this));
        requestJson.addProperty("UserTypeId", PrefUtils.getUserTypeId(this));
        // The page size 20 must match the jsonArray.size() == 20 check below; changing only one of
        // them breaks the more-pages test.
        requestJson.addProperty("ChunkSize", 20);
        requestJson.addProperty("ChunkStart", lastItemId);
        requestJson.addProperty("StatusId", filterStatus);
        requestJson.addProperty("CategoryId", categoryId);

        ApiClient.getInstance(this)
                .getApiService()
                .getNotifications(AppUtils.getAuthHeader(this), requestJson)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                        // An HTTP failure, an empty body or a non-"Success" status re-arms
                        // hasMoreItems and shows a message, so the next scroll retries with the
                        // same cursor.
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // A null notification list means there is nothing to show
                                if (!response.body().get("RetreiveNotification").isJsonNull()) {
                                    JsonArray jsonArray = response.body().getAsJsonArray("RetreiveNotification");
                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    // Lenient parsing, plus BooleanTypeAdapter registered for
                                    // primitive boolean fields, controls how NotificationItem's
                                    // booleans are read.
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = gsonBuilder.create();

                                    ArrayList<NotificationItem> items = new ArrayList<>();
                                    NotificationItem item;

                                    if (jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            // Each element is parsed on its own. After the loop,
                                            // lastItemId holds the id of the final element, which
                                            // becomes ChunkStart for the next page.
                                            items.add(item = gson.fromJson(jsonArray.get(i).getAsJsonObject(), NotificationItem.class));
                                            if (i == jsonArray.size() - 1) {
                                                lastItemId = item.getId();
                                            }
                                            // A page of exactly 20 means more may follow. For
                                            // example, 20 items re-arm hasMoreItems, while 7 items
                                            // stop further loads. Every iteration reaches the same
                                            // result.
                                            if (jsonArray.size() == 20) hasMoreItems = true;
                                            else hasMoreItems = false;
                                        }

                                        // addItems appends, so the first page after a reset relies
                                        // on clearItems having already emptied the adapter.
                                        notificationAdapter.addItems(items);   // Add these notifications to adapter
                                        notificationAdapter.notifyDataSetChanged(); // Refresh the adapter
                                        mLayoutNoRecord.setVisibility(View.GONE);
                                        mRecyclerNotification.setVisibility(View.VISIBLE);
                                    } else {
                                        // An empty page ends paging.
                                        hasMoreItems = false;

                                        // Display empty view
                                        if (lastItemId == -1) {
                                            // lastItemId is still -1 only on the first page of the
                                            // current filter, so an empty later page keeps the
                                            // rows already shown.
                                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                                            mRecyclerNotification.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                hasMoreItems = true;
                                Toast.makeText(NotificationActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            hasMoreItems = true;
                            Toast.makeText(NotificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }

                        // Runs for every onResponse outcome, including a null notification list.
                        if (loadingDialog != null) loadingDialog.dismissDialog(NotificationActivity.this);
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        // A transport failure re-arms paging, so the next scroll retries the same
                        // cursor.
                        hasMoreItems = true;
                        Toast.makeText(NotificationActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null) loadingDialog.dismissDialog(NotificationActivity.this);
                    }
                });
    }

    /**
     * This method updates notification as read
     * @param item Notification item
     */
    private void markAsRead(final NotificationItem item) {
        // The request carries only DbCon and the notification id.
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("DbCon", PrefUtils.getDbCon(this));
        requestJson.addProperty("Id", item.getId());
        ApiClient.getInstance(this)
                .getApiService()
                .markNotificationRead(AppUtils.getAuthHeader(this), requestJson)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                        // Only the HTTP status is checked here, not the body's Status field. On
                        // success the local item is flagged read and its row is refreshed.
                        if (response.isSuccessful()) {
                            // Read
                            item.setRead(true);
                            notificationAdapter.updateItem(item);
                            notificationAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(NotificationActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }

                        if (loadingDialog != null) loadingDialog.dismissDialog(NotificationActivity.this);
                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        Toast.makeText(NotificationActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null) loadingDialog.dismissDialog(NotificationActivity.this);
                    }
                });
    }
}
