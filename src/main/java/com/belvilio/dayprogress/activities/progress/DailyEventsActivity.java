/*
 * Lists the daily events and switches the daily progress on or off. Loader 0 (DailyEventsLoader)
 * yields a Cursor that is swapped into the list's DailyEventCursorAdapter. Adding and editing go
 * through DailyEventEditActivity started for a result; RESULT_OK enables the progress, sets its
 * alarm and reloads. The enabled switch sits in the action bar and exists only after
 * onCreateOptionsMenu, so updateUIEnabled skips it while it is null and runs again once it is
 * created. The base Done button is hidden and the sublayout's own done button finishes the
 * activity.
 */
package com.belvilio.dayprogress.activities.progress;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import com.belvilio.dayprogress.ProgressCreator;
import com.belvilio.dayprogress.ProgressService;
import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.activities.DailyEventEditActivity;
import com.belvilio.dayprogress.adapters.DailyEventCursorAdapter;
import com.belvilio.dayprogress.db.DBHelper;
import com.belvilio.dayprogress.entities.DailyEvent;
import com.belvilio.dayprogress.loaders.DailyEventsLoader;
import com.belvilio.dayprogress.progress.DailyEventProgress;
import com.belvilio.dayprogress.progress.Progress;
import com.belvilio.dayprogress.ui.IconTextButton;

public class DailyEventsActivity extends ProgressActivity<DailyEventProgress>
	implements LoaderManager.LoaderCallbacks<Cursor>
{

	private Switch enabledSwitch;
	private ListView list;
	private IconTextButton addButton;
	private IconTextButton subDoneButton;

	@Override
	protected DailyEventProgress initProgress(Bundle extras)
	{
		return (DailyEventProgress) ProgressCreator.create(this, Progress.TYPE_DAILY);
	}

	@Override
	protected int getSublayoutResID()
	{
		// Returns -1 for the scrolled sublayout; the content comes from
		// getNonScrolledSublayoutResID instead.
		return -1;
	}

	@Override
	protected int getNonScrolledSublayoutResID()
	{
		return R.layout.sub_progress_daily;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Replaced by subDoneButton inside the sublayout.
		getDoneButton().setVisibility(View.GONE);

		View sublayout = findViewById(R.id.sublayout);
		list = (ListView) sublayout.findViewById(R.id.list);
		addButton = (IconTextButton) sublayout.findViewById(R.id.add_sub);
		subDoneButton = (IconTextButton) sublayout.findViewById(R.id.done_sub);

		// The options menu is not built yet, so this call only enables or dims the list.
		updateUIEnabled();

		// Starts with no cursor; onLoadFinished swaps in the loaded one.
		list.setAdapter(new DailyEventCursorAdapter(this, null, 0));
		list.setEmptyView(findViewById(R.id.emptylist));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> listView, View item, int position, long id)
			{
				// Each row view carries its DailyEvent as its tag; edit ignores a null tag.
				DailyEvent event = (DailyEvent) item.getTag();
				edit(event);
			}
		});
		registerForContextMenu(list);

		getLoaderManager().initLoader(0, null, this);

		addButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onAddButtonClick(v);
			}
		});
		subDoneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onDoneButtonClick(v);
			}
		});
	}

	//////////////////////////////////////////
	// Options Menu Methods
	//////////////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		//Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dailyevents, menu);

		//Switch
		enabledSwitch = (Switch) menu.findItem(R.id.enabled).getActionView().findViewById(R.id.switch_);
		// The checked state has already toggled when onClick runs, so it is the new state: true
		// sets the alarm and current event, false removes them.
		enabledSwitch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean enable = enabledSwitch.isChecked();

				getProgress().setEnabled(enable);

				if( enable )
				{
					//Update current event and alarm
					ProgressService.setDailyEventAlarmAndCurrent(DailyEventsActivity.this);
				} else
				{
					//Remove alarm and update current event
					ProgressService.removeDailyEventAlarmAndCurrent(DailyEventsActivity.this);
				}

				// Redraws the list's enabled look and the preview for the new state.
				updateUIEnabled();
				updateProgressView();
			}
		});

		//Update sublayout
		updateUIEnabled();

		// True so the menu with the switch is shown.
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cmenu_dailyevents, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId())
		{
			case R.id.cmenu_dailyevents_edit: {
				edit((DailyEvent) info.targetView.getTag());
				break;
			}
			case R.id.cmenu_dailyevents_delete: {
				// info.id is the adapter's item id for the pressed row; forceLoad reloads the list
				// so the deleted row disappears.
				DailyEventEditActivity.delete(this, info.id);
				getLoaderManager().getLoader(0).forceLoad();
				break;
			}
			default:
				break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	//////////////////////////////////////////
	// Loader Callback Methods
	//////////////////////////////////////////

	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
		return new DailyEventsLoader(this);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		DailyEventCursorAdapter adapter = (DailyEventCursorAdapter)list.getAdapter();
		// The loader is going away, so the adapter drops its cursor.
		if( adapter != null ) adapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		DailyEventCursorAdapter adapter = (DailyEventCursorAdapter)list.getAdapter();
		if( adapter != null ) adapter.swapCursor(cursor);
	}

	//////////////////////////////////////////
	// UI Updates
	//////////////////////////////////////////

	public void updateUIEnabled()
	{
		boolean enabled = getProgress().getEnabled();

		if( enabledSwitch != null ) enabledSwitch.setChecked(enabled);

		ListView list = (ListView) findViewById(R.id.list);
		list.setEnabled(enabled);
		// A disabled list is drawn at 40% opacity.
		list.setAlpha((enabled)? 1 : 0.4f);
	}

	private void edit(DailyEvent event)
	{
		if( event == null ) return;

		Intent editEvent = new Intent(this, DailyEventEditActivity.class);
		editEvent.putExtra(DailyEventEditActivity.KEY_EVENT, event);
		// The event is passed under KEY_EVENT so the editor opens on it; onAddButtonClick starts
		// the same editor without it.
		startActivityForResult(editEvent, 0);
	}

	private void deleteDailyEvent(long eventID)
	{
		DBHelper dbHelper = new DBHelper(this);
		boolean deleted = dbHelper.dailyEventsTable.delete(eventID);
		dbHelper.close();

		if( deleted ) Toast.makeText(this, R.string.event_deleted, Toast.LENGTH_SHORT).show();

		//Update events
		getLoaderManager().restartLoader(0, null, this);
	}

	//////////////////////////////////////////
	// Click Listeners
	//////////////////////////////////////////

	public void onAddButtonClick(View btn)
	{
		Intent event = new Intent(this, DailyEventEditActivity.class);
		startActivityForResult(event, 0);
	}

	@Override
	public void onDoneButtonClick(View btn)
	{
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A result other than RESULT_OK leaves the state and list unchanged.
		if( resultCode != RESULT_OK ) return;

		// Saving or changing an event turns the daily progress on, sets its alarm and current
		// event, then reloads the list and preview.
		getProgress().setEnabled(true);
		updateUIEnabled();
		ProgressService.setDailyEventAlarmAndCurrent(this);

		//Update events
		getLoaderManager().restartLoader(0, null, this);
		updateProgressView();
	}

}
