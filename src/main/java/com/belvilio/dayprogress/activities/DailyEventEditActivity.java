/*
 * Creates or edits one DailyEvent and saves it to the database. onCreate takes the event from the
 * intent's KEY_EVENT extra or from saved state, builds seven weekday toggle buttons, wires
 * listeners, then entityToUI copies the event into the views. Title, times, colour and decimals
 * are written into the event as they change, while notify and repeat are read from their views
 * only by uiToEntity, on save and on state saving. Times come back from a TimePickerFragment
 * through onTimeSet and colours from a ColorSelectorDialog; the DBHelper used for saving is opened
 * in onStart and closed in onStop.
 */
package com.belvilio.dayprogress.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belvilio.dayprogress.ProgressColors;
import com.belvilio.dayprogress.ProgressService;
import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.Utils;
import com.belvilio.dayprogress.db.DBHelper;
import com.belvilio.dayprogress.entities.DailyEvent;
import com.belvilio.dayprogress.ui.ColorSelector;
import com.belvilio.dayprogress.ui.IconTextButton;

import java.util.Calendar;

public class DailyEventEditActivity extends AppCompatActivity implements TimePickerListener {
    public static final String KEY_EVENT = "event";
    public static final String KEY_START = "start";
    public static final String KEY_END = "end";

    /**
     * Starts as a fresh event; an id of -1 marks it as not yet stored, which decides between add
     * and update on save and hides the menu.
     */
    private DailyEvent dailyEvent = new DailyEvent();
    /**
     * True for new events until the user picks an end time, so choosing a start time also moves
     * the end hour; set to false at once when editing an existing event.
     */
    private boolean autoAdjustEndTime = true;

    private EditText titleET;
    private Switch notifyStart;
    private TextView startTimeTV;
    private TextView endTimeTV;
    private LinearLayout repeatContainer;
    private ImageView colorButton;
    private Switch decimalsSwitch;
    private IconTextButton saveButton;

