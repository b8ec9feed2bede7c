/*
 * Reads all data into the given progress bars, diamond text and character image; saves data and
 * statistics, each returning a boolean.
 */
package com.zaldanex;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public interface ISaveManager {
    void readAllDataAndUpdateScreen(final Context context, final ProgressBar progressBar1, final ProgressBar progressBar2, final TextView diamondsNumTV, final ImageView charImage);
    boolean saveAllData();
    boolean updateStatistics();
}
