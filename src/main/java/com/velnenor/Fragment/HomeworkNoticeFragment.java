/*
 * Shows one student's list of either works or notices, chosen by the "extra_activity_from"
 * argument, and loads it page by page from the API. onCreateView reads the arguments, sets up the
 * empty-state view and calls setupRecyclerView, which builds both adapters but attaches only one.
 * It then starts the first request through loadWorks or loadNotices. The scroll listener and both
 * loaders share lastId and canLoadMore: lastId is the cursor sent as ChunkStart, and canLoadMore
 * allows or blocks the next request. Tapping a row copies the item into a Bundle and opens
 * ViewDetailsActivity; the info menu item opens a bottom sheet of option entries.
 */
package com.velnenor.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velnenor.R;
import com.velnenor.adapter.BooleanAdapter;
import com.velnenor.adapter.PreviousNoticeAdapter;
import com.velnenor.adapter.PreviousWorkAdapterNew;
import com.velnenor.api.ApiClient;
import com.velnenor.model.DialogMenuItem;
import com.velnenor.model.NoticeItem;
import com.velnenor.model.Work;
import com.velnenor.ui.ViewDetailsActivity;
import com.velnenor.ui.widget.OptionsBottomSheet;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.DateUtils;
import com.velnenor.utils.EndlessScrollListener;
import com.velnenor.utils.LoadingDialog;
import com.velnenor.utils.PrefUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import core.base.ui.BaseFragment;
import core.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * activityFrom must be supplied in the arguments before onCreateView runs, because it is
 * dereferenced without a null check there, in setupRecyclerView and in the scroll listener.
 */
public class HomeworkNoticeFragment extends BaseFragment {
    /**
     * These four view fields are filled by HomeworkNoticeFragment_ViewBinding through bindViews
     * and set back to null by its unbind.
     */
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;

