package com.zaldanex;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public interface ISaveManager {
    /**
     * Takes the progress bars, text and image it updates after loading.
     */
    void readAllDataAndUpdateScreen(final Context context, final ProgressBar progressBar, final ProgressBar xpBar, final TextView xpText, final ImageView levelImage);
    boolean saveAllData();
    boolean updateStatistics();
}
