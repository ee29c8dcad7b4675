/*
 * Lets a user type a student name, sends it with stored session values to the search endpoint, and
 * lists the returned students in a RecyclerView. onCreate binds the views, creates the loading
 * dialog and the adapter, and can start a search at once from an intent extra. searchStudents then
 * fills the adapter from the asynchronous response. Every row click goes through one listener that
 * stores the clicked student in selectedStudent and then either builds an Intent for each button
 * and position or places a phone call. onRequestPermissionsResult reads selectedStudent to dial
 * once request code 4 is fully granted. A profile screen opened with request code 200 triggers a
 * new search when it returns RESULT_OK.
 */
package com.velnenor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnenor.Fragment.PreviousHomeworkFragment;
import com.velnenor.Fragment.PreviousWarningCardFragment;
import com.velnenor.R;
import com.velnenor.adapter.BooleanAdapter;
import com.velnenor.adapter.SearchStudentAdapter;
import com.velnenor.api.ApiClient;
import com.velnenor.model.Student;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.LoadingDialog;
import com.velnenor.utils.PermissionUtils;
import com.velnenor.utils.PrefUtils;

import core.network.NetworkUtils;
import core.ui.base.BaseActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchStudentActivity extends BaseActivity {
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.imageView)
    ImageView imgCross;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.recyclerSearchStudent)
    RecyclerView mRecyclerView;

    private LoadingDialog progressDialog;
    private SearchStudentAdapter adapter;
    /**
     * Last student whose row was clicked. The permission result callback reads it later, so it
     * must be set before any call permission is requested. It stays null until the first click.
     */
    private Student selectedStudent;

    /**
     * Requests every permission in PermissionUtils.PERMISSIONS under request code 4, the code that
     * onRequestPermissionsResult matches on. The annotation suppresses the lint check on the API
     * level of requestPermissions.
     */
    @SuppressLint("NewApi")
    private void requestCallPermission() {
        String[] permissions = PermissionUtils.PERMISSIONS;
        requestPermissions(permissions, 4);
    }

    /**
     * Checks the input before searching. Empty text or no network only shows a toast. Otherwise
     * the dialog is shown, the adapter is emptied and a request is queued whose callback refills
     * the list. The keyboard is hidden first in every case.
     */
    private void searchStudents() {
        hideKeyboard();
        if (TextUtils.isEmpty(this.edtSearch.getText().toString())) {
            Toast.makeText(this, "Please enter name to search.", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else {
            this.progressDialog.show();
            // The list is cleared before the request, so it stays empty if the server returns no
            // students or the call fails.
            this.adapter.clearItems();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("DbCon", PrefUtils.getDbCon(this));
            jsonObject.addProperty("IsCord", PrefUtils.isCoordinator(this));
            jsonObject.addProperty("Searchstring", this.edtSearch.getText().toString());
            // TeacherId is the stored user id parsed as an int only when the user role equals 3.
            // Every other role sends -1. parseInt throws if the stored id is not numeric.
            jsonObject.addProperty("TeacherId", PrefUtils.getUserRole(this) == 3 ? Integer.parseInt(PrefUtils.getUserId(this)) : -1);
            // The auth token is passed as its own argument. The callback runs later on completion,
            // so the views and dialog it touches belong to this activity instance.
            ApiClient.getInstance(this).getApiService().searchStudent(AppUtils.getAuthToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // A Status of OK, in any letter case, only dismisses the dialog and
                            // returns. The list stays empty and the no-record layout keeps its
                            // current visibility.
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (SearchStudentActivity.this.progressDialog != null && SearchStudentActivity.this.progressDialog.isShowing()) {
                                    SearchStudentActivity.this.progressDialog.dismiss();
                                }
                                return;
                            } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                // A JSON null Students field shows a toast but leaves the
                                // no-record layout's visibility unchanged.
                                if (!response.body().get("Students").isJsonNull()) {
                                    JsonArray jsonArray = response.body().getAsJsonArray("Students");
                                    ArrayList<Student> items = new ArrayList<>();
                                    if (jsonArray.size() > 0) {
                                        // A single lenient parser is built per response. It has
                                        // BooleanAdapter registered for primitive boolean, so
                                        // every Student field of that type is read through it.
                                        GsonBuilder builder = new GsonBuilder();
                                        builder.setLenient();
                                        builder.registerTypeAdapter(Boolean.TYPE, new BooleanAdapter());
                                        Gson gson = builder.create();
                                        // Each array element must be a JSON object because
                                        // getAsJsonObject is called on it. The items keep the
                                        // server's order.
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            items.add(gson.fromJson(jsonArray.get(i).getAsJsonObject(), Student.class));
                                        }
                                        // addItems followed by notifyDataSetChanged redraws the
                                        // whole list. For example, 3 returned students give 3 rows
                                        // and hide the no-record layout.
                                        SearchStudentActivity.this.adapter.addItems(items);
                                        SearchStudentActivity.this.adapter.notifyDataSetChanged();
                                        SearchStudentActivity.this.mLayoutNoRecord.setVisibility(View.GONE);
                                    } else {
                                        SearchStudentActivity.this.mLayoutNoRecord.setVisibility(View.VISIBLE);
                                        Toast.makeText(SearchStudentActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(SearchStudentActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        // Reached by every branch of a successful HTTP response except the OK
                        // status, which returned earlier.
                        if (SearchStudentActivity.this.progressDialog != null) {
                            SearchStudentActivity.this.progressDialog.dismissDialog(SearchStudentActivity.this);
                        }
                    } else {
                        // A non-2xx HTTP status closes the dialog and shows the HTTP reason
                        // phrase.
                        if (SearchStudentActivity.this.progressDialog != null) {
                            SearchStudentActivity.this.progressDialog.dismissDialog(SearchStudentActivity.this);
                        }
                        Toast.makeText(SearchStudentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (SearchStudentActivity.this.progressDialog != null) {
                        SearchStudentActivity.this.progressDialog.dismissDialog(SearchStudentActivity.this);
                    }
                    Toast.makeText(SearchStudentActivity.this, SearchStudentActivity.this.getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the adapter with one click listener for every button in a row. The listener chooses
     * by view id and, for btn_dot, by the position value. Branches that set i have it started at
     * the end, with the bundle attached if one exists. Branches that leave i null act on their own
     * or do nothing further.
     */
    private void setupRecyclerView() {
        this.mRecyclerView.setHasFixedSize(true);
        this.adapter = new SearchStudentAdapter(new SearchStudentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Student student, int position) {
            Intent i = null;
            Bundle bundle;
            // Saved before the switch so a later permission result can still reach this student's
            // number.
            SearchStudentActivity.this.selectedStudent = student;
            switch (view.getId()) {
                // Opens the attendance report inside FragmentHolderActivity, chosen by frag tag
                // and keyed by the int student id.
                case R.id.btn_attandance:
                    bundle = new Bundle();
                    i = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                    bundle.putString("velnenor.intent.extra.frag_tag", "AttendanceReport");
                    bundle.putInt("velnenor.intent.extra.STUDENT_ID", student.getStudentId());
                    bundle.putString("velnenor.intent.extra.name", student.getName());
                    bundle.putString("extra_activity_from", "Admin Student List");
                    break;
                // For btn_dot, position picks the destination: 1 performance, 2 gallery, 3 warning
                // cards, 4 leave applications, 5 fees, 6 phone call. Any other value leaves i
                // null, so nothing starts.
                case R.id.btn_dot:
                    bundle = null;
                    switch (position) {
                        case 1:
                            bundle = new Bundle();
                            i = new Intent(SearchStudentActivity.this, PerformanceActivity.class);
                            bundle.putInt("velnenor.intent.extra.STUDENT_ID", student.getStudentId());
                            bundle.putInt("velnenor.intent.extra.CLASS_ID", student.getClassId());
                            bundle.putString("extra_activity_from", "ParentPerformance");
                            bundle.putString("velnenor.intent.extra.CLASS_NAME", student.getName());
                            break;
                        case 2:
                            bundle = new Bundle();
                            i = new Intent(SearchStudentActivity.this, GalleryActivity.class);
                            bundle.putString("extra_activity_from", "GalleryAdmin");
                            bundle.putInt("velnenor.intent.extra.ID", student.getStudentId());
                            bundle.putString("extra_entity_for", "Student");
                            bundle.putString("velnenor.intent.extra.name", student.getName());
                            break;
                        case 3:
                            bundle = new Bundle();
                            i = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                            bundle.putString("velnenor.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                            // Here the student id goes as a String, unlike the int extra that the
                            // other branches put under the same key.
                            bundle.putString("velnenor.intent.extra.STUDENT_ID", String.valueOf(student.getStudentId()));
                            bundle.putString("velnenor.intent.extra.CALL_FROM", "Dashboard");
                            break;
                        case 4:
                            bundle = new Bundle();
                            i = new Intent(SearchStudentActivity.this, LeaveApplicationsActivity.class);
                            bundle.putInt("velnenor.intent.extra.STUDENT_ID", student.getStudentId());
                            bundle.putString("velnenor.intent.extra.CALL_FROM", "StudentLeaves");
                            break;
                        case 5:
                            bundle = new Bundle();
                            // The stored IsEasyFee flag chooses between the two fee screens. Both
                            // receive only the admission code.
                            i = new com.velnenor.db.DbHelper().getBoolean(SearchStudentActivity.this, "IsEasyFee") ? new Intent(SearchStudentActivity.this, AdminEasyFeeDetailsActivity.class) : new Intent(SearchStudentActivity.this, FeeDetailsActivity.class);
                            bundle.putString("velnenor.intent.extra.Student Admission Code", student.getAdmissionCode());
                            break;
                        case 6:
                            // Without every permission granted, this shows either a rationale
                            // snackbar whose OK action requests permission or a direct request,
                            // instead of calling. The call then happens in
                            // onRequestPermissionsResult.
                            if (!PermissionUtils.hasPermissions(SearchStudentActivity.this, PermissionUtils.PERMISSIONS)) {
                                if (PermissionUtils.shouldShowRationale(SearchStudentActivity.this, PermissionUtils.PERMISSIONS)) {
                                    Snackbar.make(SearchStudentActivity.this.mRecyclerView, R.string.permission_email_rationale, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            SearchStudentActivity.this.requestCallPermission();
                                        }
                                    }).show();
                                } else {
                                    SearchStudentActivity.this.requestCallPermission();
                                }
                                bundle = null;
                                break;
                            }
                            // When the permissions are already held, callStudent dials at once. i
                            // stays null, so nothing else is started.
                            SearchStudentActivity.this.callStudent(SearchStudentActivity.this.selectedStudent);
                            bundle = null;
                            break;
                    }
                    break;
                case R.id.btn_homework:
                    bundle = new Bundle();
                    i = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                    bundle.putString("velnenor.intent.extra.frag_tag", PreviousHomeworkFragment.TAG);
                    bundle.putInt("velnenor.intent.extra.STUDENT_ID", student.getStudentId());
                    bundle.putString("velnenor.intent.extra.name", student.getName());
                    bundle.putString("extra_activity_from", "Admin Student List");
                    break;
                case R.id.btn_notice:
                    bundle = new Bundle();
                    i = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                    bundle.putString("velnenor.intent.extra.frag_tag", "PreviousNoticeFragment");
                    // Notices are keyed by the parent id, passed as a String.
                    bundle.putString("velnenor.intent.extra.PARENT_ID", String.valueOf(student.getParentId()));
                    bundle.putString("velnenor.intent.extra.name", student.getName());
                    break;
                case R.id.txt_contactNumber:
                    // Same permission gate as the btn_dot call option. Here the call goes through
                    // AppUtils.makeCall with the unmodified contact number.
                    if (!PermissionUtils.hasPermissions(SearchStudentActivity.this, PermissionUtils.PERMISSIONS)) {
                        if (PermissionUtils.shouldShowRationale(SearchStudentActivity.this, PermissionUtils.PERMISSIONS)) {
                            Snackbar.make(SearchStudentActivity.this.mRecyclerView, R.string.permission_email_rationale, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SearchStudentActivity.this.requestCallPermission();
                                }
                            }).show();
                        } else {
                            SearchStudentActivity.this.requestCallPermission();
                        }
                        bundle = null;
                        break;
                    }
                    AppUtils.makeCall(SearchStudentActivity.this, SearchStudentActivity.this.selectedStudent.getContactNumber());
                    bundle = null;
                    break;
                // Any other view, such as the row itself, opens the profile with the whole Student
                // as an extra. It uses request code 200 so that onActivityResult can run the
                // search again.
                default:
                    SearchStudentActivity.this.startActivityForResult(new Intent(SearchStudentActivity.this, ProfileActivityNew.class).putExtra("velnenor.intent.extra.STUDENT_ID", student.getStudentId()).putExtra("velnenor.intent.extra.diary_item", student), 200);
                    bundle = null;
                    break;
            }
            // The bundle is attached only if one was built. i is null only for the call,
            // permission and profile branches or an unmatched position.
            if (i != null) {
                if (bundle != null) {
                    i.putExtras(bundle);
                }
                SearchStudentActivity.this.startActivity(i);
            }
        }
        });
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.mRecyclerView.setAdapter(this.adapter);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search_student;
    }

    /**
     * Places the call directly with ACTION_CALL; the shown caller checks
     * PermissionUtils.PERMISSIONS first. All colons are removed, the result is trimmed, and only
     * the part before the first comma is kept. For example, "12:34, 56" becomes "1234, 56" and
     * then "1234".
     */
    @SuppressLint("MissingPermission")
    public void callStudent(Student student) {
        Intent desiredActionIntent = new Intent(Intent.ACTION_CALL);
        String number = student.getContactNumber().replace(":", "").trim();
        if (number.contains(",")) {
            number = number.split(",")[0];
        }
        desiredActionIntent.setData(Uri.parse("tel:" + number));
        startActivity(desiredActionIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new search uses whatever text is in the box now, so an emptied box only produces the
        // empty-input toast.
        super.onActivityResult(requestCode, resultCode, data);
        // Refresh the results after returning from the profile screen
        if (requestCode == 200 && resultCode == RESULT_OK) {
            searchStudents();
        }
    }

    /**
     * The generated view binding attaches this to both the search box and the cross icon. Only the
     * cross acts: it clears the text, and the text watcher then hides the icon.
     */
    @OnClick({R.id.edtSearch, R.id.imageView})
    public void onClick(View view) {
        if (view.getId() == R.id.imageView) {
            this.edtSearch.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The dialog must exist before any searchStudents call, including the one triggered below
        // by the intent extra.
        this.progressDialog = new LoadingDialog(this, "Please wait...");
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Student Search");
        }
        AppUtils.setEditTextIcon(this.edtSearch, R.drawable.ic_search_black_24dp, this);
        this.edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to IME_ACTION_GO and reports every editor action as handled by returning
                // true.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    SearchStudentActivity.this.searchStudents();
                }
                return true;
            }
        });
        this.edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The cross icon is visible only while the box holds text.
                if (s.length() > 0) {
                    SearchStudentActivity.this.imgCross.setVisibility(View.VISIBLE);
                } else {
                    SearchStudentActivity.this.imgCross.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Must run before the intent-driven search, because searchStudents clears the adapter
        // created here.
        setupRecyclerView();
        // A name extra in the intent fills the box and searches immediately, as if the user had
        // typed it.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("velnenor.intent.extra.name")) {
            this.edtSearch.setText(getIntent().getExtras().getString("velnenor.intent.extra.name"));
            searchStudents();
        }
        this.edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on IME_ACTION_SEARCH and returns false for other actions, leaving them
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchStudentActivity.this.searchStudents();
                    return true;
                }
                return false;
            }
        });
        // Keeps the soft keyboard hidden when the window opens, even though the search box is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles request code 4 from requestCallPermission; any other code goes to the
        // superclass.
        if (requestCode == 4) {
            // When all permissions are granted, the call is placed from the snackbar's onShown
            // callback, using selectedStudent's number through AppUtils.makeCall.
            if (PermissionUtils.allGranted(grantResults)) {
                Snackbar.make(this.mRecyclerView, "Permission granted.", Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        AppUtils.makeCall(SearchStudentActivity.this, SearchStudentActivity.this.selectedStudent.getContactNumber());
                    }
                }).show();
            } else {
                // A denial only shows a notice; no call is attempted.
                Snackbar.make(this.mRecyclerView, "Permissions not granted. ", Snackbar.LENGTH_LONG).addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                    }
                }).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
