/*
 * Shows a subject's test performance as two tabs that are both fed by one JSON string. onCreate
 * reads ids and a caller tag from the intent, then loads either class-wide results or one
 * student's tests from the API. Each successful response stores the result array in
 * performanceData and installs a fresh TabPagerAdapter, whose fragments receive that string and
 * the ids as arguments. Without a network, the adapter is installed at once with whatever data the
 * intent carried. User types 1 and 3 get a plus menu item that opens AddTestActivity, and a
 * RESULT_OK return reselects the first tab and reloads class results.
 */
package com.velnenor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.velnenor.Fragment.CopyOfTestDetailFragment;
import com.velnenor.Fragment.TestSubjectDetailFragment;
import com.velnenor.R;
import com.velnenor.api.ApiClient;
import com.velnenor.utils.AppUtils;
import com.velnenor.utils.LoadingDialog;
import com.velnenor.utils.PrefUtils;

import core.network.NetworkUtils;
import core.ui.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerformanceTabActivity extends BaseActivity
{

	@BindView(R.id.pager)
	ViewPager	viewPager;
	@BindView(R.id.chart)
	LineChart	mChart;
	@BindView(R.id.tab_layout)
	TabLayout	tabLayout;

	/**
	 * Created in onCreate and shown by both loaders. It is dismissed by their callbacks and again
	 * in onDestroy.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Caller tag from the intent. It stays null when the extra is absent, which selects the
	 * per-student load and keeps the add menu.
	 */
	private String		activityFrom;
	private String		studentId;
	private String		subjectId;
	/**
	 * performanceData holds the JSON array handed to both tab fragments. It starts empty, is
	 * replaced by the intent extra in onCreate, and is overwritten by each successful load.
	 * testType defaults to empty, which picks the non-term endpoints.
	 */
	private String		classId, className, subject, performanceData = "", testType = "";


	@Override
	protected int getLayoutResource()
	{
		return R.layout.activity_test_tab;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK, whatever the request code, jumps back to the list tab and refetches class
		// results when online. Other result codes leave the screen as it is.
		if(resultCode == RESULT_OK)
		{
			tabLayout.getTabAt(0).select();
			if (NetworkUtils.isNetworkAvailable(this)) {
				loadClassResults();
			}
		}
	}

	@OnClick({R.id.imgBack})
	public void onClick(View v)
	{

		switch(v.getId()) {

			case R.id.imgBack:

				onBackPressed();

				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ButterKnife.bind(this);

		if (hasToolbar()) {

			setSupportActionBar(getToolbar());

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
		}

		loadingDialog=new LoadingDialog(PerformanceTabActivity.this, "Please wait...");

		// The layout's own chart is hidden here, and nothing in this class shows it again.
		mChart.setVisibility(View.GONE);

		if (getIntent().getExtras() != null)
		{
			if (hasToolbar()) {
				getSupportActionBar().setTitle(getIntent().getExtras().getString("velnenor.intent.extra.SUBJECT"));
			}

			// activityFrom stays null when this extra is missing.
			if(getIntent().getExtras().containsKey("extra_activity_from"))
			{
				activityFrom = getIntent().getExtras().getString("extra_activity_from");
			}

			studentId = getIntent().getExtras().getString("velnenor.intent.extra.STUDENT_ID");
			subjectId = getIntent().getExtras().getString("velnenor.intent.extra.SUBID");
			classId = getIntent().getExtras().getString("velnenor.intent.extra.CLASS_ID");
			className = getIntent().getExtras().getString("velnenor.intent.extra.CLASS_NAME");
			subject = getIntent().getExtras().getString("velnenor.intent.extra.SUBJECT");
			performanceData = getIntent().getExtras().getString(AppUtils.EXTRA_RESULT_DATA);

			// testType stays empty unless the TYPE extra is present.
			if (getIntent().getExtras().containsKey("velnenor.intent.extra.TYPE")) {
				testType = getIntent().getExtras().getString("velnenor.intent.extra.TYPE");
			}

		}
		else
		{
			if (hasToolbar()) {
				getSupportActionBar().setTitle("");
			}
		}

		// Two tabs are added before any adapter exists, so getTabCount gives 2 to every
		// TabPagerAdapter created later.
		tabLayout.addTab(tabLayout.newTab().setText("PERFORMANCE LIST"));
		tabLayout.addTab(tabLayout.newTab().setText("PERFORMANCE CHART"));

		// TestAdmin and teacherPerformance callers, compared ignoring case, get class-wide
		// results. Any other tag, including null, gets one student's tests. Offline, both paths
		// install the adapter immediately, so the tabs show the intent-supplied data, and a toast
		// is shown.
		if("TestAdmin".equalsIgnoreCase(activityFrom) || "teacherPerformance".equalsIgnoreCase(activityFrom))
		{
			if (NetworkUtils.isNetworkAvailable(this)) {
				loadClassResults();
			} else {

				final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
				viewPager.setAdapter(adapter);

				Toast.makeText(PerformanceTabActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			if (NetworkUtils.isNetworkAvailable(this)) {
				loadAllTests();
			} else {

				final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
				viewPager.setAdapter(adapter);

				Toast.makeText(PerformanceTabActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}

		// Pager swipes update the selected tab, and the listener below maps tab taps back to pager
		// pages, so the two stay in step.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				viewPager.setCurrentItem(tab.getPosition());
			}
		});
	}

	/**
	 * Posts DbCon, SubjectId, ClassId, Entity and EntityId with the auth token. The term endpoint
	 * is used when testType equals Term ignoring case, and the regular one otherwise. The call
	 * runs asynchronously, and the dialog is dismissed on every outcome.
	 */
	private void loadClassResults() {

		loadingDialog.show();

		JsonObject params = new JsonObject();
		params.addProperty("DbCon", PrefUtils.getDbCon(this));
		params.addProperty("SubjectId", subjectId);
		params.addProperty("ClassId", classId);
		params.addProperty("Entity", PrefUtils.getEntity(this));
		params.addProperty("EntityId", PrefUtils.getEntityId(this));

		Call<JsonObject> call;

		if(testType.equalsIgnoreCase("Term")) {

			call = ApiClient.getInstance(this).getApiService().getTermClassResults(AppUtils.getAuthToken(this), params);
		}
		else {

			call = ApiClient.getInstance(this).getApiService().getClassResults(AppUtils.getAuthToken(this), params);
		}

		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				// Only a Success status with a non-null ClassResults array replaces
				// performanceData and rebuilds the pager. A Success with null results leaves the
				// previous adapter and data untouched, and a non-success status shows the server's
				// Message.
				if (response.isSuccessful() && response.body() != null) {

					if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

						if (!response.body().get("ClassResults").isJsonNull()) {

							performanceData =response.body().getAsJsonArray("ClassResults").toString();
							final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
							viewPager.setAdapter(adapter);
						}
					} else {
						Toast.makeText(PerformanceTabActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
					}

				} else {
					// An HTTP error or an empty body shows the transport's message.
					Toast.makeText(PerformanceTabActivity.this, response.message(), Toast.LENGTH_SHORT).show();
				}

				if (loadingDialog != null)
				{
					loadingDialog.dismiss(PerformanceTabActivity.this);
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// Network or parsing failures only show a toast, and the existing tabs keep their
				// data.
				Toast.makeText(PerformanceTabActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

				if (loadingDialog != null) {
					loadingDialog.dismiss(PerformanceTabActivity.this);
				}
			}
		});

	}

	/**
	 * Same flow as loadClassResults, but it sends a StudentId instead of ClassId and reads the
	 * ListOfAllTest array. User types 1 and 3 send the intent's student id, and all others send
	 * their stored one.
	 */
	private void loadAllTests() {

		loadingDialog.show();

		JsonObject params = new JsonObject();
		params.addProperty("DbCon", PrefUtils.getDbCon(this));
		params.addProperty("SubjectId", subjectId);

		// User types 1 and 3 view the student passed in the intent, others their own id
		if(PrefUtils.getUserType(this) == 1 || PrefUtils.getUserType(this) == 3)
		{
			params.addProperty("StudentId", studentId);
		}
		else
		{
			params.addProperty("StudentId", PrefUtils.getStudentId(this));
		}

		params.addProperty("Entity", PrefUtils.getEntity(this));
		params.addProperty("EntityId", PrefUtils.getEntityId(this));


		Call<JsonObject> call;

		if(testType.equalsIgnoreCase("Term")) {

			call = ApiClient.getInstance(this).getApiService().getTermStudentTests(AppUtils.getAuthToken(this), params);
		}
		else {

			call = ApiClient.getInstance(this).getApiService().getStudentTests(AppUtils.getAuthToken(this), params);
		}

		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				if (response.isSuccessful() && response.body() != null) {

					if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

						if (!response.body().get("ListOfAllTest").isJsonNull()) {

							// Fragments copy performanceData into their arguments when getItem
							// creates them, so a new adapter is set to rebuild them with the fresh
							// array.
							performanceData =response.body().getAsJsonArray("ListOfAllTest").toString();

							final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
							viewPager.setAdapter(adapter);

						}
					} else {
						Toast.makeText(PerformanceTabActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(PerformanceTabActivity.this, response.message(), Toast.LENGTH_SHORT).show();
				}

				if (loadingDialog != null)
				{
					loadingDialog.dismiss(PerformanceTabActivity.this);
				}
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				Toast.makeText(PerformanceTabActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();

				if (loadingDialog != null) {
					loadingDialog.dismiss(PerformanceTabActivity.this);
				}
			}
		});

	}

	/**
	 * Builds TestSubjectDetailFragment at position 0 and CopyOfTestDetailFragment at position 1.
	 * Both get identical arguments, read from the activity's fields at the moment each fragment is
	 * created.
	 */
	public class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
	{

		int count;

		public TabPagerAdapter(FragmentManager fm, int count)
		{

			super(fm);
			this.count = count;
		}

		// Fragment state is not saved
		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public int getCount() {

			return count;
		}

		@Override
		public Fragment getItem(int pos)
		{

			Bundle bundle = new Bundle();

			// Positions other than 0 and 1 return null, and with a count of 2 they are not
			// requested.
			switch(pos)
			{

				case 0:

					final TestSubjectDetailFragment tab1 = new TestSubjectDetailFragment();

					bundle.putString(AppUtils.EXTRA_RESULT_DATA, performanceData);
					bundle.putString("velnenor.intent.extra.CLASS_ID", classId);
					bundle.putString("velnenor.intent.extra.SUBID", subjectId);
					bundle.putString("velnenor.intent.extra.SUBJECT", subject);
					bundle.putString("velnenor.intent.extra.CLASS_NAME", className);
					bundle.putString("extra_activity_from", activityFrom);

					tab1.setArguments(bundle);

					return tab1;

				case 1:

					final CopyOfTestDetailFragment tab2 = new CopyOfTestDetailFragment();

					bundle.putString(AppUtils.EXTRA_RESULT_DATA, performanceData);
					bundle.putString("velnenor.intent.extra.CLASS_ID", classId);
					bundle.putString("velnenor.intent.extra.SUBID", subjectId);
					bundle.putString("velnenor.intent.extra.SUBJECT", subject);
					bundle.putString("velnenor.intent.extra.CLASS_NAME", className);
					bundle.putString("extra_activity_from", activityFrom);

					tab2.setArguments(bundle);

					return tab2;

				default:

					return null;
			}
		}
	}

	/**
	 * Returning true shows the menu. ParentPerformance callers, compared ignoring case, get no
	 * items. Otherwise user types 1 and 3 get one always-visible plus item with id 1, which
	 * onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if(!TextUtils.isEmpty(activityFrom) && activityFrom.equalsIgnoreCase("ParentPerformance"))
		{
			return true;
		}

		if(PrefUtils.getUserType(this) == 1 || PrefUtils.getUserType(this) == 3) {

			menu.add(Menu.NONE, 1, 1, R.string.app_name).setIcon(R.drawable.plus).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return true;
	}

	@Override
	protected void onDestroy()
	{
		// Dismisses a dialog that a pending call may still be showing before the activity goes
		// away.
		if (loadingDialog != null)
		{
			loadingDialog.dismiss(PerformanceTabActivity.this);
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			// The toolbar up arrow finishes the activity.
			case android.R.id.home:

				finish();

				return true;

			// Menu item 1 opens AddTestActivity with the class and subject ids and names. Request
			// code 101 brings the result back to onActivityResult.
			case 1:

				Intent addTestIntent = new Intent(PerformanceTabActivity.this, AddTestActivity.class);
				addTestIntent.putExtra("velnenor.intent.extra.CLASS_ID", classId);
				addTestIntent.putExtra("velnenor.intent.extra.SUBID", subjectId);
				addTestIntent.putExtra("velnenor.intent.extra.SUBJECT", subject);
				addTestIntent.putExtra("velnenor.intent.extra.CLASS_NAME", className);
				startActivityForResult(addTestIntent, 101);

				return true;

			default:

				return super.onOptionsItemSelected(item);
		}
	}
}
