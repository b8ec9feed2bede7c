package com.zaldanex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * saves and loads information using the Android Shared Preferences.
 * Uses a "File" in the device.
 */
public class SharedPreferencesManager implements ISaveManager {

//------------------------------------------------------------------------- EXTERNAL DATA
    SharedPreferences sp;
//------------------------------------------------------------------------- CONSTRUCTOR
    public SharedPreferencesManager(Context context) {
        // If opening the preferences throws, sp stays null. readEverything and saveAllData then
        // fail inside their own try blocks and return false instead of crashing.
        try {
            sp = context.getSharedPreferences("ZaldaNex", Context.MODE_PRIVATE);
        } catch(Exception e) {
            System.out.println("Failed to open shared preferences");
            e.printStackTrace();
        }
    }

//------------------------------------------------------------------------- READ

    /**
     * Read stored information about the user and updates the screen at the end
     * @param context -- context of the calling activity
     * @param progressBar -- the first loading spinner (to pass in the callback function)
     * @param progressBar2 -- the second loading spinner (to pass in the callback function)
     * @param diamondsCollectedTV -- the diamonds TV (to pass in the callback function)
     * @param characterImageView -- the character ImageView (to pass in the callback function)
     */
    @Override
    public void readAllDataAndUpdateScreen(final Context context, final ProgressBar progressBar, final ProgressBar progressBar2, final TextView diamondsCollectedTV, final ImageView characterImageView) {
        // reading from the shared preferences is a very quick operation, and therefore it is run on the UI thread
        if (!readEverything(context)) { // if reading the data locally fails
            // try reading remote data
            new AsyncTask<String, Void, String>() {
                // not used
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                // Runs only when the local read failed. The server read is attempted only when
                // online, but the screen is refreshed either way, on the UI thread. context must
                // be a MenuActivity or the cast throws.
                @Override
                protected String doInBackground(String... strings) {
                    // read data from the server
                    if (Constants.isOnline(context))    // checks if program is online
                        DBManager.getInstance().readUserData();
                    // update screen
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MenuActivity) context).updateScreenAfterReadingData(progressBar, progressBar2, diamondsCollectedTV, characterImageView);
                        }
                    });
                    return "Executed";
                }

                @Override
                protected void onProgressUpdate(Void... v) {
                }

                @Override
                protected void onPostExecute(String result) {
                }
            }.execute();
        } else // if reading locally information succeed
            // update screen
            ((MenuActivity) context).updateScreenAfterReadingData(progressBar, progressBar2,
                    diamondsCollectedTV, characterImageView);
    }

    /**
     * Read all the information from the shared preferences. If any problem occur, returns false
     */
    private boolean readEverything(Context context) {
        // The arrays are rebuilt on every read. Their sizes (10 characters, 8 bonuses) must match
        // the loops below, the save loops and the indices the shop passes in.
        Constants.highScores = new int[GameModeEnum.values().length];
        Constants.purchased = new boolean[10];
        Constants.purchasedBonuses = new boolean[8];
        try {
            // The stored ID is used only when none is already held in memory, so an in-memory ID
            // always wins.
            if (Constants.userID == null)
                Constants.userID = sp.getString("userID", null);
            // The stored name replaces the placeholder only; a name already set in memory is kept.
            if (Constants.userName.equals(context.getString(R.string.no_name)))
                Constants.userName = sp.getString("username", context.getString(R.string.no_name));
            int tmpLevel = sp.getInt("lvl", 1);
            // The level can only rise here. A higher in-memory level is kept over the stored one,
            // e.g. memory 5 and stored 3 leaves 5.
            if (tmpLevel > Constants.lvl)
                Constants.lvl = tmpLevel;
            // From here on, stored values overwrite the in-memory ones without comparison.
            Constants.xp = sp.getInt("xp", 0);
            Constants.diamonds = sp.getInt("diamonds", 0);
            Constants.oldCoinsCollected = sp.getInt("oldCoinsCollected", 0);
            Constants.oldDiamondsCollected = sp.getInt("oldDiamondsCollected", 0);
            Constants.oldCrazySawDodges = sp.getInt("oldCrazySawDodges", 0);
            Constants.oldArrowDodges = sp.getInt("oldArrowDodges", 0);
            Constants.oldPowerUpsCollected = sp.getInt("oldPowerUpsCollected", 0);
            Constants.selectedChar = sp.getInt("selectedChar", 0);
            Constants.selectedBG = sp.getInt("selectedBG", 0);
            Constants.selectedBonus = sp.getInt("selectedBonus", 0);
            Constants.highScores[GameModeEnum.Easy.ordinal()] = sp.getInt("highScoreEasy", 0);
            Constants.highScores[GameModeEnum.Normal.ordinal()] = sp.getInt("highScoreNormal", 0);
            Constants.highScores[GameModeEnum.Hard.ordinal()] = sp.getInt("highScoreHard", 0);
            Constants.vibrate = sp.getBoolean("vibrate", true);
            Constants.sound = sp.getBoolean("sound", true);
            Constants.numOfGames = sp.getInt("numOfGames", 0);
            Constants.averageScore = sp.getInt("averageScore", 0);
            // Must come after the high scores are read. It snapshots the Normal score, not the
            // Easy or Hard one.
            Constants.oldHighScore = Constants.highScores[GameModeEnum.Normal.ordinal()];

            // Character 0 is always owned and is never read from storage, even though saveAllData
            // writes a "character0" key.
            Constants.purchased[0] = true;
            for (int i = 1; i < 10; i++) // reading purchase data
                Constants.purchased[i] = sp.getBoolean("character" + i, false);
            // Bonus 0 is the no-bonus slot and is always owned.
            Constants.purchasedBonuses[0] = true;
            for (int i = 1; i < 8; i++) // reading bonuses purchase data
                Constants.purchasedBonuses[i] = sp.getBoolean("bonus" + i, false);
        } catch (Exception e) {
            System.out.println("Read from Shared Preference FAILED.");
            e.printStackTrace();
            // false makes readAllDataAndUpdateScreen fall back to the server read.
            return false;
        }
        return true;
    }