    private DBHelper dbHelper;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailyevent_edit);

        // On first creation the event comes from the intent, if any; after recreation the saved
        // copy holds the user's unsaved edits instead.
        if(savedInstanceState==null) {
            DailyEvent e = (DailyEvent)getIntent().getSerializableExtra(KEY_EVENT);
            if(e!=null) { // edit existing record
                dailyEvent = e;
                autoAdjustEndTime = false;
            }
        } else { // fill event from state
            dailyEvent = (DailyEvent)savedInstanceState.getSerializable(KEY_EVENT);
        }

        titleET = (EditText)findViewById(R.id.title);
        saveButton = (IconTextButton)findViewById(R.id.done);
        startTimeTV = (TextView)findViewById(R.id.start_time);
        endTimeTV = (TextView)findViewById(R.id.end_time);
        colorButton = (ImageView)findViewById(R.id.colorbutton);
        notifyStart = (Switch)findViewById(R.id.notify_start);
        decimalsSwitch = (Switch)findViewById(R.id.decimals);

        titleET.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the title in the entity on every keystroke, so uiToEntity does not need to
                // read it.
                dailyEvent.title = titleET.getText().toString();
                updateSaveButton();
            }
            @Override public void afterTextChanged(Editable s) {}
        });
        View.OnClickListener timeClick = new View.OnClickListener() {
            @Override public void onClick(View v) { DailyEventEditActivity.this.onTimeClick(v); }
        };
        startTimeTV.setOnClickListener(timeClick);
        endTimeTV.setOnClickListener(timeClick);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { DailyEventEditActivity.this.onColorButtonClick(v); }
        });

        // repeat days
        repeatContainer = (LinearLayout)findViewById(R.id.repeat);
        String[] daysOfWeek = getResources().getStringArray(R.array.weekdays);
        // Calendar constants start at SUNDAY = 1, so this is 0 for Sunday-first locales and 1 for
        // Monday-first ones.
        int firstDOW = Calendar.getInstance().getFirstDayOfWeek() - 1; // shift index for first day of the week according to current locale
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.button_day_size);
        int offset = getResources().getDimensionPixelOffset(R.dimen.button_day_offset);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        lp.setMargins(0, 0, offset, 0);
        for(int i=0; i<7; i++) { // add all weekdays as buttons
            ToggleButton button = (ToggleButton)getLayoutInflater().inflate(R.layout.template_button_day, null);
            repeatContainer.addView(button);
            button.setLayoutParams(lp);

            // Example with firstDOW 1: button 0 shows daysOfWeek[1] and button 6 gets index 7,
            // wrapped to 0, so that day is placed last. The tag stores this index so
            // getRepeatArray can map buttons back to day order.
            int index = i + firstDOW; // shift index for first day of the week according to current locale, wrapped into 0..6
            if(index > 6) index -= 7;
            if(index < 0) index += 7;
            button.setTextOff(daysOfWeek[index]);
            button.setTextOn(daysOfWeek[index]);
            button.setTag(index);
            if(savedInstanceState==null) button.setChecked(true); // set all as checked initially
        }

        decimalsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dailyEvent.decimals = decimalsSwitch.isChecked() ? 2 : 0; // simple conversion
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { DailyEventEditActivity.this.onSaveButtonClick(v); }
        });

        // Runs after all listeners are attached; setting the title text here fires the
        // TextWatcher, which copies the title and updates the save button.
        entityToUI(); // create UI according to the DailyEvent item
    }

    @Override protected void onStart() {
        super.onStart();
        // onSaveButtonClick writes through this helper, so it must exist before the user can press
        // save.
        dbHelper = new DBHelper(this);
    }
    @Override protected void onStop() {
        if(dbHelper!=null) dbHelper.close();
        super.onStop();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // Reads notify and repeat from their views first; the other fields are already current, so
        // the serialized event can rebuild the screen after recreation.
        uiToEntity();
        outState.putSerializable(KEY_EVENT, dailyEvent);
        super.onSaveInstanceState(outState);
    }
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    // menu

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_event_edit, menu);
        // Returning false keeps the menu, and its delete item, hidden for an event that has no
        // database id yet.
        return dailyEvent.id!=-1; // only show delete button when editing existing event
    }
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId()) {
            case R.id.delete:
                delete(this, dailyEvent.id);
                // RESULT_OK is not Results.UPDATED, so OverviewActivity reloads its items instead
                // of only refreshing them.
                setResult(RESULT_OK);
                finish();
                break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // UI

    // fill item from UI
    private void uiToEntity() {
        // Only these two fields live solely in their views; everything else is written into
        // dailyEvent as it changes.
        dailyEvent.notify = notifyStart.isChecked();
        dailyEvent.repeat = getRepeatArray();
    }
    // populate UI from item
    private void entityToUI() {
        titleET.setText(dailyEvent.title);
        updateUITimes();
        notifyStart.setChecked(dailyEvent.notify);
        decimalsSwitch.setChecked(dailyEvent.decimals>0); // simple conversion
        updateUIRepeat();
        updateUIColor();
        updateSaveButton();
    }
    private void updateUITimes() {
        startTimeTV.setText( Utils.timeString(this, dailyEvent.startTime[0], dailyEvent.startTime[1]) );
        endTimeTV.setText( Utils.timeString(this, dailyEvent.endTime[0], dailyEvent.endTime[1]) );
    }
    private void updateUIColor() { // just update colour button
        ProgressColors cs = ProgressColors.getI(this);
        // colorConst is used as a position in the ProgressColors list, so it must be a valid index
        // there.
        int c = cs.getColors().get(dailyEvent.colorConst);
        ColorSelector.ColorButtonDrawable colorDrawable = new ColorSelector.ColorButtonDrawable(this, c); // make new so to not affect any other colour buttons
        colorButton.setImageDrawable(colorDrawable);
    }
    private void updateSaveButton() {
        // Save stays disabled while the title is empty, so no event is stored without one.
        saveButton.setEnabled(titleET.getText().length() > 0);
    }

    private void updateUIRepeat() {
        // Uses the same locale shift as onCreate, so button i is matched to the day index it was
        // tagged with.
        int firstDayOffset = Calendar.getInstance().getFirstDayOfWeek() - 1;
        for (int i = 0; i < 7; i++) {
            int index = i + firstDayOffset; // according to current locale, wrapped into 0..6
            if(index > 6) index -= 7;
            if(index < 0) index += 7;
            ((ToggleButton)repeatContainer.getChildAt(i)).setChecked(dailyEvent.repeat[index]);
        }
    }
    private boolean[] getRepeatArray()
    {
        // Filled in tag order, not on-screen order, so the array's layout is the same whatever the
        // locale's first day.
        boolean[] repeat = new boolean[7];
        for(int i=0; i<7; i++) {
            ToggleButton b = (ToggleButton)repeatContainer.getChildAt(i);
            repeat[ (int)b.getTag() ] = b.isChecked(); // order by the day constant (tag) for consistence
        }
        return repeat;
    }

    // EVENTS

    public void onTimeClick(View v) {
        String id;
        int[] timeAry;

        // The clicked view decides which time array is shown; the fragment tag carries that choice
        // back to onTimeSet.
        if(v.getId()==R.id.start_time) {
            id = KEY_START;
            timeAry = dailyEvent.startTime;
        } else if(v.getId()==R.id.end_time) {
            id = KEY_END;
            timeAry = dailyEvent.endTime;
        } else {
            return;
        }

        Bundle args = new Bundle();
        args.putInt(TimePickerFragment.KEY_HRS, timeAry[0]);
        args.putInt(TimePickerFragment.KEY_MINS, timeAry[1]);

        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setArguments(args);
        // KEY_START or KEY_END becomes the fragment tag and returns as fieldID in onTimeSet.
        timePickerFragment.show(getFragmentManager(), id);
    }

    public void onColorButtonClick(View v) { // opens colorSelectorDialog
        ColorSelectorDialog d = new ColorSelectorDialog(this, dailyEvent.colorConst); // selects initial passed colour
        // Registered before the dialog's own dismiss listener, so the entity and colour button
        // change before the dialog closes.
        d.setColorSelectorListener(new ColorSelector.Listener() {
            @Override public void onSelectionChange(int newColorConst)
            {
                dailyEvent.colorConst = newColorConst;
                updateUIColor();
            }
        });
        d.show();
    }

    @Override public void onTimeSet(String fieldID, int hrs, int mins) { // Timepickers selected
        if(fieldID.equals(KEY_START)) {
            dailyEvent.startTime[0] = hrs;
            dailyEvent.startTime[1] = mins;
            if(autoAdjustEndTime) { // auto adjust end time if not yet chosen
                // Only the hour moves: start 9:15 gives end hour 10 with the end minutes
                // unchanged, and a start hour of 23 wraps the end hour to 0.
                dailyEvent.endTime[0] = dailyEvent.startTime[0]<23 ? dailyEvent.startTime[0]+1 : 0; // next hour after start time
            }
        } else if(fieldID.equals(KEY_END)) {
            dailyEvent.endTime[0] = hrs;
            dailyEvent.endTime[1] = mins;
            // Once an end time is chosen, later start changes no longer move it.
            autoAdjustEndTime = false;
        }
        updateUITimes();
    }

    public void onSaveButtonClick(View v) { // save DailyEvent item
        uiToEntity();
        // -1 means the event has no database row yet.
        if(dailyEvent.id==-1) { // add to db
            dbHelper.dailyEventsTable.add(dailyEvent);
        } else { // update db
            dbHelper.dailyEventsTable.update(dailyEvent);
        }
        // Runs after the write so the service schedules from the stored events.
        ProgressService.setDailyEventAlarmAndCurrent(this); // reschedule in case events were changed
        setResult(RESULT_OK);
        finish();
    }

    // STATIC METHODS

    public static void delete(Context c, long id) {
        // Static and given a Context, so it needs no instance of this activity; it opens and
        // closes its own DBHelper.
        DBHelper db = new DBHelper(c);
        db.dailyEventsTable.delete(id);
        db.close();
        Toast.makeText(c, R.string.event_deleted, Toast.LENGTH_SHORT).show();
        ProgressService.setDailyEventAlarmAndCurrent(c); // reschedule in case events were changed
    }
}
