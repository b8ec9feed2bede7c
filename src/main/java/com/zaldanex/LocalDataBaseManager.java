/*
 * Persists the game state, held in static fields of Constants, to a local SQLite database of four
 * tables and loads it back into those fields. Saving goes through updateAllRows, which opens a
 * writable database into the shared field db, runs the insert helpers with replace-on-conflict and
 * then closes it. Loading goes through readAllRows, which fills Constants from the user, purchase
 * and key/value tables in that order. Every helper works on db, so an entry point must open it
 * first. A version change drops every table, recreates them and rewrites the in-memory state into
 * the database being upgraded.
 */
package com.zaldanex;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LocalDataBaseManager extends SQLiteOpenHelper implements ISaveManager{
	
	/**
	 * Raising this number makes the helper call onUpgrade on the next open, which wipes every
	 * table and rewrites it from current memory.
	 */
	private static final int DATABASE_VERSION = 2;
	private static String userTableName = "user";
	private static String purchasesTableName = "purchases";
	private static String bonusPurchasesTableName = "bonus_purchases";
	private static String userDataTableName = "user_data";
	private static final String USER_TABLE_CREATE =
	                "CREATE TABLE IF NOT EXISTS " + userTableName + " (userID TEXT PRIMARY KEY, username TEXT);";

	/**
	 * Shared handle used by every helper. It is reassigned by each public entry point and by
	 * onCreate, so helpers act on whichever database was opened last.
	 */
	SQLiteDatabase db;

	LocalDataBaseManager(Context context) {
		super(context, Constants.localDbFileName, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Storing the handle here lets createTables, and the insert helpers during an upgrade,
		// work on the database the helper is creating.
		this.db = db;
		createTables();
	}

	// Creates empty tables locally.
	private void createTables(){
		System.out.println("Creating tables..");
		// Each table is created in its own try block so that one failing statement does not stop
		// the rest. IF NOT EXISTS lets this run again after a failed read or insert.
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS " + purchasesTableName + " (character_index INTEGER PRIMARY KEY, purchased TEXT);");
		}catch(RuntimeException re){}
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS " + bonusPurchasesTableName + " (bonus_index INTEGER PRIMARY KEY, purchased TEXT);");
		}catch(RuntimeException re){}
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS " + userDataTableName  + " (variable TEXT PRIMARY KEY, value INTEGER);");
		}catch(RuntimeException re){}
		try{
			db.execSQL(USER_TABLE_CREATE);
		}catch(RuntimeException re){}
	}

	// Updates and writes the statistics
	@Override
	public boolean updateStatistics(){
		int newNumOfGames, newAverageScore, totalScore;
		boolean success = false;
		// During onUpgrade the database being upgraded is already open in db, and asking the
		// helper for it again would throw; it is then left open for the upgrade to finish.
		boolean opened = db == null || !db.isOpen();
		if (opened)
			db = this.getWritableDatabase();
		try {
			totalScore = 0;
			for (int score : Constants.newScores) {
				totalScore += score;
			}

			newNumOfGames = Constants.numOfGames + Constants.newScores.size();
			// calculate the new average score
			if (newNumOfGames != 0) {
				// Weighted mean of the stored average and the new scores, using integer division.
				// For example, 4 stored games at average 100 plus new scores 50 and 150 give (400
				// + 200) / 6 = 100, while a single new score of 51 gives 451 / 5 = 90.
				newAverageScore = ((Constants.averageScore * Constants.numOfGames) + totalScore) / newNumOfGames;
			} else {
				newAverageScore = 0;
			}

			// The same ContentValues is reused: putting variable and value again overwrites both
			// keys, and CONFLICT_REPLACE swaps out the row with that primary key instead of adding
			// a second row.
			ContentValues values = new ContentValues();
			values.put("variable", "numOfGames");
			values.put("value", newNumOfGames);
			db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

			values.put("variable", "averageScore");
			values.put("value", newAverageScore);
			db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

			// Memory changes only when nothing above threw. After an exception, newScores keeps
			// its entries for the next call.
			Constants.numOfGames = newNumOfGames;
			Constants.averageScore = newAverageScore;
			Constants.newScores.clear();
			success = true;
		} catch (Exception e) {
			System.out.println("Statistics update Failed!!!!!!");
			e.printStackTrace();
		}
		if (opened)
			db.close();

		return success;
	}

	
	@Override
	public void readAllDataAndUpdateScreen(final Context context, final ProgressBar progressBar1, final ProgressBar progressBar2, final TextView diamondsNumTV, final ImageView charImage){
		
		// Local data is tried first, and a background task is started only when that read is
		// incomplete.
		boolean successLocal = readAllRows(context);
		if (!successLocal){
			new AsyncTask<String, Void, String>() {
	            
				@Override
	            protected void onPreExecute() {
	            }
	        	
	        	@Override
	            protected void onPostExecute(String result) {
	                
	            }
	        	
	        	@Override
	            protected void onProgressUpdate(Void... values) {
	            
	            }

				@Override
				protected String doInBackground(String... arg0) {
					// The remote read runs off the UI thread and only when a connection is
					// reported. Either way the screen refresh is posted back to the UI thread, so
					// context must be a MenuActivity.
					if (Constants.isOnline(context)) DBManager.getInstance().readUserData();
					((Activity)context).runOnUiThread(new Runnable() {
					     @Override
					     public void run() {
					    	((MenuActivity) context).updateScreenAfterReadingData(progressBar1, progressBar2, diamondsNumTV, charImage);
					     }
					});
					return "Executed";
				}
	        }.execute();
		}else{
			((MenuActivity) context).updateScreenAfterReadingData(progressBar1, progressBar2, diamondsNumTV, charImage);
		}
		
	}

	@Override
	public boolean saveAllData(){
		return updateAllRows();
	}

	// Insert all rows without checking if there exists data
	private boolean insertAllRows(){
		// Purchases, data, user and statistics are written in that order. If any of them throws,
		// the tables are recreated and only the first three are written again; statistics are not
		// retried.
		try{
			insertPurchases();
			insertData();
			insertUser();
			updateStatistics();
		}catch(Exception e){
			System.out.println("Table insert Failed!!!!!!");
			createTables();
			try{
				insertPurchases();
				insertData();
				insertUser();
			}catch(Exception e2){
				System.out.println("Failed again!");
			}
		}
		// The result is true whatever happened above.
		return true;
	}
	
	// Insert all rows and replace them if already exist
	public boolean updateAllRows(){
		System.out.println("Updating rows..");
		boolean success = false;
		
		// The database is opened into the shared field before the helpers run and closed
		// afterwards. Because it is already open, updateStatistics leaves closing it to this
		// method.
		db = this.getWritableDatabase();
		try{
			insertAllRows();
			success = true;
		}catch(Exception e){
			System.out.println("Table update Failed!!!!!!");
			e.printStackTrace();
		}
		db.close();
		
		return success;      
	}
	
	
	// Reads all the rows locally, assigns them into main game variables.
	// If reading fails with an SQL error, creates the tables.
	// Returns true if everything was read successfully.
	public boolean readAllRows(Context context){
		boolean success = false;
		// The reads short-circuit: purchases are read only when the user row was found, and data
		// only when purchases succeeded too.
		db = this.getReadableDatabase();
		try{
			success = readUser(context);
			if (success && readPurchases()){
				success = true;
			}else{
				success = false;
			}
			if (success && readData()){
				success = true;
			}else{
				success = false;
			}
		}catch(SQLException e){
			createTables();
		}
		db.close();
		return success;
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {

		// Both version numbers are ignored, so any upgrade rebuilds the tables from memory.
		deleteAndWrite(database);
	}
	
	private void deleteAndWrite(SQLiteDatabase database){
		System.out.println("Dropping tables..");
		database.execSQL("DROP TABLE IF EXISTS " + userTableName);
		database.execSQL("DROP TABLE IF EXISTS " + purchasesTableName);
		database.execSQL("DROP TABLE IF EXISTS " + bonusPurchasesTableName);
		database.execSQL("DROP TABLE IF EXISTS " + userDataTableName);
		
		// onCreate sets the shared db to the database being upgraded, so insertAllRows writes into
		// it rather than opening another one.
		onCreate(database);
		insertAllRows();
	}
	
	// Inserts the user.
	private void insertUser() throws Exception{
		ContentValues values = new ContentValues();
		// One row per userID: a different userID adds a second row instead of replacing the first.
		values.put("userID", Constants.userID);
		values.put("username", Constants.userName);
		db.insertWithOnConflict(userTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	private void insertPurchases() throws Exception{
		ContentValues values = new ContentValues();
		// Ten character rows and eight bonus rows are written, so purchased and purchasedBonuses
		// must hold at least that many entries, or the index exception reaches the handler in
		// insertAllRows.
		for(int i = 0; i < 10; i++){
			values.put("character_index", i);
			values.put("purchased", Constants.purchased[i]);
			db.insertWithOnConflict(purchasesTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		
		values = new ContentValues();
		for(int i = 0; i < 8; i++){
			values.put("bonus_index", i);
			values.put("purchased", Constants.purchasedBonuses[i]);
			db.insertWithOnConflict(bonusPurchasesTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}
	
	// Inserts the main game variables.
	private void insertData() throws Exception{
		// Each variable is a row keyed by its name. numOfGames and averageScore are written
		// separately by updateStatistics.
		ContentValues values = new ContentValues();
		values.put("variable", "lvl");
		values.put("value", Constants.lvl);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		values.put("variable", "xp");
		values.put("value", Constants.xp);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		values.put("variable", "diamonds");
		values.put("value", Constants.diamonds);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		values.put("variable", "oldCoinsCollected");
		values.put("value", Constants.oldCoinsCollected);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		values.put("variable", "oldDiamondsCollected");
		values.put("value", Constants.oldDiamondsCollected);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		values.put("variable", "oldCrazySawDodges");
		values.put("value", Constants.oldCrazySawDodges);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		values.put("variable", "oldArrowDodges");
		values.put("value", Constants.oldArrowDodges);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		values.put("variable", "oldPowerUpsCollected");
		values.put("value", Constants.oldPowerUpsCollected);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		values.put("variable", "selectedChar");
		values.put("value", Constants.selectedChar);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		values.put("variable", "selectedBG");
		values.put("value", Constants.selectedBG);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		values.put("variable", "selectedBonus");
		values.put("value", Constants.selectedBonus);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		// High scores are stored under a fixed name per mode and indexed by enum ordinal, matching
		// the lookup in assignValues.
		values.put("variable", "highScoreEasy");
		values.put("value", Constants.highScores[GameModeEnum.Easy.ordinal()]);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		values.put("variable", "highScoreNormal");
		values.put("value", Constants.highScores[GameModeEnum.Normal.ordinal()]);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		values.put("variable", "highScoreHard");
		values.put("value", Constants.highScores[GameModeEnum.Hard.ordinal()]);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		
		// Booleans go into an INTEGER column, and assignValues reads any nonzero value back as
		// true.
		values.put("variable", "vibrate");
		values.put("value", Constants.vibrate);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		
		values.put("variable", "sound");
		values.put("value", Constants.sound);
		db.insertWithOnConflict(userDataTableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	// Reads and assigns the user values.
	private boolean readUser(Context context){
		// There is no filter, so when several rows exist only the first one returned is used.
		Cursor cursor = db.query(userTableName, new String[] { "userID", "username"}, 
				null, null, null, null, null);
		if (cursor != null){
			// On an empty table the cursor has no row and getString throws; that is caught and
			// reported as not found.
			cursor.moveToFirst();
			boolean success = false;
			try{
				String userID = cursor.getString(0);
				String userName = cursor.getString(1);

				// If local saves exist and the name or id is not assigned yet, assign them.
				if(Constants.userName.equals(context.getString(R.string.no_name)) && userName != null)
					Constants.userName = userName; 
				// The stored id is adopted only when none is set in memory, so an id already
				// present is kept.
				if(Constants.userID == null)
					Constants.userID = userID; 
				
				success = true;
			}catch(Exception e){
				System.out.println("User not found in local DB.");
			}
			cursor.close();
			return success;
		}else{
			return false;
		}
	}
	
	private boolean readPurchases(){
		// The arrays are created only when null, so entries already in memory stay unless a stored
		// row overwrites them.
		if(Constants.purchased == null) Constants.purchased = new boolean[10];
		boolean success = false;
	    
	    String selectQuery = "SELECT * FROM " + purchasesTableName;
	 
	    Cursor cursor = db.rawQuery(selectQuery, null);
	    try{
	    	if (cursor.moveToFirst()) {
	        	// Each row's index column picks the array slot, and the purchased text parsed as
	        	// nonzero marks it bought. The loop takes at most ten rows in total.
	        	Constants.purchased[Integer.parseInt(cursor.getString(0))] = (Integer.parseInt(cursor.getString(1)) != 0);
	    	    for(int i = 1; cursor.moveToNext() && i < 10; i++){
	    			Constants.purchased[Integer.parseInt(cursor.getString(0))] = (Integer.parseInt(cursor.getString(1)) != 0);
	    		}
	    	}
	    	// This result reflects only the character table; a failure on the bonus table clears
	    	// it at the catch below.
	    	success = true;
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	    
	    
	    if(Constants.purchasedBonuses == null) Constants.purchasedBonuses = new boolean[8];
	    selectQuery = "SELECT * FROM " + bonusPurchasesTableName;
	 
	    cursor.close();
	    cursor = db.rawQuery(selectQuery, null);
	    try{
	    	if (cursor.moveToFirst()) {
	        	Constants.purchasedBonuses[Integer.parseInt(cursor.getString(0))] = (Integer.parseInt(cursor.getString(1)) != 0);
	    	    for(int i = 1; cursor.moveToNext() && i < 8; i++){
	    	    	Constants.purchasedBonuses[Integer.parseInt(cursor.getString(0))] = (Integer.parseInt(cursor.getString(1)) != 0);
	    		}
	    	}
	    }catch(Exception e){
	    	success = false;
	    }
	    
	    // Slot 0 of each array is forced true whatever was stored.
	    Constants.purchased[0] = true;
	    Constants.purchasedBonuses[0] = true;
		cursor.close();

		return success;
	}
	
	private boolean readData(){
		// High scores are reset to zero before reading, so a mode with no stored row ends at 0.
		Constants.highScores = new int[GameModeEnum.values().length];
		boolean success = false;
		String selectQuery = "SELECT * FROM " + userDataTableName;
	    Cursor cursor = db.rawQuery(selectQuery, null);
	    success = true;
	    try{
	    	if (cursor.moveToFirst()) {
	    		String key = cursor.getString(0);
	    		int value = cursor.getInt(1);
	    		// Each pass applies the previous row before moving on, and the last row is applied
	    		// after the loop ends, so every row is applied exactly once.
	    		while(cursor.moveToNext()){
	    			assignValues(key, value);
	    			key = cursor.getString(0);
	    			value = cursor.getInt(1);
	    		}
	    		assignValues(key, value);
	    		
	    		// oldHighScore takes the Normal mode's score, and only when at least one row
	    		// exists.
	    		Constants.oldHighScore = Constants.highScores[GameModeEnum.Normal.ordinal()];
	    	}
	    }catch(Exception e){
	    	success = false;
	    }
		cursor.close();

		return success;
	}
	
	private void assignValues(String key, int value){
		if(key.equals("lvl")){
			// Level only ever rises: a stored 3 with 5 in memory keeps 5. Keys that match no
			// branch are ignored.
			if(value > Constants.lvl) Constants.lvl = value;
		}else if(key.equals("xp")){
			Constants.xp = value;
		}else if(key.equals("diamonds")){
			Constants.diamonds = value;
		}else if(key.equals("oldCoinsCollected")){
			Constants.oldCoinsCollected = value;
		}else if(key.equals("oldDiamondsCollected")){
			Constants.oldDiamondsCollected =  value;
		}else if(key.equals("oldCrazySawDodges")){
			Constants.oldCrazySawDodges = value;
		}else if(key.equals("oldArrowDodges")){
			Constants.oldArrowDodges = value;
		}else if(key.equals("oldPowerUpsCollected")){
			Constants.oldPowerUpsCollected = value;
		}else if(key.equals("selectedChar")){
			Constants.selectedChar = value;
		}else if(key.equals("selectedBG")){
			Constants.selectedBG = value;
		}else if(key.equals("highScoreEasy")){
			Constants.highScores[GameModeEnum.Easy.ordinal()] = value;
		}else if(key.equals("highScoreNormal")){
			Constants.highScores[GameModeEnum.Normal.ordinal()] = value;
		}else if(key.equals("highScoreHard")){
			Constants.highScores[GameModeEnum.Hard.ordinal()] = value;
		}else if(key.equals("vibrate")){
			Constants.vibrate = (value != 0);
		}else if(key.equals("sound")){
			Constants.sound = (value != 0);
		}else if(key.equals("selectedBonus")){
			Constants.selectedBonus = value;
		}else if(key.equals("numOfGames")){
			Constants.numOfGames = value;
		}else if(key.equals("averageScore")){
			Constants.averageScore = value;
		}
	}
}