    /**
     * lastId starts at -1, which marks that no page has been received yet. After each non-empty
     * page it holds the id of that page's last item, and the next request sends it as ChunkStart.
     * studentId is 0 when the argument is absent, because Bundle.getInt returns 0 for a missing
     * key.
     */
    private int lastId = -1, studentId;
    /**
     * Guards the scroll listener against sending a second request while one is pending. The
     * response handlers set it again from what the reply contained.
     */
    private boolean canLoadMore = true;
    private LoadingDialog loadingDialog;
    private Bundle arguments;
    /**
     * Kept between clicks: when a notice's date text is too long to reformat, the value from an
     * earlier click is sent instead, or null if there was none.
     */
    private String selectedDate, noticeDate;
    private PreviousNoticeAdapter previousNoticeAdapter;
    private String activityFrom, callFrom;
    /**
     * Set in onAttach and cleared in onDetach. The network callbacks check it for null so that
     * replies arriving after the fragment has detached are ignored.
     */
    private Context context;
    private PreviousWorkAdapterNew previousWorkAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked and the info item is not shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    @SuppressLint("AlwaysShowAction")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is added with id 1, an empty title and the info icon. onOptionsItemSelected
        // matches on that same id.
        menu.add(0, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // This cast assumes the host activity is an AppCompatActivity; any other host throws
            // ClassCastException.
            FragmentManager fm = ((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager();

            ArrayList<DialogMenuItem> menuItems = new ArrayList<>();

            // The three type entries (Homework, Test, Assignment) are added only for the work
            // list; the notice list skips them.
            if (activityFrom.equalsIgnoreCase("Homework")) {
                menuItems.add(new DialogMenuItem(R.drawable.ic_homework, "Homework", ""));
                menuItems.add(new DialogMenuItem(R.drawable.ic_test, "Test", ""));
                menuItems.add(new DialogMenuItem(R.drawable.ic_assignment, "Assignment", ""));
            }

            menuItems.add(new DialogMenuItem(R.drawable.add_event, "Save to Calender", ""));

            // approval states are not listed for user type 2
            if (PrefUtils.getUserType(context) != 2) {
                menuItems.add(new DialogMenuItem(R.drawable.ic_waiting, "Pending for approval", ""));
                menuItems.add(new DialogMenuItem(R.drawable.ic_approved, "Approved", ""));
                menuItems.add(new DialogMenuItem(R.drawable.ic_not_approved, "Not Approved", ""));
            }

            OptionsBottomSheet bottomSheet = new OptionsBottomSheet(context, menuItems);
            bottomSheet.show(fm, "");
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        bindViews(view);

        // Every key is optional, but activityFrom is used right after this block whether or not it
        // was set.
        arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("extra_activity_from")) {
                activityFrom = arguments.getString("extra_activity_from");
            }

            // callFrom is later sent as EffectiveText, and it decides the request date in
            // loadWorks and loadNotices.
            if (arguments.containsKey("velnenor.intent.extra.CALL_FROM")) {
                callFrom = arguments.getString("velnenor.intent.extra.CALL_FROM");
            }

            studentId = arguments.getInt("velnenor.intent.extra.STUDENT_ID");
        }

        // Both branches tint with the same colour and differ only in the drawable and the
        // empty-state text. newDrawable().mutate() yields a copy with its own state, so the
        // MULTIPLY filter does not recolour other users of the same resource.
        if (activityFrom.equalsIgnoreCase("Homework")) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.homework).getConstantState().newDrawable().mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgHW.setBackground(drawable);
            mTxtEmpty.setText("Work not found.");
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.notice).getConstantState().newDrawable().mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgHW.setBackground(drawable);
            mTxtEmpty.setText("Notice not found.");
        }

        loadingDialog = new LoadingDialog(context, "Please wait...");

        // This must run before the first load, because the response handlers add items to the
        // adapters it creates.
        setupRecyclerView();

        // With no network no request is made and the loading dialog is never shown; only a toast
        // appears.
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadingDialog.show();
            if (activityFrom.equalsIgnoreCase("Homework")) {
                loadWorks();
            } else {
                loadNotices();
            }
        } else {
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * Tells a plain date from a date with a time. A "MM/dd/yyyy" value is 10 characters and
     * passes. A "MM/dd/yyyy HH:mm:ss" value is 19 characters, which is over 18, so it is not
     * reformatted.
     */
    private boolean isShortText(String s) {
        return s.length() <= 18;
    }

    /**
     * Builds both click handlers and adapters, attaches the one matching activityFrom, and
     * installs the paging listener that calls the same loaders as onCreateView.
     */
    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);

        previousWorkAdapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.WorkClickListener() {
            @Override
            public void onItemClick(View view, Work work, int position) {
                arguments = new Bundle();
                arguments.putString("velnenor.intent.extra.TYPE", work.getType());

                try {
                    // Tests keep their time, shown as "MMM dd yyyy hh:mma"; other types show only
                    // "MMM dd, yyyy". Both read "MM/dd/yyyy HH:mm:ss". If conversion throws, the
                    // exception is only printed and no DATE extra is added.
                    if (work.getType().equalsIgnoreCase("Test")) {
                        arguments.putString("velnenor.intent.extra.DATE", DateUtils.convertDateTime(
                                "MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd yyyy hh:mma"));
                    } else {
                        arguments.putString("velnenor.intent.extra.DATE", DateUtils.convertDate(
                                "MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd, yyyy"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Same conversion for the selected date. On failure the SELECTED_DATE extra is
                // simply missing.
                try {
                    if (work.getType().equalsIgnoreCase("Test")) {
                        arguments.putString("velnenor.intent.extra.SELECTED_DATE", DateUtils.convertDateTime("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd yyyy hh:mma"));
                    } else {
                        arguments.putString("velnenor.intent.extra.SELECTED_DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd, yyyy"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                arguments.putString(AppUtils.EXTRA_TITLE, work.getTitle());
                arguments.putString("velnenor.intent.extra.DESCRIPTION", work.getDescription());
                arguments.putString("velnenor.intent.extra.SUBJECT", work.getSubject());
                arguments.putString("velnenor.intent.extra.TEACHER", work.getTeacher());
                arguments.putString("velnenor.intent.extra.CLASS_NAME", work.getClassName());
                arguments.putInt("velnenor.intent.extra.WORK_ID", work.getWorkId());
                arguments.putBoolean("velnenor.intent.extra.is_work_submitted", work.isWorkSubmitted());
                arguments.putInt("velnenor.intent.extra.APPROVAL_STATUS", work.getApprovalStatus());
                // For works, CALL_FROM carries the list kind from activityFrom, not the callFrom
                // argument.
                arguments.putString("velnenor.intent.extra.CALL_FROM", activityFrom);
                arguments.putBoolean("velnenor.intent.extra.enable_comment", work.isCommentEnabled());
                arguments.putBoolean("velnenor.intent.extra.is_solution", work.isSolution());
                arguments.putString(AppUtils.EXTRA_CLASS_ID, work.getClassId());
                arguments.putString(AppUtils.EXTRA_TITLE, work.getTitle());
                arguments.putParcelableArrayList("velnenor.intent.extra.IMAGES", work.getImages());
                // From this list the teacher id is always empty and the admin flag always false.
                arguments.putString("velnenor.intent.extra.TEACHER_ID", "");
                arguments.putBoolean("velnenor.intent.extra.is_admin", false);

                // Remark and reference are added only when non-empty, so the detail screen finds
                // no key at all in that case.
                if (!TextUtils.isEmpty(work.getRemark())) {
                    arguments.putString(AppUtils.EXTRA_REMARK, work.getRemark());
                }

                if (!TextUtils.isEmpty(work.getReference())) {
                    arguments.putString(AppUtils.EXTRA_REFERENCE, work.getReference());
                }

                startActivity(new Intent(context, ViewDetailsActivity.class)
                        .putExtras(arguments));
            }
        });

        // The notice click handler fills the same extras keys as the work handler, but builds
        // dates differently and marks the item with type "NOTICE".
        previousNoticeAdapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.NoticeClickListener() {
            @Override
            public void onItemClick(View view, NoticeItem noticeItem, int position) {
                arguments = new Bundle();
                arguments.putString("velnenor.intent.extra.TYPE", "NOTICE");

                arguments.putString(AppUtils.EXTRA_TITLE, noticeItem.getTitle());

                // The DATE extra is added only when the notice has a date string.
                if (!TextUtils.isEmpty(noticeItem.getDate())) {
                    // only plain dates are reformatted, otherwise the previous value is reused
                    if (isShortText(noticeItem.getDate().replaceAll(" +", " "))) {
                        noticeDate = DateUtils.format("MMM dd, yyyy",
                                DateUtils.parse("MM/dd/yyyy", noticeItem.getDate().replace("\"", "")));
                    }

                    arguments.putString("velnenor.intent.extra.DATE", noticeDate);
                }

                // getSelectedDate is dereferenced without an emptiness check, so every notice must
                // carry a non-null selected date. SELECTED_DATE is then always added, possibly
                // with a stale or null value.
                if (isShortText(noticeItem.getSelectedDate().replaceAll(" +", " "))) {
                    selectedDate = DateUtils.format("MMM dd, yyyy",
                            DateUtils.parse("MM/dd/yyyy", noticeItem.getSelectedDate().replace("\"", "")));
                }

                arguments.putString("velnenor.intent.extra.SELECTED_DATE", selectedDate);

                arguments.putString("velnenor.intent.extra.DESCRIPTION", noticeItem.getDescription());

                // CALL_FROM names PreviousNoticeFragment rather than this class.
                arguments.putString("velnenor.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());

                arguments.putParcelableArrayList("velnenor.intent.extra.IMAGES", noticeItem.getImages());
                arguments.putString("extra_entity_for", noticeItem.getEntityFor());
                arguments.putBoolean("velnenor.intent.extra.enable_comment", noticeItem.isCommentEnabled());
                arguments.putBoolean("velnenor.intent.extra.is_solution", false);
                arguments.putBoolean("velnenor.intent.extra.is_admin", false);

                arguments.putParcelableArrayList(AppUtils.EXTRA_ATTACHMENTS, noticeItem.getAttachments());

                arguments.putString("extra_entity_for", noticeItem.getEntityFor());

                arguments.putString("velnenor.intent.extra.TEACHER_ID", "");

                // The notice id is sent under the WORK_ID key, which both click handlers use.
                arguments.putInt("velnenor.intent.extra.WORK_ID", noticeItem.getId());

                // For user type 3, APPROVAL_STATUS is stored as a boolean true. The work handler
                // stores an int under the same key.
                if (PrefUtils.getUserType(context) == 3) {
                    arguments.putBoolean("velnenor.intent.extra.APPROVAL_STATUS", true);
                }

                startActivity(new Intent(context, ViewDetailsActivity.class).putExtras(arguments));
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        if (activityFrom.equalsIgnoreCase("Homework")) {
            mRecyclerView.setAdapter(previousWorkAdapter);
        } else {
            mRecyclerView.setAdapter(previousNoticeAdapter);
        }

        // Called as the list nears its end. The page and totalItemsCount arguments are ignored,
        // because paging is driven by lastId.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (canLoadMore) {
                    // canLoadMore is set to false before the network check, and set again when
                    // nothing could be loaded, so a later scroll retries.
                    canLoadMore = false;
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        loadingDialog.show();
                        if (activityFrom.equalsIgnoreCase("Homework")) {
                            loadWorks();
                        } else {
                            loadNotices();
                        }
                    } else {
                        canLoadMore = true;   // nothing was loaded, so the next scroll asks again
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a dialog that is still showing from outliving the destroyed
        // fragment.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Any request still in flight will find context null and return without touching views,
        // toasts or the dialog.
        context = null;
    }

    /**
     * Requests one chunk of notices after lastId, then appends the result to previousNoticeAdapter
     * and updates canLoadMore and lastId. callFrom must be non-null here.
     */
    public void loadNotices() {
        JsonObject jsonObject = new JsonObject();
        Calendar c = Calendar.getInstance();
        // anything but "ALL" is requested from tomorrow on
        if (!callFrom.equalsIgnoreCase("ALL")) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        // For example, with callFrom "ALL" today's date is sent; with any other value tomorrow's
        // date is sent, both formatted as "MMM dd, yyyy".
        String date = DateUtils.formatMillis("MMM dd, yyyy", c.getTimeInMillis());

        // ChunkSize is sent as the string "20" here but as the number 20 in loadWorks.
        jsonObject.addProperty("ChunkSize", "20");
        // A value of -1 asks for the first chunk; otherwise it is the id of the last notice
        // already shown.
        jsonObject.addProperty("ChunkStart", lastId);
        jsonObject.addProperty("DbCon", PrefUtils.getDbConnection(context));
        jsonObject.addProperty("EffectiveDate", date);
        jsonObject.addProperty("EffectiveText", callFrom);
        jsonObject.addProperty("StudentId", studentId);
        jsonObject.addProperty("Entity", PrefUtils.getEntity(context));
        jsonObject.addProperty("EntityId", PrefUtils.getNoticeEntityId(context));

        Call<JsonObject> noticeResponseCall = ApiClient.getInstance(context).getApiService().getNotices(AppUtils.getAuthToken(getActivity()), jsonObject);

        noticeResponseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (context == null) return;   // the screen was left before the reply came
                if (response.isSuccessful() && response.body() != null) {
                    // The reply must carry a Status field. Any value other than "Success",
                    // compared without regard to case, shows the reply's Message as a toast.
                    String status = response.body().get("Status").getAsString();
                    if (status.equalsIgnoreCase("Success")) {
                        // A JSON null Notices array changes nothing, so canLoadMore keeps whatever
                        // value it had before the reply.
                        if (!response.body().get("Notices").isJsonNull()) {
                            JsonArray noticeArray = response.body().getAsJsonArray("Notices");

                            // The lenient parser with BooleanAdapter is used to read the primitive
                            // boolean fields of each NoticeItem.
                            GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanAdapter());
                            Gson gson = builder.create();

                            ArrayList<NoticeItem> tempArray = new ArrayList<>();
                            if (noticeArray.size() > 0) {
                                // canLoadMore is recomputed for each element, so only the value
                                // for the final element counts. A first page of 7 items leaves it
                                // false, a first page of 15 leaves it true, and any later
                                // non-empty page sets it true.
                                for (int i = 0; i < noticeArray.size(); i++) {
                                    NoticeItem notice = gson.fromJson(noticeArray.get(i).getAsJsonObject(), NoticeItem.class);
                                    tempArray.add(notice);

                                    // a short first page means there is nothing more to load
                                    if (lastId == -1) {
                                        if (tempArray.size() < 10) {
                                            canLoadMore = false;
                                        } else {
                                            canLoadMore = true;
                                        }
                                    } else {
                                        canLoadMore = true;
                                    }

                                    // The last element's id becomes the cursor for the next
                                    // request.
                                    if (i == noticeArray.size() - 1) {
                                        lastId = notice.getId();
                                    }
                                }

                                // New items are appended and the whole list is refreshed.
                                previousNoticeAdapter.addItems(tempArray);
                                previousNoticeAdapter.notifyDataSetChanged();
                            } else {
                                // An empty chunk stops paging. The no-record layout replaces the
                                // list only when this was the first request, so an empty later
                                // page keeps the items already shown.
                                canLoadMore = false;

                                if (lastId == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // A failed status re-enables paging, so the next scroll sends the same
                        // request again with an unchanged lastId.
                        canLoadMore = true;
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    canLoadMore = true;
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }

                // The dialog is closed on every response path that gets past the null-context
                // check.
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(context);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure also re-enables paging, so scrolling retries the same chunk.
                if (context == null) return;
                canLoadMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(context);
                }
            }
        });
    }

    /**
     * Same flow as loadNotices, but it calls getWorks with the work entity id, reads the "Works"
     * array, uses getWorkId as the cursor and fills previousWorkAdapter.
     */
    public void loadWorks() {
        JsonObject jsonObject = new JsonObject();
        Calendar c = Calendar.getInstance();
        // anything but "ALL" is requested from tomorrow on
        if (!callFrom.equalsIgnoreCase("ALL")) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        String date = DateUtils.formatMillis("MMM dd, yyyy", c.getTimeInMillis());

        // ChunkSize is a JSON number here, unlike the string used for notices.
        jsonObject.addProperty("ChunkSize", 20);
        jsonObject.addProperty("ChunkStart", lastId);
        jsonObject.addProperty("DbCon", PrefUtils.getDbConnection(context));
        jsonObject.addProperty("EffectiveDate", date);
        jsonObject.addProperty("EffectiveText", callFrom);
        jsonObject.addProperty("StudentId", studentId);
        jsonObject.addProperty("Entity", PrefUtils.getEntity(context));
        jsonObject.addProperty("EntityId", PrefUtils.getWorkEntityId(context));

        Call<JsonObject> workResponseCall = ApiClient.getInstance(context).getApiService().getWorks(AppUtils.getAuthToken(getActivity()), jsonObject);

        workResponseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (context == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().get("Status").getAsString();
                    if (status.equalsIgnoreCase("Success")) {
                        // A JSON null Works array leaves canLoadMore unchanged and adds nothing to
                        // the list.
                        if (!response.body().get("Works").isJsonNull()) {
                            JsonArray workDetailsArray = response.body().getAsJsonArray("Works");

                            GsonBuilder builder = new GsonBuilder();
                            builder.setLenient();
                            builder.registerTypeAdapter(boolean.class, new BooleanAdapter());
                            Gson gson = builder.create();
                            ArrayList<Work> tempArray = new ArrayList<>();

                            if (workDetailsArray.size() > 0) {
                                // As in loadNotices, a first page under 10 items ends paging,
                                // while any later non-empty page keeps it on.
                                for (int i = 0; i < workDetailsArray.size(); i++) {
                                    Work work = gson.fromJson(workDetailsArray.get(i).getAsJsonObject(), Work.class);
                                    tempArray.add(work);

                                    // a short first page means there is nothing more to load
                                    if (lastId == -1) {
                                        if (tempArray.size() < 10) {
                                            canLoadMore = false;
                                        } else {
                                            canLoadMore = true;
                                        }
                                    } else {
                                        canLoadMore = true;
                                    }

                                    if (i == workDetailsArray.size() - 1) {
                                        lastId = work.getWorkId();
                                    }
                                }

                                previousWorkAdapter.addItems(tempArray);
                                previousWorkAdapter.notifyDataSetChanged();
                            } else {
                                // An empty first chunk shows the "Work not found." layout in place
                                // of the list.
                                canLoadMore = false;

                                if (lastId == -1) {
                                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // Any status other than Success re-enables paging and shows the reply's
                        // Message.
                        canLoadMore = true;
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    canLoadMore = true;
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }

                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(context);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null) return;
                canLoadMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(context);
                }
            }
        });
    }

}
