/*
 * Plain data holder for a station's distance in kilometres along a route, together with its route
 * number, group and direction.
 */
package com.valledor.trainapp.beans;

public class Distance {

	private int _id;
	private int routeNo;
	private int stationId;
	/**
	 * Stored as a float so fractional kilometres are kept.
	 */
	private float km;
	private int groupId;
	private int direction;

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

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public float getKm() {
		return km;
	}

	public void setKm(float km) {
		this.km = km;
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

}
