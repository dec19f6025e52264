/*
 * Shows a trip's stops, one row per Schedule, taking each row's station name and distance from two
 * lists at the same position as the trip list. getView reuses row views through a ViewHolder and
 * fills in time, station, distance and stop number. A stop numbered 0 with no time shows a red
 * no-stop message instead.
 */
package com.valledor.trainapp.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valledor.trainapp.R;
import com.valledor.trainapp.beans.Schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TripListAdapter extends BaseAdapter {

	/**
	 * tripList, distanceList and stationList must be parallel: index n in each describes the same
	 * row.
	 */
	List<Schedule> tripList;
	List<String> distanceList;
	List<String> stationList;
	Activity context;

	public TripListAdapter(Activity context, List<Schedule> departures, List<String> distanceList, List<String> stationList) {
		this.context = context;
		this.tripList = departures;
		this.distanceList=distanceList;
		this.stationList=stationList;

	}

	public int getCount() {
		return tripList.size();
	}

	public Object getItem(int position) {
		return tripList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = context.getLayoutInflater();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trip_list, null);
			holder = new ViewHolder();

			holder.time = (TextView) convertView.findViewById(R.id.time);

			holder.station = (TextView) convertView
					.findViewById(R.id.station_name);

			holder.stop = (TextView) convertView.findViewById(R.id.stopno);
			
			// Keeps the layout's own stop colour so a recycled row that was painted red can be
			// restored.
			holder.stopColor=holder.stop.getTextColors().getDefaultColor();
			
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Schedule trip = (Schedule) getItem(position);
		
		String time =trip.getTime();
		
		// A null or empty time is blanked explicitly, otherwise a recycled view would keep the
		// previous row's time.
		if(time==null)
		{
			holder.time.setText("");
		}
		else if(!time.equals("")){

			holder.time.setText(timeConversion(time));
		}
		else{
			holder.time.setText("");
		}

		

		holder.station.setText(stationList.get(position));
	

		holder.distance.setText(distanceList.get(position)+" Km");

        int stopNo=trip.getStopNo();
        
		// Both conditions are needed: a stop numbered 0 that does have a time still shows "Stop
		// #0".
		if (stopNo == 0 && (time == null || time.equals(""))) {

			holder.stop.setText(context.getResources().getString(R.string.nostop));
			holder.stop.setTextColor(Color.RED);
		}

		else {
			holder.stop.setTextColor(holder.stopColor);
			holder.stop.setText("Stop #" + stopNo);
		}

		return convertView;

	}

	/**
	 * Converts "HH:mm" to 12-hour "hh:mm aa", so "14:05" becomes "02:05" with the PM marker;
	 * returns null when parsing fails.
	 */
	public String timeConversion(String time) {

		SimpleDateFormat endFormat;
		SimpleDateFormat startFormat;
		Date date = null;
		String endTime = null;
		Locale locale = new Locale("en", "IN");
		startFormat = new SimpleDateFormat("HH:mm", locale);

		try {
			date = startFormat.parse(time);
			endFormat = new SimpleDateFormat("hh:mm aa", locale);
			endTime = endFormat.format(date);

		} catch (ParseException e) {

		}

		return endTime;

	}

	private class ViewHolder {
		TextView time;
		TextView station;
		TextView stop;
		TextView distance;
		int stopColor;
	}

}
