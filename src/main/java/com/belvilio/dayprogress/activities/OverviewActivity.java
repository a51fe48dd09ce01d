/*
 * Main screen listing progress items in a RecyclerView. A loader builds the items, and
 * onLoadFinished wraps each result in a new OverviewItemAdapter; while the activity is resumed, a
 * self-reposting Runnable asks that adapter to refresh every INTERVAL_PROGRESS_UPDATE ms without
 * reloading. Tapping an item opens the matching progress screen, the add button opens
 * CustomProgressActivity, and when either returns, onActivityResult refreshes or restarts the
 * loader and always forces a widget update. A notice item about missing widgets is included until
 * its dismissal is stored in shared preferences.
 */
package com.belvilio.dayprogress.activities;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvilio.dayprogress.Keys;
import com.belvilio.dayprogress.ProgressService;
import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.WidgetProvider;
import com.belvilio.dayprogress.activities.progress.CustomProgressActivity;
import com.belvilio.dayprogress.activities.progress.ProgressActivity;
import com.belvilio.dayprogress.adapters.OverviewItemAdapter;
import com.belvilio.dayprogress.loaders.ProgressItemsLoader;
import com.belvilio.dayprogress.progress.CustomProgress;
import com.belvilio.dayprogress.progress.Progress;
import com.belvilio.dayprogress.ui.IconTextButton;

import java.util.ArrayList;

public class OverviewActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ArrayList<Object>>, OverviewItemAdapter.ProgressItemClickListener, OverviewItemAdapter.NoticeItemClickListener {
    public static final String KEY_ORDER = "com.belvilio.dayprogress.K_OVERVIEW_ORDER";
    public static final String KEY_NOWIDGETS_DISMISSED = "com.belvilio.dayprogress.K_NOWIDGETS_DISMISSED";

    /**
     * Milliseconds between list refreshes; with 3000 the shown values change every three seconds
     * while resumed.
     */
    public static int INTERVAL_PROGRESS_UPDATE = 3000;

    RecyclerView list;
    IconTextButton addButton;

    private Handler handler = new Handler();
    /**
     * Re-posts itself after each run, so one post in onResume starts a cycle that only
     * removeCallbacks in onPause ends.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override public void run() {
            update();
            handler.postDelayed(updateRunnable, INTERVAL_PROGRESS_UPDATE);
        }
    };
    /**
     * Null until the first load finishes; replaced by a new adapter on every load.
     */
    private OverviewItemAdapter listAdapter;


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        list = (RecyclerView)findViewById(R.id.list);
        addButton = (IconTextButton)findViewById(R.id.add);

        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.getItemAnimator().setChangeDuration(0); // prevents list from flashing on item changes

        // Loader id 0 is reused by restartLoader in onActivityResult to rebuild the same list.
        getLoaderManager().initLoader(0, null, this);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { OverviewActivity.this.onAddButtonClick(v); }
        });

        ProgressService.start(this); // ensure update service is running
    }

    @Override protected void onResume() {
        super.onResume();
        // The first refresh comes one interval after resuming, not immediately.
        handler.postDelayed(updateRunnable, INTERVAL_PROGRESS_UPDATE); // start periodic list updates
    }
    @Override protected void onPause() {
        super.onPause();
        handler.removeCallbacks(updateRunnable);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_overview, menu);
        return true;
    }
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, PrefsActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public Loader onCreateLoader(int id, Bundle args) {
        SharedPreferences sp = getSharedPreferences(Keys.SP_MAIN, MODE_PRIVATE);
        // Read each time a loader is created, so a dismissal stored by onNoticeDismiss applies
        // from the next loader onward; the one-argument-more constructor receives the notice text.
        if(!WidgetProvider.hasWidgets(this) && !sp.getBoolean(KEY_NOWIDGETS_DISMISSED, false)) { // show nowidgets item if none added and not dismissed
            return new ProgressItemsLoader(this, getResources().getString(R.string.nowidgets));
        } else {
            return new ProgressItemsLoader(this); // load all progress events
        }
    }
    @Override public void onLoaderReset(Loader loader) {
        list.setAdapter(null);
    }
    @Override public void onLoadFinished(Loader<ArrayList<Object>> loader, ArrayList<Object> progressItems)
    {
        // Passes this activity as both the progress-item and the notice click listener.
        listAdapter = new OverviewItemAdapter(this, progressItems, this, this);
        list.setAdapter(listAdapter);
    }

    protected void update()
    {
        // Refreshes the current items without reloading them; before the first load there are none.
        if (listAdapter == null) return;
        listAdapter.forceUpdate();
    }

    private void arrangeInOrder()
    {
        SharedPreferences sp = getSharedPreferences(Keys.SP_MAIN, MODE_PRIVATE);
        String orderStr = sp.getString(KEY_ORDER, null); // null if new
    }

    public void onDragHandleTouch(View v) { // for dragging ordering progress items
    }

    public void onAddButtonClick(View v) {
        Intent intent = new Intent(this, CustomProgressActivity.class);
        startActivityForResult(intent, 0);
    }

    //EVENTS

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UPDATED means the same items remain, so only their values are refreshed; any other code,
        // including RESULT_OK from the edit screens, rebuilds the list through the loader.
        if(resultCode== Results.UPDATED) update();
        else getLoaderManager().restartLoader(0, null, this); // restart loader to reload progress items

        // Runs for every returning screen, whatever its result.
        ProgressService.forceUpdateWidgets(this);
    }

    @Override public void onItemClick(Progress progress) {
        if(progress==null) return;

        // Types without a screen class are ignored.
        Class c = ProgressActivity.getProgressActivityClass(progress.type);
        if(c==null) return;

        Intent i = new Intent(this, c);
        // Custom progress screens need their event passed as the KEY_CUSTOMEVENT extra.
        if(progress.type==Progress.TYPE_CUSTOM) { // custom progress
            i.putExtra(CustomProgressActivity.KEY_CUSTOMEVENT, ((CustomProgress)progress).getCustomEvent());
        }
        startActivityForResult(i, 0);
    }

    @Override public void onNoticeDismiss(String key) {
        SharedPreferences sp = getSharedPreferences(Keys.SP_MAIN, MODE_PRIVATE);
        sp.edit().putBoolean(KEY_NOWIDGETS_DISMISSED, true).apply();
    }
}
