/*
 * Wraps a Route so it can travel inside an Android Parcel. writeToParcel writes id, group id,
 * route text and description, and the private constructor reads them back into a new Route.
 * Changing the order on one side without the other shifts every later field.
 */
package com.valledor.trainapp.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelRoute implements Parcelable {

	private Route route;
	
	/**
	 * Android finds this static CREATOR by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ParcelRoute> CREATOR = new Parcelable.Creator<ParcelRoute>() {

		@Override
		public ParcelRoute createFromParcel(final Parcel in) {
			return new ParcelRoute(in);
		}

		@Override
		public ParcelRoute[] newArray(final int size) {
			return new ParcelRoute[size];
		}
	};
	
	public ParcelRoute(Route route) {
		this.route=route;
	}
	
	
	private ParcelRoute(Parcel in) {
		route=new Route();
		route.set_id(in.readInt());
		route.setGroupId(in.readInt());
		route.setRouteText(in.readString());
		route.setRouteDesc(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
		// A null route writes nothing at all.
		if (route != null) {
			parcel.writeInt(route.get_id());
			parcel.writeInt(route.getGroupId());
			parcel.writeString(route.getRouteText());
			parcel.writeString(route.getRouteDesc());
		}
	}

	public Route getRoute() {
		return route;
	}
	
}
