/*
 * Plain data record for one trip's call at a station: route, trip and stop numbers, station and
 * destination ids, times as text, two flags kept as strings, car rake, group and direction. The
 * adapters parse time as "HH:mm". They treat stop number 0 with an empty time as a station the
 * trip does not stop at.
 */
package com.valledor.trainapp.beans;

public class Schedule {

	private int _id;
	private int routeNo;
	private int tripNo;
	private int stationId;
	private int destStationId;
	private int stopNo;
	private String destTime;
	/**
	 * Text in "HH:mm" form; the list adapters split it at the colon and parse it with that
	 * pattern.
	 */
	private String time;
	private String serviceble;
	private String fast;
	private int carRake;
	private int groupId;
	private int direction;

	/**
	 * Leaves every field at its default so ParcelSchedule can fill it through setters.
	 */
	public Schedule() {

	}

	/**
	 * The parameters are ordered differently from the fields they set. destStationId and destTime
	 * are left at 0 and null until their setters run.
	 */
	public Schedule(int id, int routeNo, int tripNo, int stationId,
			int stopNo, String time, String serviceable, int carrake,
			String fast, int groupId, int direction) {

		this._id = id;
		this.routeNo = routeNo;
		this.stopNo = stopNo;
		this.tripNo = tripNo;
		this.serviceble = serviceable;
		this.stationId = stationId;
		this.carRake = carrake;
		this.fast = fast;
		this.time = time;
		this.groupId = groupId;
		this.direction = direction;

	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getRouteNo() {
		return routeNo;
	}

	public void setRouteNo(int routeNo) {
		this.routeNo = routeNo;
	}

	public int getStopNo() {
		return stopNo;
	}

	public void setStopNo(int stopNo) {
		this.stopNo = stopNo;
	}

	public int getTripNo() {
		return tripNo;
	}

	public void setTripNo(int tripNo) {
		this.tripNo = tripNo;
	}

	public String getServiceble() {
		return serviceble;
	}

	public void setServiceble(String serviceble) {
		this.serviceble = serviceble;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public int getCarRake() {
		return carRake;
	}

	public void setCarRake(int carRake) {
		this.carRake = carRake;
	}

	public String getFast() {
		return fast;
	}

	public void setFast(String fast) {
		this.fast = fast;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getDestStationId() {
		return destStationId;
	}

	public void setDestStationId(int destStationId) {
		this.destStationId = destStationId;
	}

	/**
	 * Debug text only; destination fields, group and direction are left out.
	 */
	@Override
	public String toString() {
		return "ID: " + this._id + " Route_No:" + this.routeNo + " Trip_no:"
				+ this.tripNo + " Station_id:" + this.stationId + " Stop_no"
				+ this.stopNo + " Time:" + this.time + " Fast:" + this.fast
				+ " Serviceable:" + this.serviceble + " Car_rake:"
				+ this.carRake;
	}

	public String getDestTime() {
		return destTime;
	}

	public void setDestTime(String destTime) {
		this.destTime = destTime;
	}

}
