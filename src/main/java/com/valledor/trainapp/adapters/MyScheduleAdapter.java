/*
 * Builds one departure row per schedule: the time in 12-hour form, source and destination station
 * names looked up by id, the car count, a fast label and a service note picked by the first letter
 * of the schedule's serviceble code. Each row's views are found once and cached in a ViewHolder
 * stored as the view's tag, and later calls just reassign their text.
 */
package com.valledor.trainapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valledor.trainapp.R;
import com.valledor.trainapp.beans.Schedule;
import com.valledor.trainapp.beans.Station;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyScheduleAdapter extends BaseAdapter {
	
	String[] sections;
	HashMap<String,Integer> alphaIndexer = new HashMap<String, Integer>();
	private Activity context;
	private List<Schedule> schedules;
	/**
	 * Stations keyed by id; both a row's station id and its destination id must be present.
	 */
	private Map<Integer, Station> stationList;

	public MyScheduleAdapter(Activity context, List<Schedule> schedules, Map<Integer, Station> stationList) {
		super();
		this.context = context;
		this.schedules = schedules;
		this.stationList = stationList;
	}

	@Override
	public int getCount() {
		return schedules.size();
	}

	@Override
	public Object getItem(int position) {
		return schedules.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder holder;
		LayoutInflater inflater = context.getLayoutInflater();
		if (view == null) {
			view = inflater.inflate(R.layout.departure_child_list, null);
							
			holder = new ViewHolder();
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.source = (TextView) view.findViewById(R.id.source_station);
			holder.dest = (TextView) view.findViewById(R.id.dest_station);
			holder.to = (TextView) view.findViewById(R.id.to);
			holder.carRake = (TextView) view.findViewById(R.id.car_rake);
			holder.fast = (TextView) view.findViewById(R.id.fast);
			holder.ladiesService = (TextView) view.findViewById(R.id.ladies_service);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Rows come straight from the list given to the constructor, by position.
		Schedule departure = (Schedule) getItem(position);
		int carRake = departure.getCarRake();
		String f = departure.getFast();
		
		String time = departure.getTime();
		
		// An empty time is shown as is; otherwise "18:05" becomes "06:05" followed by the locale's
		// PM marker.
		if(!time.equals("")){
			holder.time.setText(timeConversion(time));
		} else
			holder.time.setText(time);
		
		int stationId = departure.getStationId();
		Station sourceStation = stationList.get(stationId);
		holder.source.setText(sourceStation.getStationName());
		
		holder.to.setText("-");
		
		Station destStation = stationList.get(departure.getDestStationId());
		holder.dest.setText(destStation.getStationName());

		// Zero car count is blank; for example 9 gives "9 Car".
		if(carRake != 0){
			holder.carRake.setText(carRake + " Car");
		}else{
			holder.carRake.setText("");
		}
		
		
		// Only "F" and "SF" set text; empty or null clears it.
		if(f != null){
			if(f.length() != 0){
				if(f.equals("F"))
					holder.fast.setText("Fast");
				else if(f.equals("SF"))
					holder.fast.setText("Semi Fast");
			}else{
				holder.fast.setText("");
			}
		}else{
			holder.fast.setText("");
		}
		
		String serviceble = departure.getServiceble();
		
		// Only the first character of the code matters, so the code must be non-empty.
		char service = serviceble.toCharArray()[0];
		
		// Each of eight letters shows its note string; any other letter hides the view, so a
		// recycled row never keeps a note from a previous schedule.
		switch(service){
		
		case 'C' :
			holder.ladiesService.setVisibility(View.VISIBLE);
			holder.ladiesService.setText(context.getResources().getString(R.string.three_cars_for_ladies_not_on_sun));
			break;
			
		case 'L' :
			holder.ladiesService.setVisibility(View.VISIBLE);
			holder.ladiesService.setText(context.getResources().getString(R.string.ladies_special));
			break;
			
		case 'K' :
			holder.ladiesService.setVisibility(View.VISIBLE);
			holder.ladiesService.setText(context.getResources().getString(R.string.lsp_on_sunday_general));
			break;
			
		case 'D' :
			holder.ladiesService.setVisibility(View.VISIBLE);
			holder.ladiesService.setText(context.getResources().getString(R.string.lsp_not_on_sun));
			break;
			
		case 'H' :
			holder.ladiesService.setVisibility(View.VISIBLE);
			holder.ladiesService.setText(context.getResources().getString(R.string.not_on_sunday_holiday));
			break;
			
		case 'S' :
			holder.ladiesService.setVisibility(View.VISIBLE);
			holder.ladiesService.setText(context.getResources().getString(R.string.on_sun_only));
			break;
			
		case 'X' :
			holder.ladiesService.setVisibility(View.VISIBLE);
			holder.ladiesService.setText(context.getResources().getString(R.string.not_on_sunday));
			break;
			
		case 'P' :
			holder.ladiesService.setVisibility(View.VISIBLE);
			holder.ladiesService.setText(context.getResources().getString(R.string.passenger_train));
			break;
			
		default:
			holder.ladiesService.setVisibility(View.GONE);
			break;
		}
		
		return view;
	}
	
	/**
	 * Reparses an HH:mm time and formats it as hh:mm with an AM/PM marker in the en-IN locale;
	 * unparseable input returns null.
	 */
	public String timeConversion(String time){
		String newTime = null;
		Locale locale = new Locale("en", "IN");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", locale);
		try {
			Date time1 = timeFormat.parse(time);
			SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm aa", locale);
			 newTime = amPmFormat.format(time1);
		} catch (ParseException e) {
			
		}
		return newTime;
	}

	/**
	 * Views of one row, found once at inflation and reused with the recycled view.
	 */
	private class ViewHolder {
		TextView time;
		TextView source;
		TextView dest;
		TextView to;
		TextView carRake;
		TextView fast;
		TextView ladiesService;
	}
}
