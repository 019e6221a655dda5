/*
 * Gives the app a single SQLite table of subway stations, one row per station and line, with
 * columns for region, line index, name and RGB colour, and station index, name, count and transfer
 * code. On first construction the prebuilt database file is copied from assets into the app's
 * database directory, so queries normally run on shipped data rather than a table built by
 * onCreate. Callers get the shared helper through getInstance, then query by region, by transfer
 * code or by partial station name, and each query returns plain string maps keyed by the KEY_
 * constants. Every public method opens the database through a null-returning wrapper, works inside
 * a transaction and closes the database in its finally block, so each call reopens it.
 */
package com.rallaren.fenravo.nativeapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.rallaren.fenravo.nativeapp.R;
import com.fenravo.common.log.Logger;
import com.fenravo.common.view.CommonToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FenravoSubwayDBHelper extends SQLiteOpenHelper {

	private final String TAG = FenravoSubwayDBHelper.class.getSimpleName();
	private final Context mContext;

	/**
	 * Shared helper handed out by getInstance and cleared by release.
	 */
	private static FenravoSubwayDBHelper instance;

	private final static String DATABASE_NAME 								= "motel_subway.db";
	/**
	 * Raising this above the version stored in the copied file makes SQLiteOpenHelper call
	 * onUpgrade, which drops the table and recreates it empty.
	 */
	private final static int DATABASE_VERSION 								= 1;
	private final static String DATABASE_TABLE_SUBWAY 						= "SUBWAY";
	/** 지역 코드 */
	private final static String DATABASE_KEY_LINE_LOCAL_CODE 				= "LINE_LOCAL";
	/** 호선 코드 */
	private final static String DATABASE_KEY_LINE_IDX 						= "LINE_IDX";
	/** 호선 */
	private final static String DATABASE_KEY_LINE_NAME 						= "LINE_NAME";
	/** 호선 색상 R */
	private final static String DATABASE_KEY_LINE_COLOR_R 					= "LINE_COLOR_R";
	/** 호선 색상 G */
	private final static String DATABASE_KEY_LINE_COLOR_G 					= "LINE_COLOR_G";
	/** 호선 색상 B */
	private final static String DATABASE_KEY_LINE_COLOR_B 					= "LINE_COLOR_B";
	/** 역 코드 */
	private final static String DATABASE_KEY_STATION_IDX					= "STATION_IDX";
	/** 역 */
	private final static String DATABASE_KEY_STATION_NAME					= "STATION_NAME";
	/** 역 번호 */
	private final static String DATABASE_KEY_STATION_COUNT					= "STATION_COUNT";
	/** 환승역 코드 */
	private final static String DATABASE_KEY_STATION_TRANSFER_IDX			= "STATION_TRANSFER_IDX";

	/**
	 * The KEY_ constants are the keys of the maps returned by the query methods, separate from the
	 * column names, so callers never depend on the schema.
	 */
	private static final String KEY_IDX 									= "key_idx";
	private static final String KEY_NAME 									= "key_name";
	private static final String KEY_LOCAL 									= "key_local";
	private static final String KEY_COUNT 									= "key_count";
	private static final String KEY_COLOR_R 								= "key_color_r";
	private static final String KEY_COLOR_G 								= "key_color_g";
	private static final String KEY_COLOR_B 								= "key_color_b";
	private static final String KEY_DESC 									= "key_desc";
	private static final String KEY_IDX_REF 								= "key_idx_ref";

	public FenravoSubwayDBHelper( Context context ) {
		super( context, DATABASE_NAME, null, DATABASE_VERSION );
		this.mContext = context;

		// 기기에 DB가 없으면 assets의 DB를 복사 (user_version 1이라 onCreate, onUpgrade는 실행되지 않음)
		File dbFile = context.getDatabasePath( DATABASE_NAME );
		// The copy runs only when no file exists, so an existing on-device database, even a
		// partial one left by a failed copy, is never overwritten; a copy failure is only logged.
		if( !dbFile.exists() ) {
			Logger.d( TAG, "copy DB from assets" );
			try {
				// Creates the databases directory, which may not exist before any database has
				// been opened on a fresh install.
				dbFile.getParentFile().mkdirs();
				InputStream in = context.getAssets().open( DATABASE_NAME );
				OutputStream out = new FileOutputStream( dbFile );
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read returns no more bytes, so a file of any size is
				// written whole.
				for( int read; ( read = in.read( buffer ) ) > 0; ) {
					out.write( buffer, 0, read );
				}
				out.close();
				in.close();
			}
			catch ( Exception ex ) {
				Logger.e( TAG, ex.getLocalizedMessage() );
			}
		}
	}

	/** singleton */
	public static FenravoSubwayDBHelper getInstance( Context context ) {
		// The first call's context is kept for the life of the instance; later calls ignore their
		// argument until release clears it.
		if( instance == null ) {
			instance = new FenravoSubwayDBHelper( context );
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.d( TAG, "onCreate DB" );
		
		try	{
			// All ten columns are TEXT, so colours and counts come back as strings and compare as
			// text.
			String queryCreate = String.format( "CREATE TABLE %s (%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)", 
					DATABASE_TABLE_SUBWAY, 
					DATABASE_KEY_LINE_LOCAL_CODE, 
					DATABASE_KEY_LINE_IDX, 
					DATABASE_KEY_LINE_NAME, 
					DATABASE_KEY_LINE_COLOR_R, 
					DATABASE_KEY_LINE_COLOR_G, 
					DATABASE_KEY_LINE_COLOR_B,					
					DATABASE_KEY_STATION_IDX, 
					DATABASE_KEY_STATION_NAME, 
					DATABASE_KEY_STATION_COUNT, 
					DATABASE_KEY_STATION_TRANSFER_IDX);

			// transaction start
			db.beginTransaction();
			try {
				db.execSQL( queryCreate );				
				db.setTransactionSuccessful();
			}
			finally {
				// transaction end
				db.endTransaction();
			}
		}
		catch ( Exception ex ) {
			System.err.println( ex.toString() );
			// A toast is shown only when a context is present, and the error is swallowed, so a
			// failed create leaves no table and later queries fail into their own catch blocks.
			if( mContext != null ) {
				CommonToast.show(mContext, R.string.str_database_init_error);
			}
		}
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
		try {
			
			Logger.d( TAG, "onUpgrade DB" );
			// transaction start
			String queryDrop = String.format( "DROP TABLE IF EXISTS %s", DATABASE_TABLE_SUBWAY );
			
			db.beginTransaction();
			try {
				db.execSQL( queryDrop );
				db.setTransactionSuccessful();
			}
			finally {
				// transaction end
				db.endTransaction();
			}
			
			// Recreates the schema after the drop; the new table is empty until insertSubwayData
			// fills it.
			onCreate( db );
		}
		catch ( Exception ex ) {
			System.err.println( ex.toString() );
			if( mContext != null ) {
				CommonToast.show(mContext, R.string.str_database_init_error);
			}
		}
	}

	/**
	 * Returns null instead of throwing when the database cannot be opened; every caller checks for
	 * null and returns an empty result.
	 */
	private SQLiteDatabase getReadDatabase() {
		SQLiteDatabase db = null;
		try	{
			db = getReadableDatabase();
		}
		catch ( Exception ex ) {
			Logger.e( TAG, ex.getLocalizedMessage() );
		}
		return db;
	}

	/**
	 * Same contract as getReadDatabase, but for writing: null on failure, so deleteSubwayInfo and
	 * insertSubwayData return false.
	 */
	private SQLiteDatabase getWriteDatabase() {
		SQLiteDatabase db = null;
		try	{
			db = getWritableDatabase();
		}
		catch ( Exception ex ) {
			Logger.e( TAG, ex.getLocalizedMessage() );
		}
		return db;
	}

	/**
	 * 지하철 정보 삭제
	 */
	public boolean deleteSubwayInfo() {
		boolean isSuccess = false;
		SQLiteDatabase db = getWriteDatabase();
		if( db == null )
			return isSuccess;
		try {
			// transaction start
			db.beginTransaction();

			// 지하철 정보 삭제
			db.delete( DATABASE_TABLE_SUBWAY, null, new String[]{} );

			// Set only after the delete returns, so an exception leaves it false and the
			// transaction rolls back.
			isSuccess = true;
			db.setTransactionSuccessful();
		}
		catch ( Exception ex ) {
			System.err.println( ex.toString() );
		}
		finally {
			// transaction end
			db.endTransaction();
			db.close();
		}
		return isSuccess;

	}

	/**
	 * 지하철 정보 생성
	 * 
	 * @param stationDatas
	 *            컬럼명을 키로 하는 역정보 리스트
	 * @return 성공 여부
	 */
	public boolean insertSubwayData( ArrayList<HashMap<String, String>> stationDatas ) {
		
		boolean isSuccess = false;
		SQLiteDatabase db = getWriteDatabase();
		if( db == null )
			return isSuccess;
		
		try {
			// transaction start
			db.beginTransaction();

			// 역정보 생성
			for( HashMap<String, String> stationData : stationDatas ) {
				// Each map must use the column names as keys; a missing key gives null from get,
				// so that column is stored as NULL.
				ContentValues cv = new ContentValues();
				cv.put( DATABASE_KEY_LINE_LOCAL_CODE, 			stationData.get( DATABASE_KEY_LINE_LOCAL_CODE ) );
				cv.put( DATABASE_KEY_LINE_IDX, 					stationData.get( DATABASE_KEY_LINE_IDX ) );
				cv.put( DATABASE_KEY_LINE_NAME, 				stationData.get( DATABASE_KEY_LINE_NAME ) );
				cv.put( DATABASE_KEY_LINE_COLOR_R, 				stationData.get( DATABASE_KEY_LINE_COLOR_R ) );
				cv.put( DATABASE_KEY_LINE_COLOR_G, 				stationData.get( DATABASE_KEY_LINE_COLOR_G ) );
				cv.put( DATABASE_KEY_LINE_COLOR_B, 				stationData.get( DATABASE_KEY_LINE_COLOR_B ) );
				cv.put( DATABASE_KEY_STATION_IDX, 				stationData.get( DATABASE_KEY_STATION_IDX ) );
				cv.put( DATABASE_KEY_STATION_NAME, 				stationData.get( DATABASE_KEY_STATION_NAME ) );
				cv.put( DATABASE_KEY_STATION_COUNT, 			stationData.get( DATABASE_KEY_STATION_COUNT ) );
				cv.put( DATABASE_KEY_STATION_TRANSFER_IDX, 		stationData.get( DATABASE_KEY_STATION_TRANSFER_IDX ) );
				db.insert( DATABASE_TABLE_SUBWAY, null, cv );
			}

			// Reached only if the whole loop ran without an exception, so all rows commit together
			// or none do; an empty list commits nothing and still returns true, while a null list
			// throws inside the try and returns false.
			isSuccess = true;
			db.setTransactionSuccessful();
		}
		catch ( Exception ex ) {
			System.err.println( ex.toString() );
		}
		finally {
			// transaction end
			db.endTransaction();
			db.close();
		}
		return isSuccess;
	}

	/**
	 * 역 리스트 중 startWith를 포함하는 역 리스트 반환
	 * 
	 * @param startWith
	 *            검색되는 단어
	 * @return ArrayList<HashMap<String, String>>
	 */
	public ArrayList<HashMap<String, String>> subwayNameList( String startWith ) {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;

		SQLiteDatabase db = getReadDatabase();
		if( db == null )
			return list;

		try {
			
			db.beginTransaction();

			// Groups rows by transfer code, so a station served by several lines appears once, and
			// GROUP_CONCAT joins its line names with commas into LINE_DESC; the station name comes
			// from one row of each group.
			String query1 = String.format( "SELECT %s, %s, GROUP_CONCAT(%s) AS LINE_DESC FROM %s WHERE %s LIKE ? GROUP BY %s",
					DATABASE_KEY_STATION_TRANSFER_IDX,
					DATABASE_KEY_STATION_NAME,
					DATABASE_KEY_LINE_NAME,
					DATABASE_TABLE_SUBWAY,
					DATABASE_KEY_STATION_NAME,
					DATABASE_KEY_STATION_TRANSFER_IDX 
					);

			// Wrapping the term in % on both sides matches it anywhere in the name, not only at
			// the start: "ab" becomes "%ab%". A null term is concatenated as the text "null".
			String[] arg = {"%"+startWith+"%"};
			cursor = db.rawQuery( query1, arg );
			while ( cursor.moveToNext() ) {
				String idx 		= cursor.getString( cursor.getColumnIndex( DATABASE_KEY_STATION_TRANSFER_IDX ) );
				String name 	= cursor.getString( cursor.getColumnIndex( DATABASE_KEY_STATION_NAME ) );
				String desc 	= cursor.getString( cursor.getColumnIndex( "LINE_DESC" ) );

				HashMap<String, String> data = new HashMap<String, String>();
				// Each result map holds the transfer code under KEY_IDX, the station name under
				// KEY_NAME and the comma-joined line names under KEY_DESC.
				data.put( KEY_IDX, idx );
				data.put( KEY_NAME, name );
				data.put( KEY_DESC, desc );
				list.add( data );
			}

			db.setTransactionSuccessful();
		}
		catch ( Exception ex ) {
			Logger.d( TAG, "getSubwayList error -> " + ex.getLocalizedMessage() );
			ex.printStackTrace();
		}
		finally {
			// transaction end
			if( cursor != null ) {
				cursor.close();
			}
			// The transaction and database are closed even after an exception, so the caller gets
			// whatever rows were collected before it.
			db.endTransaction();
			db.close();
		}
		return list;
	}

	/**
	 * 해당 환승역코드에 대한 호선명 얻기
	 * 
	 * @param transferIdx
	 * @return 쉼표로 구분된 호선명
	 */
	public String getLineNamesCrossStation( String transferIdx ) {
		
		String lineNames = "";
		
		Cursor cursor = null;

		SQLiteDatabase db = getReadDatabase();
		if( db == null )
			return lineNames;

		try {
			
			db.beginTransaction();

			// DISTINCT keeps a line name once even when several rows with this transfer code share
			// it.
			String query1 = String.format( "SELECT DISTINCT %s FROM %s WHERE %s = ?",
					DATABASE_KEY_LINE_NAME,
					DATABASE_TABLE_SUBWAY,
					DATABASE_KEY_STATION_TRANSFER_IDX
					);

			String[] arg = { transferIdx };
			cursor = db.rawQuery( query1, arg );
			while ( cursor.moveToNext() ) {
				String name 	= cursor.getString( cursor.getColumnIndex( DATABASE_KEY_LINE_NAME ) );
				// Every name is prefixed with a comma: lines "1" and "2" build ",1,2", which the
				// trim below turns into "1,2".
				lineNames		+= ","+name;
			}

			db.setTransactionSuccessful();
		}
		catch ( Exception ex ) {
			Logger.d( TAG, "getLineNamesCrossStation error -> " + ex.getLocalizedMessage() );
			ex.printStackTrace();
		}
		finally {
			// transaction end
			if( cursor != null ) {
				cursor.close();
			}
			db.endTransaction();
			db.close();
		}
		
		// drop the leading comma
		if( !TextUtils.isEmpty( lineNames ) ) {
			lineNames = lineNames.substring( 1 );
		}
		
		return lineNames;
	}

	/**
	 * 지역코드에 해당하는 호선리스트 반환
	 * 
	 * @param localCode 지역코드
	 * @return ArrayList<HashMap<String, String>>
	 */
	public ArrayList<HashMap<String, String>> getLineList( String localCode ) {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;

		SQLiteDatabase db = getReadDatabase();
		if( db == null )
			return list;

		try {
			
			db.beginTransaction();

			// DISTINCT over all six columns collapses one line's many station rows into one entry,
			// but only when every station row of that line carries the same name, region and
			// colour values.
			String query1 = String.format( "SELECT DISTINCT %s, %s, %s, %s, %s, %s FROM %s WHERE %s=?",
					DATABASE_KEY_LINE_IDX,
					DATABASE_KEY_LINE_NAME,
					DATABASE_KEY_LINE_LOCAL_CODE,
					DATABASE_KEY_LINE_COLOR_R,
					DATABASE_KEY_LINE_COLOR_G,
					DATABASE_KEY_LINE_COLOR_B, 
					DATABASE_TABLE_SUBWAY,
					DATABASE_KEY_LINE_LOCAL_CODE
				);

			cursor = db.rawQuery( query1, new String[] { localCode } );
			while ( cursor.moveToNext() ) {
				String idx 		= cursor.getString( cursor.getColumnIndex( DATABASE_KEY_LINE_IDX ) );
				String name 	= cursor.getString( cursor.getColumnIndex( DATABASE_KEY_LINE_NAME ) );
				String local  	= cursor.getString( cursor.getColumnIndex( DATABASE_KEY_LINE_LOCAL_CODE ) );
				String colorR  	= cursor.getString( cursor.getColumnIndex( DATABASE_KEY_LINE_COLOR_R ) );
				String colorG  	= cursor.getString( cursor.getColumnIndex( DATABASE_KEY_LINE_COLOR_G ) );
				String colorB  	= cursor.getString( cursor.getColumnIndex( DATABASE_KEY_LINE_COLOR_B ) );

				HashMap<String, String> lineData = new HashMap<String, String>();
				lineData.put( KEY_IDX, idx );
				lineData.put( KEY_NAME, name );
				lineData.put( KEY_LOCAL, local );
				lineData.put( KEY_COLOR_R, colorR );
				lineData.put( KEY_COLOR_G, colorG );
				lineData.put( KEY_COLOR_B, colorB );
				list.add( lineData );
			}

			db.setTransactionSuccessful();
		}
		catch ( Exception ex ) {
			System.err.println( ex.toString() );
			// On any exception the partial list is discarded, so callers get all lines or none.
			list.clear();
		}
		finally {
			// transaction end
			if( cursor != null ) {
				cursor.close();
			}
			db.endTransaction();
			db.close();
		}
		return list;

	}

	/**
	 * 지역코드에 해당하는 호선별 역리스트 반환
	 * 
	 * @param localCode 지역코드
	 * @return 호선 코드를 키로 하는 HashMap<String, ArrayList<HashMap<String, String>>>
	 */
	public HashMap<String, ArrayList<HashMap<String, String>>> getStationList( String localCode ) {

		HashMap<String, ArrayList<HashMap<String, String>>> list = 
				new HashMap<String, ArrayList<HashMap<String, String>>>();
		Cursor cursor = null;
		Cursor cursorSub = null;

		SQLiteDatabase db = getReadDatabase();
		if( db == null )
			return list;

		try {
			db.beginTransaction();

			// Lists each line index of the region once, ordered by line name.
			String query1 = String.format( "SELECT DISTINCT %s FROM %s WHERE %s=? ORDER BY %s",
					DATABASE_KEY_LINE_IDX,
					DATABASE_TABLE_SUBWAY,
					DATABASE_KEY_LINE_LOCAL_CODE,
					DATABASE_KEY_LINE_NAME
					);
			// Matches on line index alone, so every row holding that line index is returned, with
			// no region filter.
			String query2 = String.format( "SELECT * FROM %s WHERE %s = ?",
					DATABASE_TABLE_SUBWAY,
					DATABASE_KEY_LINE_IDX );

			cursor = db.rawQuery( query1, new String[] { localCode } );
			while ( cursor.moveToNext() ) {
				String lineIdx 	= cursor.getString( cursor.getColumnIndex( DATABASE_KEY_LINE_IDX ) );

				// A new inner cursor is opened for each line and closed at the end of the
				// iteration, so at most two cursors are open at once.
				cursorSub = db.rawQuery( query2, new String[]{ lineIdx } );
				ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
				while ( cursorSub.moveToNext() ) {
					String idx 		= cursorSub.getString( cursorSub.getColumnIndex( DATABASE_KEY_STATION_IDX ) );
					String name 	= cursorSub.getString( cursorSub.getColumnIndex( DATABASE_KEY_STATION_NAME ) );
					String count 	= cursorSub.getString( cursorSub.getColumnIndex( DATABASE_KEY_STATION_COUNT ) );
					String transferIdx 	= cursorSub.getString( cursorSub.getColumnIndex( DATABASE_KEY_STATION_TRANSFER_IDX ) );

					HashMap<String, String> stationData = new HashMap<String, String>();
					stationData.put( KEY_IDX, idx );
					stationData.put( KEY_NAME, name );
					stationData.put( KEY_COUNT, count );
					// The transfer code is exposed under KEY_IDX_REF, while KEY_IDX holds the
					// station's own index.
					stationData.put( KEY_IDX_REF, transferIdx );
					data.add( stationData );
				}				
				// Each line index maps to its station list; a line index met twice would overwrite
				// its earlier entry, though DISTINCT in the outer query yields each index once.
				list.put( lineIdx, data );
				cursorSub.close();
				// Nulled after closing so the finally block closes it only when an exception
				// interrupted the inner loop.
				cursorSub = null;
			}

			db.setTransactionSuccessful();
		}
		catch ( Exception ex ) {
			System.err.println( ex.toString() );
			// Any exception empties the whole map, so a failure on one line returns no lines at
			// all.
			list.clear();
		}
		finally {
			// transaction end
			if( cursor != null ) {
				cursor.close();
			}
			if( cursorSub != null ) {
				cursorSub.close();
			}
			db.endTransaction();
			db.close();
		}
		return list;
	}

	/**
	 * Drops the shared reference without closing the database, so the next getInstance builds a
	 * new helper and repeats the asset-copy check.
	 */
	public static void release() {
		instance = null;
	}
	
}
