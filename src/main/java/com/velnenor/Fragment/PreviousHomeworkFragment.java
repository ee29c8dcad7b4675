/*
 * Shows a paged list of earlier works and opens a detail screen for a tapped work. onCreateView
 * reads the arguments and picks one source: a student's day report, a JSON array passed in, or
 * pages of a teacher class's previous works that the scroll listener keeps fetching. Both network
 * replies and the JSON route feed showWorks, which parses items with Gson, adds them to the
 * adapter and keeps the shared paging state in chunkStart and hasMoreData. The context field is
 * set in onAttach and cleared in onDetach, and late callbacks use it to tell whether the fragment
 * is still attached. An OK result for request code 101 restarts the list from its first page.
 */
package com.velnenor.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnenor.R;
import com.velnenor.adapter.BooleanAdapter;
import com.velnenor.adapter.PreviousWorkAdapterNew;
import com.velnenor.api.ApiClient;
import com.velnenor.model.DialogMenuItem;
import com.velnenor.model.Work;
import com.velnenor.ui.FragmentHolderActivity;
import com.velnenor.ui.ViewDetailsActivity;
import com.velnenor.ui.widget.OptionsBottomSheet;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.DateUtils;
import com.velnenor.utils.EndlessScrollListener;
import com.velnenor.utils.LoadingDialog;
import com.velnenor.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Calendar;

