/*
 * Builds one scrolling list out of several child adapters, each shown under its own header row,
 * and drives the fast-scroll index from departure times. The constructor turns each departure's
 * "HH:mm" time into an hour label and records the first departure index for each hour. addSection
 * then appends a header label and its child adapter in step. Every position method walks the
 * sections in insertion order, treating each section as one header row plus its child rows. It
 * subtracts each section's size until the position falls inside one.
 */
package com.valledor.trainapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.valledor.trainapp.beans.Schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SeparatedListAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * LinkedHashMap keeps insertion order, which is the display order every position walk relies
	 * on.
	 */
	public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();

	/**
	 * Header rows, indexed in the same order as sections because addSection fills both together.
	 */
	public ListHeaderAdapter headers;

	public static final int TYPE_SECTION_HEADER = 0;
	/**
	 * Maps the raw hour text before the colon, such as "14", to the index of the first departure
	 * in that hour.
	 */
	HashMap<String, Integer> timeIndexer = new HashMap<String, Integer>();
	String[] sectionsArr;
	private ArrayList<String> sectionList;
	Locale locale = new Locale("en", "IN");
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", locale);
	private SimpleDateFormat df = new SimpleDateFormat("h aa", locale);
	private SimpleDateFormat hf = new SimpleDateFormat("HH", locale);

	public SeparatedListAdapter(Context context, List<Schedule> departures) {

		if (departures != null) {

			Set<String> sectionSet = new LinkedHashSet<String>();

			for (int x = 0; x < departures.size(); x++) {
				Schedule schedule = departures.get(x);
				String hour = schedule.getTime().split(":")[0];

				try {
					// Reformats "HH:mm" as the hour with its AM/PM marker; the LinkedHashSet drops
					// repeats and keeps first-seen order, so labels follow departure order.
					sectionSet.add(df.format(sdf.parse(schedule.getTime())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Only the first departure seen for each hour is recorded.
				if (timeIndexer.get(hour) == null) {
					timeIndexer.put(hour, x);
				}
			}
			sectionList = new ArrayList<String>(sectionSet);
			sectionsArr = new String[sectionList.size()];
			sectionList.toArray(sectionsArr);
		}

		// The header adapter is created even when departures is null, so addSection always has
		// somewhere to add.
		ArrayList<String> headerList = new ArrayList<String>();
		// Instance the header adapter
		headers = new ListHeaderAdapter(context, headerList);

	}

	public void addSection(String section, Adapter adapter) {
		this.headers.add(section);
		this.sections.put(section, adapter);
	}

	public int getCount() {
		// total together all sections, plus one for each section header
		int total = 0;
		for (Adapter adapter : this.sections.values()) {
			// Each section adds one header row: sections holding 3 and 2 rows give 4 + 3 = 7.
			total += adapter.getCount() + 1;
		}
		return total;
	}

	public Object getItem(int position) {
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return section;
			// With section sizes 4 and 3, position 5 fails here, drops to 1, and returns the
			// second adapter's item 0.
			if (position < size)
				return adapter.getItem(position - 1);

			// otherwise jump into next section
			position -= size;
		}
		return null;
	}

	public int getViewTypeCount() {
		// assume that headers count as one, then total all sections
		int total = 1;
		for (Adapter adapter : this.sections.values()) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	public int getItemViewType(int position) {
		// Child types start at 1 because 0 is reserved for headers, and each section's types are
		// shifted past earlier sections', so ListView only recycles a view for a row of the same
		// kind.
		int type = 1;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			// otherwise jump into next section
			position -= size;
			type += adapter.getViewTypeCount();
		}
		// Reached only when the position is past the last row.
		return -1;
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected.
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position == 0)
				return headers.getView(sectionnum, convertView, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);

			// otherwise jump into next section
			position -= size;
			sectionnum++;
		}
		return null;
	}

	@Override
	public int getPositionForSection(int section) {

		String hour = null;

		try {
			// Turns the label back into a two-digit hour, such as "14", to match the timeIndexer
			// keys.
			hour = hf.format(df.parse(sectionsArr[section]));
		} catch (ParseException e) {
		}

		// Adds one header row per earlier section: if section 2's hour starts at departure 5, the
		// list position is 7.
		return timeIndexer.get(hour) + section;
	}

	@Override
	public int getSectionForPosition(int position) {

		for (Object section : this.sections.keySet()) {

			String hr;

			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// check if position inside this section
			if (position < size) {
				// Takes the text before the first hyphen of the section key and finds it among the
				// constructor's labels; indexOf gives -1 when it is not one of them.
				hr = ((String) section).split("-")[0];
				return sectionList.indexOf(hr.trim());
			} else {
				position -= size;
			}

		}

		// Past the last row the first section is reported.
		return 0;
	}

	@Override
	public Object[] getSections() {
		// Stays null when the adapter was built with null departures.
		return sectionsArr;
	}

}
