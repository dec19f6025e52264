package com.valledor.trainapp.beans;

/**
 * One row of mrts_route. routeText names the line the route belongs to, and routeDesc its end
 * stations as "A - B".
 */
public class Route {

	private int _id;
	private int groupId;
	private String routeText;
	private String routeDesc;
	private Group group;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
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

	public String getRouteDesc() {
		return routeDesc;
	}

	public void setRouteDesc(String routeDesc) {
		this.routeDesc = routeDesc;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	/**
	 * Lists and spinners show the route by its description.
	 */
	@Override
	public String toString() {
		return routeDesc;
	}

}
