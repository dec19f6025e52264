/*
 * Feeds a list with one header row per string in sectionList, inflating list_header once per
 * recycled view and caching its title view in a holder. Count and items read sectionList directly,
 * and add appends to it and refreshes the list.
 */
package com.valledor.trainapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valledor.trainapp.R;

import java.util.ArrayList;

public class ListHeaderAdapter extends ArrayAdapter<String>{

	Context context;
	private ArrayList<String> sectionList;
	
	public ListHeaderAdapter(Context context, ArrayList<String> sectionList) {
		super(context, R.layout.list_header, sectionList);
		this.context = context;
		this.sectionList = sectionList;

	}

	@Override
	public long getItemId(int position) {
		
		// The id is the index of the first equal string, so duplicate titles share one id.
		return sectionList.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		ViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// Inflated without a parent; the holder spares a findViewById on each reuse.
			convertView = mInflater.inflate(R.layout.list_header, null);

			holder = new ViewHolder();

			holder.txtTitle = (TextView) convertView.findViewById(R.id.list_header_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String header = getItem(position);
		holder.txtTitle.setText(header);

		return convertView;
	}
	
	@Override
	public int getCount(){
		return sectionList.size();
	}
	
	@Override
	public String getItem(int position){
		return sectionList.get(position);
	}

	@Override
	public void add(String object) {
		sectionList.add(object);
		notifyDataSetChanged();
	}

	private class ViewHolder{
		TextView txtTitle;
	}
}
