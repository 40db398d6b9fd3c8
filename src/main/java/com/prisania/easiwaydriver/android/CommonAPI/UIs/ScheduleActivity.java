/*
 * Shows the driver's schedule as a list. showItem appends eight fixed entries to the shared
 * schedules list and binds a StableArrayAdapter built from it. toggle swaps between the logo when
 * that list is empty and the list view otherwise. Each row is colored by its status and opens the
 * detail screen unless it is canceled. The navbar's left button opens the menu and its right
 * button opens the schedule history.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.CommonAPI.Utils.TimeManager;
import com.prisania.easiwaydriver.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleActivity extends CommonActivity {
	
	private String TAG = "ScheduleActivity";
	
	/**
	 * showItem appends to this list without clearing it, so each call adds eight more entries. The
	 * adapter copies the list when it is built, so later changes reach the screen only through a
	 * new adapter.
	 */
	public ArrayList <Schedule> schedules = new ArrayList <Schedule> ();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.releaseRefreshState();
	}

	/**
	 * Only reads the current size, so it should run after showItem if the list is to appear; an
	 * empty list shows the logo.
	 */
	public void toggle() {
		if (schedules.size() == 0) {
			showLogo();
		} else {
			showList();
		}
	}
	
	public void showLogo() {
		ImageView logoImg=(ImageView)findViewById(R.id.logo);
		ListView listview=(ListView)findViewById(R.id.scheduleContainer);
		logoImg.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}
	
	public void showList() {
		ImageView logoImg=(ImageView)findViewById(R.id.logo);
		ListView listview=(ListView)findViewById(R.id.scheduleContainer);
		logoImg.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
	}
	
	public void showItem() {
		// Covers every status branch in getView: 0 active, 1 other non-active, 2 canceled and 3
		// new.
		Schedule[] values = new Schedule[] { 
				new Schedule(new Date(), "hongkong", 0),
				new Schedule(new Date(), "seoul", 1),
				new Schedule(new Date(), "japan", 2),
				new Schedule(new Date(), "japan", 3),
				new Schedule(new Date(), "japan", 0),
				new Schedule(new Date(), "japan", 0),
				new Schedule(new Date(), "japan", 0),
				new Schedule(new Date(), "japan", 0)
				};

		final ListView listview=(ListView)findViewById(R.id.scheduleContainer);
		
		ArrayList <Schedule> list=new ArrayList <Schedule>();
		for (int index=0; index<values.length; index++ ) {
			schedules.add(values[index]);
		}
		final StableArrayAdapter adapter = new StableArrayAdapter(this, R.layout.schedule_driver_entity_view, schedules);
		listview.setAdapter(adapter);
	
	}
	@Override
	public void onClickBottomBtn(View v) {

		
	}
	@Override
	public void onNavBarLeftBtnPressed(View v) {
		Intent intent = new Intent();
		// Tells the menu which screen opened it, using this class's full name.
		intent.putExtra("from", this.getClass().getName());
		goToMenu(ScheduleActivity.this, intent);
		toLeft();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onNavBarRightBtnPressed(View v) {
		goToScheduleHistory(ScheduleActivity.this);		
	}
	

	/**
	 * Keeps its own copy of the schedules and serves count and items from that copy. Each row's id
	 * is its position, and the adapter reports stable ids.
	 */
	private class StableArrayAdapter extends ArrayAdapter <Schedule> {

		List <Schedule> tSchedules = new ArrayList <Schedule> ();
		Context tContext;
		
		public StableArrayAdapter(Context context, int textViewResourceId, List <Schedule> objects) {
			super(context, textViewResourceId, objects);

			tContext = context;

			tSchedules.addAll(objects);
		}

		@Override
		public int getCount() {
			return tSchedules.size();
		}

		@Override
		public Schedule getItem(int position) {
			return tSchedules.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. Every branch below must therefore set both the click listener and
			// the background, or a reused row would keep the state of its earlier schedule.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.schedule_driver_entity_view, parent, false);
			} 

			final Schedule schedule = getItem(position);

			// Only rows that are not canceled get a click listener that opens the detail screen; a
			// reused row drops the one it had.
			if (schedule.isCanceled() == false) {
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.v(TAG, "item clicked");
						Intent intent = new Intent();
						// The whole Schedule travels to the detail screen as a Serializable extra.
						intent.putExtra("schedule", schedule);
						goToScheduleDetail(tContext, intent);
					}
				});
			} else {
				convertView.setOnClickListener(null);
			}

			TextView departureDate = (TextView) convertView.findViewById(R.id.departureDate);
			TextView pickUpLocation = (TextView) convertView.findViewById(R.id.pickUpLocation);
			
			// The order of checks sets the color: canceled, then new, then any other non-active
			// status such as 1. Active rows (status 0) get the layout's plain background back.
			if (schedule.isCanceled()) {
				RelativeLayout timeContainer = (RelativeLayout) convertView.findViewById(R.id.timeContainer);
				LinearLayout locationContainer = (LinearLayout) convertView.findViewById(R.id.locationContainer);
				timeContainer.setBackgroundColor(getResources().getColor(R.color.schedule_stack_canceled));
				locationContainer.setBackgroundColor(getResources().getColor(R.color.schedule_stack_canceled));
			} else if (schedule.isNew()) {
				RelativeLayout timeContainer = (RelativeLayout) convertView.findViewById(R.id.timeContainer);
				LinearLayout locationContainer = (LinearLayout) convertView.findViewById(R.id.locationContainer);
				timeContainer.setBackgroundColor(getResources().getColor(R.color.schedule_stack_new));
				locationContainer.setBackgroundColor(getResources().getColor(R.color.schedule_stack_new));
			} else if (schedule.isActive() == false) {
				RelativeLayout timeContainer = (RelativeLayout) convertView.findViewById(R.id.timeContainer);
				LinearLayout locationContainer = (LinearLayout) convertView.findViewById(R.id.locationContainer);
				timeContainer.setBackgroundColor(getResources().getColor(R.color.schedule_stack_deactive));
				locationContainer.setBackgroundColor(getResources().getColor(R.color.schedule_stack_deactive));
			} else {
				// Clearing the backgrounds undoes a color left by a recycled row.
				convertView.findViewById(R.id.timeContainer).setBackgroundResource(0);
				convertView.findViewById(R.id.locationContainer).setBackgroundResource(0);
			}


			// Formats the departure date for display; a new formatter is created for each row that
			// is bound.
			TimeManager timeManager = new TimeManager();
			departureDate.setText(timeManager.timeStr(schedule.getDepartureDate()));
			pickUpLocation.setText(schedule.getPickUpLocation());

			return convertView;
		}
	}
}