import core.network.NetworkUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviousHomeworkFragment extends Fragment {
    public static String TAG = "PreviousHomeworkFragment";
    private Context context;
    private PreviousWorkAdapterNew adapter;
    private String className, teacherId;
    private int teacherClassId, studentId;
    private LoadingDialog loadingDialog;
    /**
     * Holds the Works array of the last day report; only loadDayReport writes it.
     */
    private JsonArray works;
    private boolean isAdmin;
    /**
     * Paging cursor. -1 means the next reply is a first page, so showWorks clears the adapter
     * before adding. Otherwise it holds the id of the last work shown, and the next request sends
     * it as ChunkStart.
     */
    private int chunkStart = -1;
    /**
     * hasMoreData gates the scroll listener and becomes true only after a full page of 20 or a
     * failed load. shouldFetchOnStart is cleared in onCreateView when the arguments choose the day
     * report or JSON route.
     */
    private boolean hasMoreData, shouldFetchOnStart = true;
     RecyclerView recyclerView;
     RelativeLayout noRecordLayout;
     TextView emptyText;
     ImageView noRecordImage;
    /**
     * Asks for the day report of studentId, dated tomorrow: the calendar is moved one day ahead
     * and then formatted as month abbreviation, two-digit day and four-digit year. The
     * EffectiveText value PENDING is sent as given.
     */
    private void loadDayReport() {

        JsonObject jsonParams = new JsonObject();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);

        String cDate = DateUtils.formatMillis("MMM dd, yyyy", c.getTimeInMillis());

        jsonParams.addProperty("DbCon", PrefUtils.getDbCon(getActivity()));
        jsonParams.addProperty("EffectiveDate", cDate);
        jsonParams.addProperty("EffectiveText", "PENDING");
        jsonParams.addProperty("StudentId", studentId);

        ApiClient.getInstance(getActivity()).getService().getDayReport(AppUtils.getAuthToken(getActivity()), jsonParams).enqueue(new Callback<JsonObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (context == null) return;   // the screen was left before the reply came
                if (response.isSuccessful() && response.body() != null) {
                    // An OK status means there is nothing to show. The dialog is closed, and the
                    // return skips the shared dismissal below, so the list stays as it was.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                        if (loadingDialog != null) loadingDialog.dismissDialog(getActivity());
                        return;
                    } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                        // A Success reply carries its items under DayReport.Works. They go through
                        // the same showWorks path as the pages of previous works.
                        JsonObject dayReport = response.body().getAsJsonObject("DayReport");

                        works = dayReport.getAsJsonArray("Works");
                        showWorks(works);
                    } else
                        Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();

                } else
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                // Reached for Success, for any other status and for an unsuccessful HTTP reply.
                if (loadingDialog != null) loadingDialog.dismissDialog(getActivity());

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null) return;
                Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) loadingDialog.dismissDialog(getActivity());
            }
        });
    }

    /**
     * Requests one chunk of up to 20 previous works for teacherClassId, using the current cursor
     * in chunkStart (-1 for the first page). Callers show the loading dialog first, and both
     * callbacks close it.
     */
    private void loadPreviousWorks() {

        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("DbCon", PrefUtils.getDbCon(getActivity()));
        jsonParams.addProperty("TeacherClassId", teacherClassId);
        jsonParams.addProperty("ChunkSize", 20);
        jsonParams.addProperty("ChunkStart", chunkStart);

        ApiClient.getInstance(context).getService().getPreviousWorks(AppUtils.getAuthToken(getActivity()), jsonParams).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (context == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A null PrevWorks is skipped, so showWorks never runs and hasMoreData
                        // stays false, which ends further scroll loads.
                        if (!response.body().get("PrevWorks").isJsonNull()) {
                            JsonArray work = response.body().getAsJsonArray("PrevWorks");
                            showWorks(work);
                        }

                    } else Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();

                } else Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) loadingDialog.dismissDialog(context);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null) return;
                hasMoreData = true;   // nothing was loaded, so the next scroll asks again
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) loadingDialog.dismissDialog(context);
            }
        });
    }

    /**
     * Parses each array element into a Work with a lenient Gson that reads primitive boolean
     * fields through BooleanAdapter, adds the works to the adapter and moves the cursor. Example:
     * a first page of 20 items whose last id is 57 clears the adapter, adds 20 rows, sets
     * chunkStart to 57 and sets hasMoreData to true. A following page of 7 then adds 7 rows and
     * leaves hasMoreData false.
     */
    private void showWorks(JsonArray jsonArray) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        gsonBuilder.registerTypeAdapter(Boolean.TYPE, new BooleanAdapter());
        Gson gson = gsonBuilder.create();

        ArrayList<Work> workData = new ArrayList<>();
        // An empty first page shows the no-record view. chunkStart and hasMoreData stay put,
        // so the page that ended the list gives no further loads.
        if (jsonArray.size() > 0) {

            // Only a first page replaces the old rows. This is how a reload after onActivityResult
            // drops the stale list.
            if (chunkStart == -1) adapter.clearWorks();

            Work currentWork;

            for (int i = 0; i < jsonArray.size(); i++) {

                currentWork = gson.fromJson(jsonArray.get(i).getAsJsonObject(), Work.class);
                currentWork.setPrevious(true);
                workData.add(currentWork);

                // the id of the last loaded work is where the next chunk starts
                chunkStart = currentWork.getWorkId();

            }

            adapter.addWorks(workData);
            adapter.refresh();
            noRecordLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A full page means more rows may follow. A shorter one leaves hasMoreData false,
            // because onLoadMore already cleared it before the request.
            if (jsonArray.size() >= 20) hasMoreData = true;

        }
        else if (chunkStart == -1) {

            noRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDestroy runs before onDetach, so context is still set here.
        if (loadingDialog != null) loadingDialog.dismissDialog(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Network callbacks check for this null so they do not touch a detached fragment.
        context = null;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Bundle args = new Bundle();
        // Ids 1 and 2 match the items added in onCreateOptionsMenu.
        switch (item.getItemId()) {

            // Info item: shows a bottom sheet with the work types, plus the three approval states
            // for any user type other than 2. It breaks out of the switch, so the super call's
            // result is returned.
            case 1:

                FragmentManager fm = getActivity().getSupportFragmentManager();
                ArrayList<DialogMenuItem> dialogMenuItems = new ArrayList<>();
                dialogMenuItems.add(new DialogMenuItem(R.drawable.ic_homework, "Homework", ""));
                dialogMenuItems.add(new DialogMenuItem(R.drawable.ic_test_color, "Test", ""));
                dialogMenuItems.add(new DialogMenuItem(R.drawable.ic_assignment, "Assignment", ""));
                dialogMenuItems.add(new DialogMenuItem(R.drawable.add_event, "Save to Calender", ""));

                if (PrefUtils.getUserType(getActivity()) != 2) {

                    dialogMenuItems.add(new DialogMenuItem(R.drawable.ic_waiting, "Pending for approval", ""));
                    dialogMenuItems.add(new DialogMenuItem(R.drawable.ic_approved, "Approved", ""));
                    dialogMenuItems.add(new DialogMenuItem(R.drawable.ic_not_approved, "Not Approved", ""));

                }

                new OptionsBottomSheet(getActivity(), dialogMenuItems).show(fm, "");

                break;

            // Add item, shown only to user type 1. It opens the new homework screen inside
            // FragmentHolderActivity with this class's name and id, under request code 101, so a
            // saved work reloads the list.
            case 2:

                args.putBoolean("velnenor.intent.extra.DATE", true);
                args.putString("velnenor.intent.extra.frag_tag", NewHomeworkFragment.TAG);
                args.putString("velnenor.intent.extra.CLASS_NAME", className);
                args.putInt("velnenor.intent.extra.TEACHER_CLASS_ID", teacherClassId);
                startActivityForResult(new Intent(getActivity(), FragmentHolderActivity.class).putExtras(args), 101);

                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 101 is shared by the new homework screen and the detail screen, so an OK result
        // from either one restarts paging from the first page.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {

            // Resetting to -1 makes showWorks clear the adapter when the reply arrives.
            chunkStart = -1;

            if (NetworkUtils.isNetworkAvailable(getActivity())) {

                loadingDialog.show();
                loadPreviousWorks();

            } else Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stored so callbacks can tell, after onDetach, that the fragment is gone.
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Only user type 1 gets the add item; the info item is added for every user.
        if (PrefUtils.getUserType(getActivity()) == 1)
            menu.add(0, 2, 2, "").setIcon(getResources().getDrawable(R.drawable.plus)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        menu.add(0, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerPreviousWork);
        emptyText = view.findViewById(R.id.empty_text);
        noRecordLayout = view.findViewById(R.id.relative_no_record);
        noRecordImage = view.findViewById(R.id.image_no_record);
        final Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.homework);
        // A fresh mutated copy keeps the tint from spreading to other users of the shared drawable
        // state.
        Drawable mutate = drawable.getConstantState().newDrawable().mutate();
        mutate.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));
        noRecordImage.setBackground(mutate);
        emptyText.setText("Work not found.");
        // A tapped row passes the work's fields as extras to ViewDetailsActivity.
        adapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.WorkClickListener() {
            @Override
            public void onItemClick(View v, Work work, int position) {
                Bundle args = new Bundle();
                args.putString("velnenor.intent.extra.TYPE", work.getType());
                try {
                    // Tests keep their time of day in the shown date, while other types show only
                    // the date. If a conversion throws, that extra is left out and the screen
                    // still opens.
                    args.putString("velnenor.intent.extra.DATE", work.getType().equalsIgnoreCase("Test") ? DateUtils.convertDateTime("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd yyyy hh:mma") : DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    args.putString("velnenor.intent.extra.SELECTED_DATE", work.getType().equalsIgnoreCase("Test") ? DateUtils.convertDateTime("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd yyyy hh:mma") : DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd, yyyy"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                args.putString(AppUtils.AVATAR_NAME, work.getAvatarName());
                args.putString("velnenor.intent.extra.DESCRIPTION", work.getDescription());
                args.putString("velnenor.intent.extra.SUBJECT", work.getSubject());
                args.putString("velnenor.intent.extra.TEACHER", work.getTeacher());
                args.putString("velnenor.intent.extra.CLASS_NAME", work.getClassName());
                args.putInt("velnenor.intent.extra.WORK_ID", work.getWorkId());
                args.putInt("velnenor.intent.extra.APPROVAL_STATUS", work.getApprovalStatus());
                args.putString("velnenor.intent.extra.CALL_FROM", PreviousHomeworkFragment.class.getSimpleName());
                args.putParcelableArrayList("velnenor.intent.extra.IMAGES", work.getImages());
                args.putBoolean("velnenor.intent.extra.enable_comment", work.isCommentEnabled());
                args.putBoolean("velnenor.intent.extra.is_solution", work.isSolution());
                args.putString(AppUtils.AVATAR, work.getAvatar());
                args.putString(AppUtils.AVATAR_NAME, work.getAvatarName());
                args.putString("velnenor.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                args.putBoolean("velnenor.intent.extra.is_admin", isAdmin);
                args.putBoolean("velnenor.intent.extra.is_delete", true);

                if (!TextUtils.isEmpty(work.getAttachment())) {
                    args.putString(AppUtils.ATTACHMENT, work.getAttachment());
                }
                if (!TextUtils.isEmpty(work.getLink())) {
                    args.putString(AppUtils.LINK, work.getLink());
                }

                // Uses the same request code 101 as the add screen, so an OK result from the
                // detail screen also reloads the list.
                startActivityForResult(new Intent(getActivity(), ViewDetailsActivity.class).putExtras(args), 101);
            }
        });
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);
        // onLoadMore clears hasMoreData before loading. Repeated scroll events therefore cannot
        // start a second request until showWorks or onFailure sets the flag again.
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    hasMoreData = false;
                    loadPreviousWorks();
                }
            }
        });

        // Created before the argument checks below, which may show it at once.
        loadingDialog = new LoadingDialog(getActivity(), "Please wait...");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Day report route: when the screen is opened from the admin student list, it loads
            // that student's report instead of class pages.
            if (bundle.containsKey("extra_activity_from")) {
                if (bundle.getString("extra_activity_from").equalsIgnoreCase("Admin Student List")) {
                    studentId = bundle.getInt("velnenor.intent.extra.STUDENT_ID");
                    shouldFetchOnStart = false;
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        loadingDialog.show();
                        loadDayReport();
                    } else
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            } else if (bundle.containsKey("velnenor.intent.extra.JSON")) {
                shouldFetchOnStart = false;
                showWorks(new JsonParser().parse(bundle.getString("velnenor.intent.extra.JSON")).getAsJsonArray());
            }
            // Read for any non-null argument bundle, after the routes above. Paging, the add
            // screen and the detail extras use these values.
            teacherClassId = bundle.getInt("velnenor.intent.extra.TEACHER_CLASS_ID");
            teacherId = bundle.getString("velnenor.intent.extra.TEACHER_ID");
            className = bundle.getString("velnenor.intent.extra.CLASS_NAME");
            if (bundle.containsKey("velnenor.intent.extra.is_admin"))
                isAdmin = bundle.getBoolean("velnenor.intent.extra.is_admin");
        }

        // This runs unless works were supplied as JSON or a day report was asked for. It uses the
        // teacherClassId read from the arguments just above, so it must stay after those reads.
        if (shouldFetchOnStart) {

            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                loadingDialog.show();
                loadPreviousWorks();
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }

        return view;
    }

}
