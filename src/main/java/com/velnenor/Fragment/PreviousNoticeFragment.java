/*
 * Shows a paged list of notices fetched from the server, and opens a notice's details or a
 * new-notice screen from it. onCreateView reads the arguments, builds the list and sends the first
 * request to one of three endpoints: parent notices when a parent id was passed, teacher notices
 * for a user id, or the user's general notices. Each reply feeds the adapter and updates the
 * shared lastId and hasMore fields, which the scroll listener reads before it asks for the next
 * chunk. Results from the details and new-notice screens reset lastId and clear the adapter before
 * reloading from the first chunk. The context field is cleared on detach, and every callback
 * returns early when it is null.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnenor.R;
import com.velnenor.adapter.BooleanAdapter;
import com.velnenor.adapter.PreviousNoticeAdapter;
import com.velnenor.api.ApiClient;
import com.velnenor.model.DialogMenuItem;
import com.velnenor.model.NoticeItem;
import com.velnenor.ui.FragmentHolderActivity;
import com.velnenor.ui.ViewDetailsActivity;
import com.velnenor.ui.widget.OptionsBottomSheet;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.DateUtils;
import com.velnenor.utils.EndlessScrollListener;
import com.velnenor.utils.LoadingDialog;
import com.velnenor.utils.PrefUtils;

import core.network.NetworkUtils;
import core.base.ui.BaseFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviousNoticeFragment extends BaseFragment {

    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;

    /**
     * Created in setupRecyclerView, which runs before any request is sent, so every reply callback
     * finds it ready to receive notices.
     */
    private PreviousNoticeAdapter adapter;
    /**
     * Shown before a teacher, general or parent request starts, and hidden when a reply or failure
     * comes back; onStop also dismisses it.
     */
    private LoadingDialog loadingDialog;
    private int classId;
    private String selectedDate;
    private String dateFrom;
    private boolean isAdmin;
    /**
     * teacherId is the TEACHER_ID argument and is only forwarded to the details and new-notice
     * screens; requests use a local variable of the same name. userTeacherId picks whose teacher
     * notices a type-1 user sees; when it is null, that user gets the general notice list.
     */
    private String teacherId, userTeacherId;
    private boolean canPaginate = true;
    /**
     * Together with isAdmin, decides whether the menu shows the add button (item id 2).
     */
    private boolean isFromActivity = false;
    /**
     * Sent as TeacherClassId with teacher requests and forwarded to the new-notice screen. It
     * stays 0 when the argument is missing, because Bundle.getInt returns 0 for an absent key.
     */
    private int teacherClassId;
    private String className;
    /**
     * Set in onAttach and cleared in onDetach. Callbacks test it for null, so a reply that arrives
     * after detach touches no views and shows no toast.
     */
    private Context context;
    /**
     * When non-empty, all loading goes through the parent endpoint instead of the teacher or
     * general ones.
     */
    private String parentId;
    /**
     * Paging cursor sent as ChunkStart. -1 means no chunk has been loaded yet; after a non-empty
     * chunk it becomes the id of that chunk's last notice. It is set back to -1 before any full
     * reload.
     */
    private int lastId = -1;
    /**
     * Gate for the scroll listener. It is cleared as a request starts, so one scroll sends one
     * request, and it is set again by the reply, by a failure or by a missing network.
     */
    private boolean hasMore = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the system never calls onCreateOptionsMenu, so neither menu item would
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // setupRecyclerView works on the list, image and text views, so binding comes before it.
        bindViews(view);
        setupRecyclerView();
        // The dialog needs the context stored by onAttach, which runs before onCreateView.
        loadingDialog= new LoadingDialog(context,"Please wait...");
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so classId and teacherClassId
            // default to 0, while the string fields stay null unless their keys are present.
            classId = getArguments().getInt("velnenor.intent.extra.CLASS_ID");
            className = getArguments().getString("velnenor.intent.extra.CLASS_NAME");
            if (getArguments().containsKey("velnenor.intent.extra.PARENT_ID")) {
                parentId = getArguments().getString("velnenor.intent.extra.PARENT_ID");
            }
            if (getArguments().containsKey("velnenor.intent.extra.TEACHER_ID")) {
                teacherId = getArguments().getString("velnenor.intent.extra.TEACHER_ID");
            }
            if (getArguments().containsKey("velnenor.intent.extra.USer_TEACHER_ID"))
                userTeacherId = getArguments().getString("velnenor.intent.extra.USer_TEACHER_ID");

            if (getArguments().containsKey("velnenor.intent.extra.is_admin"))
             isAdmin=getArguments().getBoolean("velnenor.intent.extra.is_admin");


            if (getArguments().containsKey("extra_activity_from"))
                isFromActivity = getArguments().getBoolean("extra_activity_from");

            teacherClassId = getArguments().getInt("velnenor.intent.extra.TEACHER_CLASS_ID");

        }
        // Route choice, repeated in the scroll listener and in onActivityResult. A parent id takes
        // precedence. Otherwise a user whose type is not 1 loads teacher notices by their own user
        // id, and a type-1 user loads teacher notices for userTeacherId or, when that is null, the
        // general list. For example, a type-1 user opened with USer_TEACHER_ID "42" loads teacher
        // notices for id 42.
        if (!TextUtils.isEmpty(parentId)) {
            loadNoticesByParent(parentId);
        } else {
            if (canPaginate) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    loadingDialog.show();
                    // This local shadows the field. It holds the id string that is parsed for the
                    // request, while the field keeps the argument value for the screens opened
                    // later.
                    String teacherId;
                    if (PrefUtils.getUserType(context) != 1)
                        teacherId = PrefUtils.getUserId(context);
                    else {
                        if (userTeacherId==null) {
                            loadNotices();
                            // loadNotices does not show the dialog itself, so it relies on the
                            // show call made just above.
                            return view;
                        }
                        teacherId = userTeacherId;
                    }
                    loadNoticesForTeacher(Integer.parseInt(teacherId));
                } else {
                    Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here keeps a dialog from staying up over a screen that is no longer visible.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fetches the current user's general notices one chunk at a time, starting after lastId. The
     * reply is parsed into NoticeItem objects, handed to the adapter, and used to update lastId
     * and hasMore. An exception while parsing is caught and printed, and the dialog is still
     * hidden at the end of onResponse.
     */
    private void loadNotices() {
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", PrefUtils.getDbCon(context));
        params.addProperty("UserId", PrefUtils.getUserId(context));
        // ChunkSize asks for up to 20 notices. ChunkStart tells the server where the previous
        // chunk ended, or -1 for the first chunk.
        params.addProperty("ChunkSize", 20);
        params.addProperty("ChunkStart", lastId);

        Call<JsonObject> call = ApiClient.getClient(context).getService().fetchNotices(AppUtils.getAuthToken(getActivity()),params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (context == null) return;   // the screen was left before the reply came
                if (response.isSuccessful() && response.body() != null) {
                    // Only a Status of "Success", in any letter case, is read as data; any other
                    // status shows the server's Message. A null ShowNotices leaves the list,
                    // lastId and hasMore untouched.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("ShowNotices").isJsonNull()) {
                            try {
                                JsonArray noticeArray = response.body().getAsJsonArray("ShowNotices");
                                final GsonBuilder gsonBuilder = new GsonBuilder();
                                // Lenient parsing, plus the BooleanAdapter registered for
                                // primitive boolean fields, controls how each notice's JSON maps
                                // onto NoticeItem. The same setup is rebuilt in every reply
                                // handler.
                                gsonBuilder.setLenient();
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanAdapter());
                                Gson gson = gsonBuilder.create();

                                ArrayList<NoticeItem> notices = new ArrayList<>();
                                if (noticeArray.size() > 0) {
                                    NoticeItem noticeItem;
                                    for (int i = 0; i < noticeArray.size(); i++) {
                                        noticeItem = gson.fromJson(noticeArray.get(i).getAsJsonObject(), NoticeItem.class);
                                        notices.add(noticeItem);

                                        // lastId only changes on the final pass, so every pass
                                        // gives the same answer. A first chunk of 7 notices sets
                                        // hasMore false and stops paging; a first chunk of 15
                                        // keeps it true; any later non-empty chunk keeps it true
                                        // until an empty chunk arrives.
                                        if (lastId == -1 && noticeArray.size() <10) {
                                            hasMore = false;
                                        } else {
                                            hasMore = true;
                                        }
                                        // The last notice's id becomes the ChunkStart of the next
                                        // request. If a chunk ends with the notice whose id is 88,
                                        // the next call sends ChunkStart 88.
                                        if (i == noticeArray.size() - 1)
                                            lastId = noticeItem.getId();
                                    }
                                    adapter.setNotices(notices);
                                    adapter.notifyDataSetChanged();
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mLayoutNoRecord.setVisibility(View.GONE);
                                } else {
                                    hasMore = false;
                                    if (lastId == -1) {
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached on a non-2xx HTTP status or a missing body; the toast shows the HTTP
                    // status message.
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                if(loadingDialog!=null)
                    loadingDialog.hide(context);
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null) return;
                hasMore = true;   // nothing was loaded, so the next scroll asks again
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if(loadingDialog!=null)
                    loadingDialog.hide(context);
            }
        });
    }

    /**
     * Follows the same flow as loadNotices for teacher notices, adding the given user id and
     * teacherClassId to the request. Here the parsing has no try block around it.
     */
    private void loadNoticesForTeacher(int id) {
        JsonObject params = new JsonObject();
        params.addProperty("DbCon", PrefUtils.getDbCon(context));
        params.addProperty("TeacherClassId", teacherClassId);
        params.addProperty("UserId", id);
        params.addProperty("ChunkSize", 20);
        // As in loadNotices, -1 asks for the first chunk and any other value continues after that
        // notice id.
        params.addProperty("ChunkStart", lastId);

        Call<JsonObject> call = ApiClient.getClient(context).getService().fetchTeacherNotices(AppUtils.getAuthToken(getActivity()),params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (context == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        if (!response.body().get("ShowNotices").isJsonNull()) {

                                JsonArray noticeArray = response.body().getAsJsonArray("ShowNotices");
                                final GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanAdapter());
                                Gson gson = gsonBuilder.create();

                                ArrayList<NoticeItem> notices = new ArrayList<>();
                                if (noticeArray.size() > 0) {
                                    NoticeItem noticeItem;
                                    for (int i = 0; i < noticeArray.size(); i++) {
                                        noticeItem = gson.fromJson(noticeArray.get(i).getAsJsonObject(), NoticeItem.class);
                                        notices.add(noticeItem);

                                        // Same paging rule as in loadNotices: only a first chunk
                                        // under 10 notices, or an empty chunk, stops further
                                        // requests.
                                        if (lastId == -1 && noticeArray.size() <10) {
                                            hasMore = false;
                                        } else {
                                            hasMore = true;
                                        }
                                        if (i == noticeArray.size() - 1)
                                            lastId = noticeItem.getId();
                                    }
                                    if (lastId == -1)
                                        adapter.clear();

                                    adapter.setNotices(notices);
                                    adapter.notifyDataSetChanged();
                                    mLayoutNoRecord.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty chunk stops paging; the empty-state layout appears
                                    // only if nothing was loaded before.
                                    hasMore = false;
                                    if (lastId == -1) {
                                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                                        mRecyclerView.setVisibility(View.GONE);
                                    }
                                }

                        }
                    } else {
                        Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                if(loadingDialog!=null)
                    loadingDialog.hide(context);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null) return;
                // Nothing was loaded, so the next scroll may ask again.
                hasMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if(loadingDialog!=null)
                    loadingDialog.hide(context);
            }
        });

    }

    /**
     * Fetches notices for a parent id, sending UserTypeId 2 and the stored Entity and EntityId.
     * Unlike the other two loaders, it checks the network and shows the dialog itself, which is
     * why callers invoke it directly without doing either first.
     */
    private void loadNoticesByParent(String parentId) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadingDialog.show();
            JsonObject params = new JsonObject();
            params.addProperty("DbCon", PrefUtils.getDbCon(context));
            params.addProperty("Id", parentId);
            params.addProperty("UserTypeId", 2);
            params.addProperty("ChunkSize", 20);
            params.addProperty("ChunkStart", lastId);
            params.addProperty("Entity", PrefUtils.getEntity(context));
            params.addProperty("EntityId", PrefUtils.getEntityId(context));

            Call<JsonObject> call = ApiClient.getClient(context).getService().fetchParentNotices(AppUtils.getAuthToken(getActivity()), params);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (context == null) return;

                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            if (!response.body().get("ShowNotices").isJsonNull()) {

                                    JsonArray noticeArray = response.body().getAsJsonArray("ShowNotices");
                                    final GsonBuilder gsonBuilder = new GsonBuilder();
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanAdapter());
                                    Gson gson = gsonBuilder.create();
                                    ArrayList<NoticeItem> notices = new ArrayList<>();

                                    if (noticeArray.size() > 0) {
                                        NoticeItem noticeItem;
                                        for (int i = 0; i < noticeArray.size(); i++) {
                                            noticeItem = gson.fromJson(noticeArray.get(i).getAsJsonObject(), NoticeItem.class);
                                            notices.add(noticeItem);
                                            // Same paging rule as the other loaders: a first chunk
                                            // under 10 notices ends paging, and the last notice's
                                            // id becomes the next ChunkStart.
                                            if (lastId == -1 && noticeArray.size() <10) {
                                                hasMore = false;
                                            } else {
                                                hasMore = true;
                                            }
                                            if (i == noticeArray.size() - 1)
                                                lastId = noticeItem.getId();

                                        }
                                        adapter.setNotices(notices);
                                        adapter.notifyDataSetChanged();
                                        mLayoutNoRecord.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                    } else {
                                        // No notices in this chunk: paging stops, and the
                                        // empty-state layout shows only when this was the first
                                        // request.
                                        hasMore = false;
                                        if (lastId == -1) {
                                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                                            mRecyclerView.setVisibility(View.GONE);
                                        }
                                    }

                            }
                        } else {
                            Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }
                    if(loadingDialog!=null)
                        loadingDialog.hide(context);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (context == null) return;
                    hasMore = true;
                    Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    if(loadingDialog!=null)
                        loadingDialog.hide(context);
                }
            });
        } else {
            // Without a network no request is sent, so hasMore is restored to let a later scroll
            // try again.
            hasMore = true;
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add button (item id 2) appears only for an admin who came from an activity, while
        // the info button (item id 1) is always added. onOptionsItemSelected dispatches on these
        // ids.
        if(isAdmin&&isFromActivity){
            MenuItem item =  menu.add(0,2,2,"");
            item.setIcon(getResources().getDrawable(R.drawable.plus));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        MenuItem item = menu.add(1, 1, 1,"");
        item.setIcon(R.drawable.info);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS |MenuItem.SHOW_AS_ACTION_WITH_TEXT );
    }
    @SuppressLint("SetTextI18n")
    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        adapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.NoticeClickListener() {
            @Override
            public void onItemClick(View view, NoticeItem model, int position) {

                Bundle bundle = new Bundle();
                bundle.putString("velnenor.intent.extra.TYPE", "NOTICE");
                bundle.putString(AppUtils.TITLE_KEY, model.getTitle());
                // Runs of spaces are collapsed before the length check. Only a date that passes
                // gets its quotes removed, is parsed as MM/dd/yyyy and is reformatted as MMM dd,
                // yyyy; otherwise no DATE extra is sent.
                if (!TextUtils.isEmpty(model.getDate()) && isValidDateString(model.getDate().replaceAll(" +"," "))) {
                    dateFrom = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", model.getDate().replace("\"", "")));
                    bundle.putString("velnenor.intent.extra.DATE", dateFrom);
                }
                selectedDate = null;
                if (!TextUtils.isEmpty(model.getSelectedDate()) && isValidDateString(model.getSelectedDate().replaceAll(" +"," ")))
                {
                    selectedDate = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", model.getSelectedDate().replace("\"", "")));

                }
                // selectedDate is cleared first, so a notice without one sends none.
                bundle.putString("velnenor.intent.extra.SELECTED_DATE", selectedDate);
                bundle.putString("velnenor.intent.extra.DESCRIPTION", model.getDescription());
                bundle.putString("velnenor.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
                // The notice's image and attachment lists travel as parcelable extras, so the
                // details screen needs no second request to show them.
                bundle.putParcelableArrayList("velnenor.intent.extra.IMAGES", model.getImages());
                bundle.putString("extra_entity_for", model.getEntityFor());
                bundle.putBoolean("velnenor.intent.extra.enable_comment", model.isCommentEnabled());
                bundle.putBoolean("velnenor.intent.extra.is_solution", false);
                bundle.putBoolean("velnenor.intent.extra.is_admin",isAdmin);
                bundle.putParcelableArrayList(AppUtils.ATTACHMENTS_KEY, model.getAttachments());
                bundle.putString("extra_entity_for", model.getEntityFor());
                bundle.putString("velnenor.intent.extra.TEACHER_ID", teacherId);
                bundle.putBoolean("velnenor.intent.extra.is_delete",true);
                // WORK_ID carries the notice's id, so the details screen can act on this exact
                // notice.
                bundle.putInt("velnenor.intent.extra.WORK_ID", model.getId());
                // APPROVAL_STATUS is true only for user type 1.
                if(PrefUtils.getUserType(context)==1)
                    bundle.putBoolean("velnenor.intent.extra.APPROVAL_STATUS",true);
                else
                    bundle.putBoolean("velnenor.intent.extra.APPROVAL_STATUS",false);

                Intent intent = new Intent(context, ViewDetailsActivity.class);
                intent.putExtras(bundle);
                // Request code 102 marks a details result; onActivityResult reloads from the first
                // chunk when it returns RESULT_OK.
                startActivityForResult(intent, 102);

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL , false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // mutate() gives this drawable its own state, so the tint applied next does not change
        // other drawables built from the same notice icon.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.notice).getConstantState().newDrawable().mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));
        mImgHW.setBackground(drawable);
        mTxtEmpty.setText("Notice not found.");

        // Called as the list nears its end. It repeats the route choice from onCreateView, but
        // only while hasMore is true. hasMore is cleared first, so repeated scroll events cannot
        // start parallel requests for the same chunk.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (hasMore) {
                    hasMore = false;
                    if (!TextUtils.isEmpty(parentId))
                        loadNoticesByParent(parentId);
                    else if (canPaginate) {
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            // Shown here because loadNotices and loadNoticesForTeacher do not show
                            // the dialog themselves.
                            loadingDialog.show();
                            String teacherId;
                            if (PrefUtils.getUserType(context) != 1)
                                teacherId = PrefUtils.getUserId(context);
                            else {
                                if (userTeacherId==null) {
                                    loadNotices();
                                    return;
                                }
                                teacherId = userTeacherId;
                            }
                            loadNoticesForTeacher(Integer.parseInt(teacherId));
                        } else {
                            // No request went out, so the gate is reopened for the next scroll.
                            hasMore = true;
                            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Accepts any string of at most 18 characters. A date in MM/dd/yyyy form has 10 characters and
     * passes; a 19-character value fails, and its date is left out of the extras.
     */
    private boolean isValidDateString(String date) {
        if (date.length() <= 18) {
            return true;
        } else
            return false;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, every pending request callback stops at its null check instead of touching
        // views.
        context = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Item 1 opens a bottom sheet with a single "Save to Calender" entry and then falls
        // through to the superclass. Item 2 starts the new-notice screen with request code 101 and
        // consumes the event.
        switch (item.getItemId()) {
            case 1:
                // The host activity must be an AppCompatActivity, or this cast throws
                // ClassCastException.
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                ArrayList<DialogMenuItem> dialogMenuItems = new ArrayList<>();

                dialogMenuItems.add(new DialogMenuItem(R.drawable.add_event, "Save to Calender", ""));

                OptionsBottomSheet dialogFragment = new OptionsBottomSheet(context, dialogMenuItems);
                dialogFragment.show(fm, "");
                break;
            case 2:
                // The class, teacher and teacher-class values this fragment received are passed on
                // to the new-notice screen, together with NewNoticeFragment.TAG under frag_tag.
                Intent intent = new Intent(context, FragmentHolderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("velnenor.intent.extra.CLASS_ID", classId);
                bundle.putBoolean("velnenor.intent.extra.DATE", true);
                bundle.putBoolean("velnenor.intent.extra.is_admin",isFromActivity);
                bundle.putString("velnenor.intent.extra.frag_tag", NewNoticeFragment.TAG);
                bundle.putString("velnenor.intent.extra.CLASS_NAME",className);
                bundle.putInt("velnenor.intent.extra.TEACHER_CLASS_ID",teacherClassId);
                bundle.putString("velnenor.intent.extra.TEACHER_ID",teacherId);
                intent.putExtras(bundle);
                // Request code 101 routes the result to the new-notice branch of onActivityResult.
                startActivityForResult(intent, 101);
                return true;
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception here is caught and printed, for example when the started screen returned
        // no data and data.getExtras() is called on null.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // 101 is the new-notice screen; the list reloads only when the returned extras hold
            // RESULT_KEY.
            if (requestCode == 101 ) {
                if (data.getExtras().containsKey(AppUtils.RESULT_KEY)) {
                    if (!TextUtils.isEmpty(parentId)) {
                        // Resetting lastId and clearing the adapter makes the reload start from
                        // the first chunk instead of continuing after the old cursor.
                        lastId=-1;
                        adapter.clear();
                        loadNoticesByParent(parentId);
                    } else {
                        if (canPaginate) {
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                // The dialog is shown before either branch, because loadNotices
                                // and loadNoticesForTeacher rely on the caller to show it.
                                loadingDialog.show();
                                int teacherId;
                                if (PrefUtils.getUserType(context) != 1) {
                                    lastId=-1;
                                    adapter.clear();
                                    teacherId = Integer.parseInt(PrefUtils.getUserId(context));
                                } else {
                                    if (userTeacherId == null) {
                                        lastId=-1;
                                        adapter.clear();
                                        loadNotices();
                                        return;
                                    }
                                    lastId=-1;
                                    adapter.clear();
                                    teacherId = Integer.parseInt(userTeacherId);
                                }
                                loadNoticesForTeacher(teacherId);
                            } else {
                                Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else if (requestCode == 102) {
                // 102 is the details screen, and only RESULT_OK triggers a reload. The cursor and
                // adapter are reset once, before the branches, so each path starts from the first
                // chunk.
                if (resultCode == Activity.RESULT_OK) {
                    lastId=-1;
                    adapter.clear();
                    if (!TextUtils.isEmpty(parentId)) {   // a parent's list reloads the parent's notices
                        loadNoticesByParent(parentId);
                        return;
                    }
                    // The parent path has already returned, so this check and the dialog cover
                    // only the teacher and general loaders.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        loadingDialog.show();
                        int teacherId;
                        if (PrefUtils.getUserType(context) != 1) {
                            teacherId = Integer.parseInt(PrefUtils.getUserId(context));
                        } else {
                            if (userTeacherId == null) {
                                loadNotices();
                                return;
                            }
                            teacherId = Integer.parseInt(userTeacherId);
                        }
                        loadNoticesForTeacher(teacherId);
                    } else {
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
