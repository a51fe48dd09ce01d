/*
 * Edits one CustomEvent, new or existing, shows a live preview through the base activity's
 * progress view, and saves it to the database with its alarms. initProgress takes the event from
 * the bundle it is given, then from the launching intent, and otherwise keeps a fresh CustomEvent.
 * View listeners write each edit straight into customEvent and then call updateProgressView. The
 * notify switches are copied in only by uiToEntity, before saving state or the event. dbHelper is
 * opened in onStart and closed in onStop, and the save path uses it in between. An id of -1 marks
 * an event not yet stored: it selects insert over update and hides the menu.
 */
package com.belvilio.dayprogress.activities.progress;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilio.dayprogress.ProgressColors;
import com.belvilio.dayprogress.ProgressCreator;
import com.belvilio.dayprogress.ProgressService;
import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.Utils;
import com.belvilio.dayprogress.activities.ColorSelectorDialog;
import com.belvilio.dayprogress.activities.DatePickerFragment;
import com.belvilio.dayprogress.activities.DatePickerListener;
import com.belvilio.dayprogress.activities.Results;
import com.belvilio.dayprogress.activities.TimePickerFragment;
import com.belvilio.dayprogress.activities.TimePickerListener;
import com.belvilio.dayprogress.db.DBHelper;
import com.belvilio.dayprogress.entities.CustomEvent;
import com.belvilio.dayprogress.progress.CustomProgress;
import com.belvilio.dayprogress.progress.Progress;
import com.belvilio.dayprogress.ui.ColorSelector;

