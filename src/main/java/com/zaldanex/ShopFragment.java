package com.zaldanex;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A general fragment.
 * Has abstract general methods and constants for the shop tabs.
 */
public abstract class ShopFragment extends Fragment {
//------------------------------------------------------------------------- DATA
    protected static final long delay = 1000L; // Delay before we will show the menu views
    /**
     * Static, so both shop tabs share one timestamp and one watcher.
     */
    protected static volatile long lastTouchTime = 0; // time of the last touch
    /**
     * Guards against starting a second watcher while one is still waiting. Set on the UI thread
     * right after execute and reset by the watcher itself. Both fields are volatile, since the
     * watcher reads and writes them on its own thread.
     */
    protected static volatile boolean startedThread = false; // check if we are waiting to show the menu views

//------------------------------------------------------------------------- METHODS
    /**
     * Attach touch listener to GridView.
     * If there was no touch during a time interval, show the menu views again
     */
    public void createHideViewsWhenScroll(GridView gridView) {
        // The grid's context must be a ShopMainActivity, since both hide and show cast to it.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                ((ShopMainActivity) v.getContext()).hideViews(); // hide the menu views
                // Every touch pushes the deadline forward, so the views reappear only 1000 ms
                // after the last touch.
                lastTouchTime = System.currentTimeMillis();
                if (!startedThread) {
                    new AsyncTask<String, Void, String>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute(); // not used
                        }

                        @Override
                        protected String doInBackground(String... strings) {
                            // Polls until delay has passed since the latest touch. lastTouchTime
                            // is written on the UI thread and read here in the background.
                            while (true) {
                                if (System.currentTimeMillis() - lastTouchTime < delay) // wait... using CPU HOG
                                    continue;

                                // Reset before the views are shown, so a touch that hides them
                                // again from then on starts a new watcher.
                                startedThread = false;
                                // after delay, show views
                                ((ShopMainActivity) v.getContext()).showViews();
                                return "Executed";
                            }
                        }

                        @Override
                        protected void onProgressUpdate(Void... values) {
                        }

                        @Override
                        protected void onPostExecute(String result) {
                        }
                    }.execute();

                    startedThread = true;
                }
                // Returning false leaves the event to the GridView, so scrolling and item clicks
                // still work.
                return false;
            }

        });
    }

    /**
     * this method is used to update images and visual data in the tab fragments.
     */
    public abstract void refreshImages();
}
