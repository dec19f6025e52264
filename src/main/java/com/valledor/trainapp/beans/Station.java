/*
 * Holds one station row as a plain bean with its id, name and code. The setters fill it, and
 * toString returns only the name, so a spinner built from stations lists bare names such as
 * "Alder".
 */
package com.valledor.trainapp.beans;

/**
 * One row of mrts_station.
 */
public class Station {

	private int _id;
	private String stationName;
	private String stationCode;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	/**
	 * Spinners show the station by its name.
	 */
	@Override
	public String toString() {
		return stationName;
	}

}
