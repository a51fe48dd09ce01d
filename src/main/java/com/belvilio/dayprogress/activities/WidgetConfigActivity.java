/*
 * Lets the user pick a progress for each of two slots of the home-screen widget being configured,
 * then stores the choice and reports success to the widget host. onCreate reads the widget ID,
 * sets a cancelled result first and starts loader 0, whose items fill the list in onLoadFinished.
 * onItemClick records the pick for the slot at curProgressInd. After the first pick it advances
 * the index and restarts the loader; after the second it writes progressWidget to the database,
 * refreshes widgets and returns RESULT_OK. curProgressInd is shared by onCreateLoader,
 * onLoaderReset and onItemClick, so it must be advanced before the loader is restarted.
 */
package com.belvilio.dayprogress.activities;

import android.app.LoaderManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.belvilio.dayprogress.ProgressService;
import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.adapters.OverviewItemAdapter;
import com.belvilio.dayprogress.db.DBHelper;
import com.belvilio.dayprogress.entities.ProgressWidget;
import com.belvilio.dayprogress.loaders.ProgressItemsLoader;
import com.belvilio.dayprogress.progress.CustomProgress;
import com.belvilio.dayprogress.progress.Progress;

import java.util.ArrayList;

public class WidgetConfigActivity extends AppCompatActivity implements
		LoaderManager.LoaderCallbacks<ArrayList<Object>>,
		OverviewItemAdapter.ProgressItemClickListener
{

	RecyclerView list;
	TextView progressNumberTV;
	private OverviewItemAdapter listAdapter;

	ProgressWidget progressWidget = new ProgressWidget();
	Progress[] progresses = new Progress[ProgressWidget.PROGRESS_COUNT];
	int curProgressInd = 0;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_config);
		list = (RecyclerView) findViewById(R.id.list);
		progressNumberTV = (TextView) findViewById(R.id.progress_number);
		// Set before anything else, so leaving the screen without finishing both picks reports a
		// cancelled configuration for this widget.
		setResult(RESULT_CANCELED);

		list.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		list.getItemAnimator().setChangeDuration(0);

		Bundle extras = getIntent().getExtras();
		progressWidget.widgetID = extras == null ? AppWidgetManager.INVALID_APPWIDGET_ID :
				extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
		if( progressWidget.widgetID == AppWidgetManager.INVALID_APPWIDGET_ID )
		{
			finish();
		}

		getLoaderManager().initLoader(0, null, this);

		ProgressService.start(this);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
		// The flag is false for the first slot and true for the second, the same value
		// onLoaderReset passes to setHasNoneItem.
		return new ProgressItemsLoader(this, curProgressInd > 0);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Object>> loader, ArrayList<Object> data)
	{
		listAdapter = new OverviewItemAdapter(this, data, this, null);
		list.setAdapter(listAdapter);

		// Shows the slot 1-based: index 0 displays "1" and index 1 displays "2".
		progressNumberTV.setText(Integer.toString(curProgressInd+1));

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		list.startAnimation(anim);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		((ProgressItemsLoader) loader).setHasNoneItem(curProgressInd > 0);
		// Detaches the old adapter so the list holds none of the old data until the reloaded items
		// arrive.
		list.setAdapter(null);
	}
	
	@Override
	public void onItemClick(Progress progress)
	{
		progresses[curProgressInd] = progress;
		// A null pick is allowed and is stored as type -1.
		progressWidget.types[curProgressInd] = (progress != null)? progress.type : -1;
		// Only TYPE_CUSTOM (CustomProgress) carries a custom event ID. Every other type stores -1.
		progressWidget.customIDs[curProgressInd] =  (progress != null && progress.type == Progress.TYPE_CUSTOM) ?
				((CustomProgress)progress).getCustomEvent().id : -1;

		// Index 0 moves on to index 1 and reloads the list for it; a pick at index 1 completes the
		// configuration.
		if( curProgressInd < 1 )
		{
			curProgressInd++;
			getLoaderManager().restartLoader(0, null, this);
		} else
		{
			//Finish
			DBHelper dbHelper = new DBHelper(this);
			dbHelper.progressWidgetsTable.add(progressWidget);
			dbHelper.close();
			// The new row must be stored before this call so the refresh can see it.
			ProgressService.forceUpdateWidgets(this);

			Intent resultValue = new Intent();
			// The result intent carries the same widget ID that was read in onCreate.
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, progressWidget.widgetID);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	}

}