public class CustomProgressActivity extends ProgressActivity<CustomProgress> implements
		DatePickerListener, TimePickerListener
{

	public static final String KEY_CUSTOMEVENT = "customEvent";
	public static final String KEY_START = "start";
	public static final String KEY_END = "end";

	private EditText titleET;
	private TextView startDateTV, startTimeTV;
	private TextView endDateTV, endTimeTV;
	private ImageView colorButton;
	private Switch notifyStart;
	private Switch notifyEnd;
	private Switch decimalsSwitch;

	private CustomEvent customEvent = new CustomEvent();

	private DBHelper dbHelper;

	@Override
	protected CustomProgress initProgress(Bundle extras)
	{
		if( extras != null )
		{
			// The bundle is read under the same key that onSaveInstanceState writes.
			customEvent = (CustomEvent) extras.getSerializable(KEY_CUSTOMEVENT);
		} else
		{
			CustomEvent passedCustomEvent = (CustomEvent) getIntent()
					.getSerializableExtra(KEY_CUSTOMEVENT);
			// Without a passed event the default new CustomEvent stays, and its id is checked
			// against -1 when saving.
			if( passedCustomEvent != null ) customEvent = passedCustomEvent;
		}

		// TYPE_CUSTOM is the same type WidgetConfigActivity checks.
		return (CustomProgress) ProgressCreator.create(this, Progress.TYPE_CUSTOM, customEvent);
	}

	@Override
	protected int getSublayoutResID()
	{
		// The base activity shows this layout as the editor's sublayout; the views below are all
		// looked up inside it.
		return R.layout.sub_progress_custom;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		//Init views
		View sublayout = findViewById(R.id.sublayout);
		titleET = (EditText) sublayout.findViewById(R.id.title);
		startDateTV = (TextView) sublayout.findViewById(R.id.start_date);
		startTimeTV = (TextView) sublayout.findViewById(R.id.start_time);
		endDateTV = (TextView) sublayout.findViewById(R.id.end_date);
		endTimeTV = (TextView) sublayout.findViewById(R.id.end_time);
		colorButton = (ImageView) sublayout.findViewById(R.id.colorbutton);
		notifyStart = (Switch) sublayout.findViewById(R.id.notify_start);
		notifyEnd = (Switch) sublayout.findViewById(R.id.notify_end);
		decimalsSwitch = (Switch) sublayout.findViewById(R.id.decimals);

		titleET.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void afterTextChanged(Editable e)
			{
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Runs on every change, including the setText in entityToUI, so the title in the
				// event, the Save button's state and the preview follow the text field.
				customEvent.title = titleET.getText().toString();
				updateSaveButton();
				updateProgressView();
			}
		});

        // One listener serves both date labels; onDateClick tells them apart by view ID.
        View.OnClickListener dateClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onDateClick(v);
            }
        };
        startDateTV.setOnClickListener(dateClick);
        endDateTV.setOnClickListener(dateClick);

        View.OnClickListener timeClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onTimeClick(v);
            }
        };

        startTimeTV.setOnClickListener(timeClick);
        endTimeTV.setOnClickListener(timeClick);

		colorButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onColorButtonClick(v);
			}
		});

		decimalsSwitch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The switch maps to 2 decimals when checked and 0 otherwise; entityToUI shows it
				// checked for any count above 0.
				customEvent.decimals = decimalsSwitch.isChecked() ? 2 : 0;
				updateProgressView();
			}
		});

		getDoneButton().setText(R.string.save);

		// Called after the listeners are attached, so setting the title fires the text watcher and
		// refreshes the Save button and preview as well.
		entityToUI();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Opened here so that onDoneButtonClick, which uses it, finds it open while the activity
		// is started.
		dbHelper = new DBHelper(this);
	}

	@Override
	protected void onStop()
	{
		if( dbHelper != null ) dbHelper.close();

		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The notify switches have no listeners, so their state is copied into the event before it
		// is serialized.
		uiToEntity();
		outState.putSerializable(KEY_CUSTOMEVENT, customEvent);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	//////////////////////////////////////////
	// Options Menu Methods
	//////////////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_event_edit, menu);
		// Returning false hides the whole menu, so Delete appears only for an event that already
		// has a stored id.
		return customEvent.id != -1;     //Show delete if event already exists
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if( id == R.id.delete )
		{
			// Uses the static delete, which opens and closes its own DBHelper instead of using
			// this activity's field.
			delete(this, customEvent);
			// Each outcome has its own result code: DELETED, ADDED or UPDATED_DB.
			setResult(Results.DELETED);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	//////////////////////////////////////////
	// UI Updates
	//////////////////////////////////////////

	private void uiToEntity()
	{
		// Only the notify flags are copied here; the title, dates, decimals and color are already
		// written by their listeners.
		customEvent.notifyStart = notifyStart.isChecked();
		customEvent.notifyEnd = notifyEnd.isChecked();
	}

	private void entityToUI()
	{
		titleET.setText(customEvent.title);

		notifyStart.setChecked(customEvent.notifyStart);
		notifyEnd.setChecked(customEvent.notifyEnd);

		decimalsSwitch.setChecked(customEvent.decimals > 0);

		// The date and time labels and the color button are rebuilt from the event; the Save
		// button and preview are refreshed last.
		updateUIDatesTimes();
		updateUIColor();

		updateSaveButton();
		updateProgressView();
	}

	private void updateUIDatesTimes()
	{
		startDateTV.setText(Utils.dateString(customEvent.start));
		startTimeTV.setText(Utils.timeString(this, customEvent.start));
		endDateTV.setText(Utils.dateString(customEvent.end));
		endTimeTV.setText(Utils.timeString(this, customEvent.end));
	}

    private void updateUIColor()
    {
		// The stored value is a color constant, looked up in the shared color set to get the color
		// that is drawn.
		int color = ProgressColors.getI(this).getColors().get(customEvent.colorConst);
		ColorSelector.ColorButtonDrawable drawable = new ColorSelector.ColorButtonDrawable(this, color);
		colorButton.setImageDrawable(drawable);
    }

	private void updateSaveButton()
	{
		// Saving needs a title of at least one character.
		getDoneButton().setEnabled(titleET.getText().length() > 0);
	}

	//////////////////////////////////////////
	// Click Listeners
	//////////////////////////////////////////

    public void onDateClick(View v)
    {
		int[] date;
		String dateStringTag;
		// The fragment tag is KEY_START or KEY_END, the same strings onDateSet compares against to
		// choose which end of the event to change.
		if( v.getId() == R.id.start_date )
		{
			date = customEvent.getLocalStartDate();
			dateStringTag = KEY_START;
		} else if( v.getId() == R.id.end_date )
		{
			date = customEvent.getLocalEndDate();
			dateStringTag = KEY_END;
		} else return;

        Bundle args = new Bundle();
        // date holds local year, month and day, in that order.
        args.putInt(DatePickerFragment.KEY_YEAR, date[0]);
        args.putInt(DatePickerFragment.KEY_MONTH, date[1]);
        args.putInt(DatePickerFragment.KEY_DAY, date[2]);

        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(args);
        datePickerFragment.show(getFragmentManager(), dateStringTag);
    }

	public void onTimeClick(View v)
	{
		int[] time;
		String timeStringTag;
		if( v.getId() == R.id.start_time )
		{
			time = customEvent.getLocalStartTime();
			timeStringTag = KEY_START;
		} else if( v.getId() == R.id.end_time )
		{
			time = customEvent.getLocalEndTime();
			timeStringTag = KEY_END;
		} else return;

		Bundle args = new Bundle();
		// time holds the local hour at index 0 and the minute at index 1.
		args.putInt(TimePickerFragment.KEY_HRS, time[0]);
		args.putInt(TimePickerFragment.KEY_MINS, time[1]);

		TimePickerFragment timePickerFragment = new TimePickerFragment();
		timePickerFragment.setArguments(args);
		timePickerFragment.show(getFragmentManager(), timeStringTag);
	}

	public void onColorButtonClick(View btn)
	{
		// The dialog opens on the current color, and each selection is applied to the event and
		// preview at once.
		ColorSelectorDialog colorSelectorDialog = new ColorSelectorDialog(this, customEvent.colorConst);
		colorSelectorDialog.setColorSelectorListener(new ColorSelector.Listener()
		{
			@Override
			public void onSelectionChange(int selectedColorConst)
			{
				customEvent.colorConst = selectedColorConst;
				updateUIColor();
				updateProgressView();
			}
		});
		colorSelectorDialog.show();
	}

	@Override
	public void onDateSet(String dateStringTag, int year, int month, int day)
	{
		if( dateStringTag.equals(KEY_START) )
		{
			customEvent.setStartDate(year, month, day);
		} else if( dateStringTag.equals(KEY_END) )
		{
			customEvent.setEndDate(year, month, day);
		}

		// Both dates and times are redrawn, not just the one that changed, and the preview shows
		// the new range.
		updateUIDatesTimes();
		updateProgressView();
	}

	@Override
	public void onTimeSet(String timeStringTag, int hourOfDay, int minute)
	{
		if( timeStringTag.equals(KEY_START) )
		{
			customEvent.setStartTime(hourOfDay, minute);
		} else if( timeStringTag.equals(KEY_END) )
		{
			customEvent.setEndTime(hourOfDay, minute);
		}

		updateUIDatesTimes();
		updateProgressView();
	}

	@Override
	public void onDoneButtonClick(View btn)
	{
		// A new event gets the id returned by add, so the alarms set afterwards refer to the
		// stored row; an existing one is updated under its own id.
		uiToEntity();

		//Save
		if (customEvent.id == -1)
		{
			// Insert a new entry in the database
			customEvent.id = dbHelper.customEventsTable.add(customEvent);
			setResult(Results.ADDED);
		} else
		{
			//Update the existing entry
			dbHelper.customEventsTable.update(customEvent);
			setResult(Results.UPDATED_DB);
		}

		//Set alarms
		ProgressService.setCustomEventAlarms(this, customEvent);

		//Close activity
		finish();
	}

	/**
	 * Static so other screens can delete an event with only a Context. It closes the event's
	 * notification, deletes the row by id, removes its alarms and shows a toast, then closes its
	 * own DBHelper.
	 */
	public static void delete(Context context, CustomEvent event)
	{
	    DBHelper dbHelper = new DBHelper(context);

		//Remove notification
		ProgressService.closeNotification(context, event);

	    //Delete event
	    dbHelper.customEventsTable.delete(event.id);

		//Remove alarms
	    ProgressService.removeCustomEventAlarms(context, event);

	    //Toast notification
		Toast.makeText(context, R.string.event_deleted, Toast.LENGTH_SHORT).show();

	    dbHelper.close();
	}
}