//------------------------------------------------------------------------- SAVE
    /**
     * saving all the information and statistics
     */
    @Override
    public boolean saveAllData() {
        try {
            // getting an editor for the shared preferences
            SharedPreferences.Editor editor = sp.edit();
            // inserting all the values
            editor.putString("userID", Constants.userID);
            editor.putString("username", Constants.userName);
            editor.putInt("lvl", Constants.lvl);
            editor.putInt("xp", Constants.xp);
            editor.putInt("diamonds", Constants.diamonds);
            editor.putInt("oldCoinsCollected", Constants.oldCoinsCollected);
            editor.putInt("oldDiamondsCollected", Constants.oldDiamondsCollected);
            editor.putInt("oldCrazySawDodges", Constants.oldCrazySawDodges);
            editor.putInt("oldArrowDodges", Constants.oldArrowDodges);
            editor.putInt("oldPowerUpsCollected", Constants.oldPowerUpsCollected);
            editor.putInt("selectedChar", Constants.selectedChar);
            editor.putInt("selectedBG", Constants.selectedBG);
            editor.putInt("selectedBonus", Constants.selectedBonus);
            editor.putInt("highScoreEasy", Constants.highScores[GameModeEnum.Easy.ordinal()]);
            editor.putInt("highScoreNormal", Constants.highScores[GameModeEnum.Normal.ordinal()]);
            editor.putInt("highScoreHard", Constants.highScores[GameModeEnum.Hard.ordinal()]);
            editor.putBoolean("vibrate", Constants.vibrate);
            editor.putBoolean("sound", Constants.sound);
            // Writes keys "character0" to "character9". The loop bound is fixed at 10, so
            // purchased must hold at least 10 entries.
            for (int i = 0; i < 10; i++)
                editor.putBoolean("character" + i, Constants.purchased[i]);   // data
            // Bounded by the array's length, which is 8 after readEverything.
            for (int i = 0; i < Constants.purchasedBonuses.length; i++)
                editor.putBoolean("bonus" + i, Constants.purchasedBonuses[i]);   // data
            // making sure editor is consistent
            if (editor.commit()) {
                // saving statistics
                try {
                    // Statistics are written only after the main data commit succeeded. Their
                    // commit result becomes this method's result; only an exception from them is
                    // still reported as success.
                    return updateStatistics();
                } catch (Exception e) {
                    e.printStackTrace();
                    return true; // the data itself was committed
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Updating general statistics measured by the game
     */
    @Override
    public boolean updateStatistics() {
        // getting an editor for the shared preferences
        SharedPreferences.Editor editor = sp.edit();
        try {
            int oldTotalGames = Constants.numOfGames;
            int oldAverageScore = Constants.averageScore;

            // Sum of the scores gathered since the last statistics update; an empty list adds 0.
            int total = 0;
            for (int score : Constants.newScores) { // summing up all of the new scores
                total += score;
            }

            // Example: 4 old games averaging 50 plus new scores 70 and 90 gives a total of 160 and
            // 6 games. The average becomes (4*50 + 160) / 6 = 60. Integer division truncates.
            int newTotalGames = oldTotalGames + Constants.newScores.size();
            int newAverageScore = 0;
            // newTotalGames is 0 only with no past and no new games; the average then stays 0.
            if (newTotalGames != 0) { // making sure no divide by 0
                // computing the new average score
                newAverageScore = (oldTotalGames * oldAverageScore + total) / newTotalGames;
            }

            // adding the updated data to the shared preferences
            editor.putInt("numOfGames", newTotalGames);
            editor.putInt("averageScore", newAverageScore);

            // Memory is updated and the score list cleared before the commit below, so they change
            // even if that commit returns false.
            Constants.numOfGames = newTotalGames; // changing values in the constants
            Constants.averageScore = newAverageScore;
            // Cleared so the same scores are not counted again on the next call.
            Constants.newScores.clear();

        } catch (Exception e) {
            System.out.println("Statistics update Failed!!!!!!");
            e.printStackTrace();
            // the editor is not committed
            return false;
        }
        //making sure editor is consistent
        return editor.commit();
    }
}
