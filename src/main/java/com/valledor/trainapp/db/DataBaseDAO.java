/*
 * Reads a train timetable from the SQLite file that DataBaseHelper prepares and turns its rows
 * into Route, Schedule, Station and Distance beans. createOrOpenDB must run first, because it sets
 * the helper and the readable handle that every query uses. Each query builds its SQL, walks the
 * cursor from the first row for getCount rows, closes it and returns a new collection, which is
 * empty when nothing matches. getDirectionId yields the 0 or 1 direction code that the schedule
 * and distance queries take as a filter.
 */
package com.valledor.trainapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import com.valledor.trainapp.R;
import com.valledor.trainapp.beans.Distance;
import com.valledor.trainapp.beans.Group;
import com.valledor.trainapp.beans.Route;
import com.valledor.trainapp.beans.Schedule;
import com.valledor.trainapp.beans.Station;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataBaseDAO {

	public Context context;
	/**
	 * Set by createOrOpenDB; close calls through it, so close needs createOrOpenDB to have run.
	 */
	DataBaseHelper myDbHelper;
	/**
	 * The readable handle every query reads through; it stays null until createOrOpenDB runs.
	 */
	SQLiteDatabase ibcTrainDB;	

	/**
	 * Constructor to create DAO instance.
	 * @param context
	 */
	public DataBaseDAO(Context context) {
		this.context = context;
	}

	/**
	 * create database if not exists else open.
	 */
	public void createOrOpenDB() {
		myDbHelper = new DataBaseHelper(context,context.getResources().getString(R.string.db_name));
		try {
			// createDataBase copies the database from assets when the file is absent, and replaces
			// it when the version saved in preferences differs from the db_version resource.
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		// Queries use the helper's own handle rather than the one openDataBase opened; both name
		// the same file, since each takes its name from the db_name resource.
		ibcTrainDB = myDbHelper.getReadableDatabase();
	}

	/**
	 * get the list of routes 
	 * @return
	 */
	public ArrayList<Route> getAllRoutes() {
		ArrayList<Route> routes = new ArrayList<Route>();
		Cursor crsr = null;
		// Columns are read by position below, so mrts_route must hold _id, group_id, text and
		// description in that order; sorting by group_id keeps a group's routes together.
		String SELECT_ROUTE = "SELECT * FROM mrts_route ORDER BY group_id";
		crsr = ibcTrainDB.rawQuery(SELECT_ROUTE, null);
		if (crsr.moveToFirst()){
			for (int i = 0; i < crsr.getCount(); i++) {
				Route route = new Route();
				route.set_id(crsr.getInt(0));
				route.setGroupId(crsr.getInt(1));
				route.setRouteText(crsr.getString(2));
				route.setRouteDesc(crsr.getString(3));
				// A new Group is made for each row from that row's group id and text, so routes
				// sharing a group_id hold separate Group objects with equal ids.
				Group group = new Group();
				group.setGroupId(crsr.getInt(1));
				group.setRouteText(crsr.getString(2));
				route.setGroup(group);
				routes.add(route);
				crsr.moveToNext();
			}
		}
		crsr.close();
		return routes;
	}

	/**
	 * get the departure list for the route and direction selected.
	 * @param routeNo
	 * @param direction
	 * @return
	 */
	public List<Schedule> getDepartureList(int routeNo, int direction) {

		List<Schedule> departureList = new ArrayList<Schedule>();
		// stop_no = 1 keeps only each trip's first stop, so one row comes back per trip; ordering
		// by s.time sorts as text, so "05:40" comes before "06:15".
		String SELECT_DEPARTURE = "SELECT s.route_no AS routeNo, s.trip_no AS tripNo, s.stop_no AS stopNo," +
				" s.station_id AS stationId, s.time AS Time, "
				+ " s.serviceable AS service, s.car_rake AS carRake," +
				" s.fast AS Fast, s._id AS id, s.direction AS direction, s.dest_station_id AS destStationId FROM " +
				"mrts_schedule AS s WHERE s.route_no ="+routeNo+" AND s.stop_no = 1 AND s.direction = " +
						direction+" ORDER BY s.time";
		Cursor cursor = ibcTrainDB.rawQuery(SELECT_DEPARTURE, null); 
		if(cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Schedule departure = new Schedule();
				// Columns are read by alias, so reordering the SELECT list does not break the
				// mapping.
				departure.set_id(cursor.getInt(cursor.getColumnIndex("id")));
				departure.setRouteNo(cursor.getInt(cursor.getColumnIndex("routeNo")));
				departure.setTripNo(cursor.getInt(cursor.getColumnIndex("tripNo")));
				departure.setStationId(cursor.getInt(cursor.getColumnIndex("stationId")));
				departure.setStopNo(cursor.getInt(cursor.getColumnIndex("stopNo")));
				departure.setServiceble(cursor.getString(cursor.getColumnIndex("service")));
				departure.setTime(cursor.getString(cursor.getColumnIndex("Time")));
				departure.setCarRake(cursor.getInt(cursor.getColumnIndex("carRake")));
				departure.setFast(cursor.getString(cursor.getColumnIndex("Fast")));
				departure.setDestStationId(cursor.getInt(cursor.getColumnIndex("destStationId")));
				departure.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
				departureList.add(departure);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return departureList;  
	}

	/**
	 * get the search results for the given routeNo, SourceStation, destStation and
	 * depending areSearchAll boolean.
	 * @param routeNo
	 * @param sourceStation
	 * @param destStation
	 * @param direction
	 * @param areSearchAll
	 * @return
	 */
	public List<Schedule> searchSchedule(int routeNo,int sourceStation,
			int destStation,int direction, boolean areSearchAll) {

		List<Schedule> schedules = new ArrayList<Schedule>();
		String SEARCH_SCHEDULE =null ;
		// With areSearchAll the whole day is listed; otherwise only departures at or after the
		// current time are listed.
		if(areSearchAll) {
			// The subquery finds the same trip's time at destStation, e.g. trip 12 at the source
			// at 08:10 and at the destination at 08:40 gives depTime 08:10 and arrTime 08:40. If
			// the trip has no such stop the subquery gives NULL, and NULL != '' is not true, so
			// that trip drops out, as do empty times. Rows with stop_no 0 are left out on both
			// sides.
			SEARCH_SCHEDULE = "SELECT s.time AS depTime,s.car_rake AS carRake," +
					"s.fast as fast, s.serviceable as service, "+
					"(SELECT time FROM mrts_schedule WHERE route_no="+routeNo+" AND station_id="+destStation+" AND direction="+direction+" AND stop_no NOT IN(0) AND trip_no=s.trip_no)" +
					" \tAS arrTime FROM mrts_schedule As s WHERE "+
					"s.route_no="+routeNo+" AND s.station_id="+sourceStation+" AND direction="+direction+" AND s.stop_no NOT IN(0)"+
					" AND arrTime !='' ORDER BY s.time";
		}else {
			Time now = new Time();
			now.setToNow();
			// %H pads the hour with a zero, so 9:05 gives "09:05", as s.time is stored. This is
			// compared with s.time as text, not as a time.
			String currentTime = now.format("%H:%M");
			// Same query with s.time >= now added; at 21:30 a trip leaving "21:45" is kept and one
			// leaving "06:00" is dropped.
			SEARCH_SCHEDULE = "SELECT s.time AS depTime,s.car_rake AS carRake,s.fast as fast, s.serviceable as service, "+
					"(SELECT time FROM mrts_schedule WHERE route_no="+routeNo+" AND station_id="+destStation+" AND direction="+direction+" AND stop_no NOT IN(0)"+
					" AND trip_no=s.trip_no)" +
					" \tAS arrTime FROM mrts_schedule As s WHERE "+
					"s.route_no="+routeNo+" AND s.time >= '"+currentTime+"' AND s.station_id="+sourceStation+" AND direction="+direction+" AND s.stop_no NOT IN(0) AND arrTime !=''" +
					" ORDER BY s.time";
		}
		Cursor cursor = ibcTrainDB.rawQuery(SEARCH_SCHEDULE, null); 
		if(cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Schedule schedule = new Schedule();
				// Only the five selected fields are set; the route, trip and station ids are not
				// filled in on these beans.
				schedule.setTime(cursor.getString(cursor.getColumnIndex("depTime")));
				schedule.setDestTime(cursor.getString(cursor.getColumnIndex("arrTime")));
				schedule.setCarRake(cursor.getInt(cursor.getColumnIndex("carRake")));
				schedule.setFast(cursor.getString(cursor.getColumnIndex("fast")));
				schedule.setServiceble(cursor.getString(cursor.getColumnIndex("service")));
				schedules.add(schedule);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return schedules;  
	}

	/**
	 * get the complete list of stations as map for easy reference of the station using
	 * station id as key.
	 * @return
	 */
	public Map<Integer,Station> getStationList() {
		// LinkedHashMap keeps cursor order when iterating; a repeated station id would replace the
		// earlier entry.
		Map<Integer,Station> stationList = new LinkedHashMap<Integer, Station>();
		String GET_STATION_LIST = "SELECT * FROM mrts_station";
		Cursor cursor = ibcTrainDB.rawQuery(GET_STATION_LIST, null); 
		if(cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Station station = new Station();
				int stationId = cursor.getInt(0);
				station.set_id(stationId);
				station.setStationName(cursor.getString(1));
				station.setStationCode(cursor.getString(2));
				stationList.put(stationId, station);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return stationList;
	}

	/**
	 * Returns every row of the given schedule's trip with a matching route, direction and
	 * serviceable value, in _id order; serviceable goes in as a bind argument while the numbers
	 * are concatenated.
	 */
	public List<Schedule> getTripList(Schedule schedule) {

		List<Schedule> tripList = new ArrayList<Schedule>();
		String SELECT_DEPARTURE = "SELECT * FROM mrts_schedule where route_no="+schedule.getRouteNo()+" AND serviceable=?" +
				" AND trip_no="+schedule.getTripNo()+
				" AND direction = "+schedule.getDirection()+" ORDER BY _id";
		Cursor cursor = ibcTrainDB.rawQuery(SELECT_DEPARTURE,
				new String[] { String.valueOf(schedule.getServiceble()) }); 
		if(cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				// The eleven columns are passed by position, so their order in mrts_schedule must
				// match the constructor's parameter order.
				tripList.add(new Schedule(cursor.getInt(0), cursor.getInt(1),
						cursor.getInt(2),cursor.getInt(3), cursor.getInt(4),
						cursor.getString(5), cursor.getString(6), cursor.getInt(7),
						cursor.getString(8), cursor.getInt(9),cursor.getInt(10)));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return tripList;   
	}

	public List<Distance> getDistanceList(int routeNo,int direction) {
		List<Distance> distanceList = new ArrayList<Distance>();
		// Rows for one route and direction, in _id order; the columns are read by position below,
		// with km as a float.
		String GET_DISTANCE_LIST = "SELECT * FROM mrts_distance WHERE direction"+" ="+direction+" AND route_no "+
				"="+routeNo+" ORDER BY _id";
		Cursor cursor = ibcTrainDB.rawQuery(GET_DISTANCE_LIST, null); 
		if(cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Distance distance = new Distance();
				distance.set_id(cursor.getInt(0));
				distance.setRouteNo(cursor.getInt(1));
				distance.setStationId(cursor.getInt(2));
				distance.setKm(cursor.getFloat(3));
				distance.setGroupId(cursor.getInt(4));
				distance.setDirection(cursor.getInt(5));
				distanceList.add(distance);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return distanceList;
	}

	public int getDirectionId(int routeId,int sourceStation,int destStation) {
		// Gives 0 when the source's direction-0 distance row has a smaller _id than the
		// destination's, otherwise 1; e.g. _id 5 to _id 9 gives 0, and swapped gives 1. A missing
		// station makes the comparison NULL, so the CASE falls to 1, as it does when source equals
		// destination.
		String direction = "SELECT case when ((SELECT _id from mrts_distance WHERE route_no="+routeId+
				" AND station_id ="+sourceStation+" AND direction = 0) < (SELECT _id from mrts_distance WHERE route_no ="+
				routeId+" AND station_id ="+destStation+" AND direction=0)) then 0 else 1 end as direction" ;
		Cursor cursor = ibcTrainDB.rawQuery(direction, null);
		// A SELECT with no FROM yields exactly one row, so moveToFirst needs no check.
		cursor.moveToFirst();
		int directionId = cursor.getInt(0);
		cursor.close();
		return directionId;
	}

	public void close() {
		// Closing the helper also closes the handle every query uses, so createOrOpenDB must run
		// again before any later query.
		myDbHelper.close();
	}

}
