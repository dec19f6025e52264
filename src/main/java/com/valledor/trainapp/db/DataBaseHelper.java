package com.valledor.trainapp.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.widget.Toast;

import com.valledor.trainapp.R;
import com.valledor.trainapp.utilities.SharedPreference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class DataBaseHelper extends SQLiteOpenHelper{

	static private String DB_NAME;
	private static String DB_PATH;
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	private static  int DB_VERSION;

	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public DataBaseHelper(Context context, String DB_name) {
		// The version given here is fixed at 1. Real versioning is done in createDataBase against
		// R.string.db_version.
		super(context,DB_name,null,1);
		this.myContext = context;
		// These static fields come from resources whatever the argument is, and the last
		// constructed helper sets them for all instances.
		DB_NAME = myContext.getResources().getString(R.string.db_name);
		DB_VERSION = Integer.valueOf(myContext.getResources().getString(R.string.db_version));
		DB_PATH = Environment.getDataDirectory()+myContext.getResources().getString(R.string.db_path);
	}	

	/**
	 * Creates a empty database on the system and rewrites it with your own database. Checks if database exists.
	 * If database does not exist, then copy the database else if database version does not match then
	 * delete and recreate the database.
	 * */
	public void createDataBase() throws IOException
	{
		boolean dbExist = checkDataBase();
		if(dbExist)
		{ 
			SharedPreference sharedPreference =new SharedPreference();
			int currentDbVersion = sharedPreference.getDBVersion(myContext);

			//Checking whether the db version matches or not.
			if(currentDbVersion!=DB_VERSION) {
				File db = myContext.getDatabasePath(DB_NAME);
				if(!db.delete()) {
					Toast toast = Toast.makeText(myContext, "Cannot Update DB", Toast.LENGTH_SHORT);
					toast.show();
				}else {
					sharedPreference.putDBVersion(myContext,DB_VERSION);
					createDataBase();
				}
			}
		}else{	
			try {
				// Opening through the helper creates the database file and its folder before the
				// copy overwrites it. Errors here are ignored.
				this.getReadableDatabase();
			} catch (SQLiteException e) {
			}
			copyDataBase();
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){
		File dbFile = myContext.getDatabasePath(DB_NAME);
		return dbFile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database
	 * in the system folder, from where it can be accessed and handled.
	 * This is done by transferring byte stream.
	 * */
	private void copyDataBase() throws IOException{
		
		File dbFile = myContext.getDatabasePath(DB_NAME);
		AssetManager am = myContext.getAssets();
		OutputStream os = null;
		InputStream is;
		String[] Files = null;
		byte[] b = new byte[1024];
		int r;

		try {
			os = new FileOutputStream(dbFile);
		} catch (FileNotFoundException e1) {
		}
		try {
			dbFile.createNewFile();
			Files = am.list("");
		} catch (IOException e1) {
		}
		
		// binarySearch below requires a sorted array.
		Arrays.sort(Files);
		
		// Assets named by R.string.dbname plus 1.db, 2.db and so on are appended in order into one
		// file. The loop stops at the first missing number, so with pieces 1 to 3 present, three
		// are copied.
		for (int i=1; i<=Files.length; i++){
			String fname = myContext.getResources().getString(R.string.dbname)+i+".db";

			if (Arrays.binarySearch(Files, fname ) >= 0){
				try {
					is = am.open(fname);
					while((r = is.read(b)) != -1) {
						os.write(b, 0, r);
					}
					is.close();
				} catch (IOException e) {
					// A piece cut off midway would leave a corrupt database, so the file goes and
					// the next start copies again.
					os.close();
					dbFile.delete();
					throw e;
				}

			}else{break;}
		}

		try {
			os.flush();
			os.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Opens the database.
	 * @throws SQLException
	 */
	public void openDataBase() throws SQLException{

		myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * If any database instance exists then close.
	 */
	@Override
	public synchronized void close() {
		if(myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}

}
