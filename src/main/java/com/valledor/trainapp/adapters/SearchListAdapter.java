/*
 * Builds one search-result row per schedule, showing departure and arrival times in 12-hour form,
 * the car count, a fast label and a service note chosen by the first letter of the serviceble
 * code. Views are found once per inflated row and kept in a ViewHolder tag for reuse.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchListAdapter extends BaseAdapter{

	List<Schedule> schedules;
	Activity context;

	public SearchListAdapter(Activity context, List<Schedule> schedules) {
		this.context = context;
		this.schedules = schedules;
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
		// A row is inflated only when no view is offered for reuse; otherwise its holder is read
		// from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.search_list,
					null);

			holder = new ViewHolder();

			holder.depTime = (TextView) view.findViewById(R.id.deptime);
			holder.arrTime = (TextView) view.findViewById(R.id.arrtime);
			holder.carRake = (TextView) view.findViewById(R.id.scar);
			holder.fast = (TextView) view.findViewById(R.id.sfast);
			holder.ladiesService = (TextView) view.findViewById(R.id.ladies_service);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Schedule schedule = (Schedule)getItem(position);
		String departureTime = schedule.getTime();
		int car = schedule.getCarRake();
		String f = schedule.getFast();

		// Arrival comes from the destination time, which may be null; timeConversion turns null
		// into an empty string.
		String arrivalTime = schedule.getDestTime();
		
		holder.depTime.setText(timeConversion(departureTime));
		holder.arrTime.setText(timeConversion(arrivalTime));

		// Zero car count is blank; 12 gives "12 Car".
		if(car != 0){
			holder.carRake.setText(car + " Car");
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
		
		String serviceble = schedule.getServiceble();
		
		// The serviceble code must be non-empty, since only its first character is read.
		char service = serviceble.toCharArray()[0];
		
		// Eight letters each show a note string; any other letter hides the view so recycled rows
		// drop an old note.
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
	 * Null becomes an empty string, while an empty or unparseable time returns null; for example
	 * "07:30" becomes "07:30" with the locale's AM marker, and "19:30" becomes "07:30" with its PM
	 * marker.
	 */
	public String timeConversion(String time){
		String newTime = null;
		Locale locale = new Locale("en", "IN");
		if(time != null){
			if(time.length() != 0 && !time.equals("")){
				try {
					SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",locale);

					Date time1;

					time1 = timeFormat.parse(time);
					SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm aa", locale);
					newTime  = amPmFormat.format(time1);
				} catch (ParseException e) {
				}
			}
		}else 
			newTime = "";
		
		return newTime;
	}

	/**
	 * Cached views of one row, reused with the recycled view.
	 */
	private class ViewHolder{
		TextView depTime;
		TextView arrTime;
		TextView carRake;
		TextView fast;
		TextView ladiesService;
	}
}
