/*
 * Wraps a Schedule so it can travel inside an Android Parcel, writing all thirteen of its fields.
 * The private constructor reads them back into a new Schedule in the same sequence used by
 * writeToParcel.
 */
package com.valledor.trainapp.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelSchedule implements Parcelable {
	
	private Schedule schedule;
	
	
	/**
	 * Android finds this static CREATOR by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ParcelSchedule> CREATOR = new Parcelable.Creator<ParcelSchedule>() {

		@Override
		public ParcelSchedule createFromParcel(final Parcel in) {
			return new ParcelSchedule(in);
		}

		@Override
		public ParcelSchedule[] newArray(final int size) {
			return new ParcelSchedule[size];
		}
	};
	
	
	public ParcelSchedule(Schedule schedule) {
		this.schedule=schedule;
	}
	
	
	/**
	 * The reads mirror writeToParcel field for field, with ints and strings interleaved; reading
	 * one out of turn makes every later field wrong.
	 */
	private ParcelSchedule(Parcel in) {
		schedule=new Schedule();
		schedule.set_id(in.readInt());
		schedule.setRouteNo(in.readInt());
		schedule.setStopNo(in.readInt());
		schedule.setTripNo(in.readInt());
		schedule.setServiceble(in.readString());
		schedule.setStationId(in.readInt());
		schedule.setCarRake(in.readInt());
		schedule.setFast(in.readString());
		schedule.setTime(in.readString());
		schedule.setDestStationId(in.readInt());
		schedule.setDestTime(in.readString());
		schedule.setGroupId(in.readInt());
		schedule.setDirection(in.readInt());
	}


	public Schedule getSchedule() {
		return schedule;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
			parcel.writeInt(schedule.get_id());
			parcel.writeInt(schedule.getRouteNo());
			parcel.writeInt(schedule.getStopNo());
			parcel.writeInt(schedule.getTripNo());
			parcel.writeString(schedule.getServiceble());
			parcel.writeInt(schedule.getStationId());
			parcel.writeInt(schedule.getCarRake());
			parcel.writeString(schedule.getFast());
			parcel.writeString(schedule.getTime());
			parcel.writeInt(schedule.getDestStationId());
			parcel.writeString(schedule.getDestTime());
			parcel.writeInt(schedule.getGroupId());
			parcel.writeInt(schedule.getDirection());
		
	}

}
