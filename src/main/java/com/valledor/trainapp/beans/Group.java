/*
 * Holds a group id and route text with value equality over both fields, so equal groups collapse
 * into one entry in hash-based collections.
 */
package com.valledor.trainapp.beans;

public class Group {

	private int groupId;
	private String routeText;

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + groupId;
		result = PRIME * result
				+ ((routeText == null) ? 0 : routeText.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
		// Group.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Group other = (Group) obj;
		if (groupId != other.groupId) {
			return false;
		}
		if (routeText == null) {
			if (other.routeText != null) {
				return false;
			}
		} else if (!routeText.equals(other.routeText)) {
			return false;
		}
		return true;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getRouteText() {
		return routeText;
	}

	public void setRouteText(String routeText) {
		this.routeText = routeText;
	}

}
