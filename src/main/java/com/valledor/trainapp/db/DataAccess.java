/*
 * Holds one shared DataBaseDAO; createDBAccess must run before getDAO, which otherwise returns
 * null.
 */
package com.valledor.trainapp.db;

import android.content.Context;

public class DataAccess {

	private static DataBaseDAO dao ;

	public static void createDBAccess(Context context) {
		dao = new DataBaseDAO(context);
		dao.createOrOpenDB();
	}

	public static DataBaseDAO getDAO() {
		return dao ;
	}
}
