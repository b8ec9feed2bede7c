/*
 * Shows one game mode's high-score table inside a pull-to-refresh layout. The mode comes from the
 * fragment arguments through initRelevantData, which must run before the view is built, because
 * createView uses it for the title and createTable keeps only that mode's entries from the shared
 * Constants.scores. A swipe starts a background task that, when online, reloads scores through
 * DBManager and then asks every HighScoreFragment in the fragment manager to rebuild its table on
 * the UI thread. The static IS_REFRESHING flag, shared by all instances, keeps a swipe from
 * starting a second task while one runs.
 */
package com.zaldanex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

public class HighScoreFragment extends Fragment{

	int mode;
	TableLayout table;
	/**
	 * Static, so every instance sees the same value: set when a refresh task starts and cleared
	 * when it ends. Each constructor call also resets it to false.
	 */
	protected static boolean IS_REFRESHING;
    /**
     * One LayoutParams object that fills the parent in both directions, reused for every table row
     * and for the place, name, score and level cells.
     */
    TableRow.LayoutParams params = new TableRow.LayoutParams(
            TableRow.LayoutParams.MATCH_PARENT,
            TableRow.LayoutParams.MATCH_PARENT);

	public HighScoreFragment() {
		super();
		IS_REFRESHING = false;
	}

	/**
	 * Copies the "mode" argument into mode; with no arguments mode stays 0. The key must be
	 * present when arguments exist, since the Integer cast is unboxed into an int.
	 */
	public void initRelevantData()
	{
		Bundle args = this.getArguments();
        if (args != null) {
            mode = (Integer) args.get("mode");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView(inflater, container);
	}
	
	private View createView(LayoutInflater inflater, ViewGroup container)
	{
		final View myFragmentView = inflater.inflate(R.layout.activity_high_score, container, false);
	    // These four views get the shared typeface; all but the title are also centered.
	    TextView values[] = new TextView[4];

        TextView title = (TextView) myFragmentView.findViewById(R.id.titleTV);
		// Appends the mode's enum name to the layout's title text, so mode must be a valid index
		// into GameModeEnum.values().
		title.setText(title.getText() + "" + GameModeEnum.values()[mode]);
		table = (TableLayout) myFragmentView.findViewById(R.id.table);
		values[0] = (TextView) myFragmentView.findViewById(R.id.Name);
		values[1] = (TextView) myFragmentView.findViewById(R.id.TextView07);
		values[2] = (TextView) myFragmentView.findViewById(R.id.TextView03);
		values[3] = title;
		
		for(TextView valueTV : values)
		{
			// the title keeps its own gravity
			if (valueTV != title) {
				valueTV.setGravity(Gravity.CENTER);
			}
			valueTV.setTypeface(Constants.typeface);
		}
		
		// The first table is built before the refresh listener exists, from whatever
		// Constants.scores holds at that moment.
		createTable(this.getActivity(), myFragmentView);

        final SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) myFragmentView.findViewById(R.id.refreshLayout);
		try {
			mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, 
	        	android.R.color.holo_blue_light, 
	        	android.R.color.holo_blue_dark, 
	        	android.R.color.holo_green_light);
		} catch (Exception e) {
			mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, 
		        	android.R.color.holo_blue_light, 
		        	android.R.color.holo_blue_dark, 
		        	android.R.color.holo_green_light);
		}

        final ScrollView scroll = (ScrollView) myFragmentView.findViewById(R.id.ScrollView01);
        final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is enabled only while the list sits at its top; once scrolled
                // down, a downward drag scrolls the list instead of refreshing.
                if(scroll.getScrollY() <= 0)
                {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        };

        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                // The scroll listener is registered on touch rather than at creation, once: an
                // earlier registration is removed first.
                scroll.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                scroll.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });

        //on refresh
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				/*
				 * This method performs the actual data-refresh operation.
				 * The method calls setRefreshing(false) when it's finished.
				 */

                if(!IS_REFRESHING) {
                    // Set on the UI thread before the task starts, so a swipe made while it runs
                    // takes the else branch below.
                    IS_REFRESHING = true;

                    new AsyncTask<String, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                        }

                        @Override
                        protected Void doInBackground(String... params) {
                            // When offline nothing is read and no table is rebuilt, but the
                            // spinner is still stopped below.
                            if (Constants.isOnline(myFragmentView.getContext())) {
                                try {
                                    // A RuntimeException from the read is only logged; the tables
                                    // are rebuilt after it either way.
                                    DBManager.getInstance().readHighScores();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Every fragment in the manager is refreshed with its own
                                    // view, not just this one. Other fragment types throw
                                    // ClassCastException, and a null entry or a detached fragment
                                    // NullPointerException; both are only logged, and a null list
                                    // is caught.
                                    List<Fragment> hFragments = getFragmentManager().getFragments();
                                    for (Fragment f : hFragments) {
                                        try {
                                            ((HighScoreFragment) f).refresh(f.getView());
                                        } catch (ClassCastException | NullPointerException e)  {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (NullPointerException e) { }
                            }

                            // This runs on the background thread, so setRefreshing is posted
                            // through the hosting activity when one is attached.
                            Context context = getContext();
                            if (context != null && context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            } else {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                            // Cleared after the spinner stop is requested, so the next swipe can
                            // start a new task.
                            IS_REFRESHING = false;
                            return null;
                        }

                        @Override
                        protected void onProgressUpdate(Void... params) {
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                        }

                    }.execute();

				} else if(!mSwipeRefreshLayout.isRefreshing()){
                    // Reached when a task is already running and the layout shows no spinner; no
                    // second task starts, and setRefreshing(false) is requested the same way as
                    // above.
                    Context context = getContext();
                    if (context != null && context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
			}
		});
	    return myFragmentView;
	}
	
	public void createTable(Context context, View view)
	{
		// Sorts the shared list first; places are numbered in the order it is left in, counting
		// only this mode's entries.
		Constants.sortScores();
		int place = 1;
        // The lock on Constants.scores is held for the whole loop, so code that locks the same
        // list cannot change it mid-iteration.
        synchronized (Constants.scores){
            for(Score score : Constants.scores)
            {
                // place counts only the rows added for this mode, not positions in the shared
                // list.
                if(score.mode == mode)
                {
                    TableRow tr = new TableRow(context);
                    tr.setLayoutParams(params);
                    tr.setGravity(Gravity.CENTER);

                    TextView placeTV = new TextView(context);
                    placeTV.setText(String.valueOf(place));
                    placeTV.setLayoutParams(params);

                    String name = score.name;
                    // Names over 16 characters are cut at the first space, keeping the whole first
                    // word: "aaaaaaaa bbbbbbbbbbbb" (21 chars) becomes "aaaaaaaa". With no space,
                    // indexOf gives -1, substring throws, and the catch keeps the first 16
                    // characters.
                    if (name.length() > 16) {
                        try {
                            name = name.substring(0, name.indexOf(" "));
                        } catch (Exception e) {
                            name = name.substring(0, 16);
                        }
                    }

                    TextView nameTV = new TextView(context);
                    nameTV.setText(name);
                    nameTV.setLayoutParams(params);
                    nameTV.setGravity(Gravity.CENTER);

                    // Empty cells between name and score and between score and level; they keep
                    // default layout params.
                    TextView spacer1 = new TextView(context);
                    spacer1.setText("");

                    TextView scoreTV = new TextView(context);
                    scoreTV.setText(String.valueOf(score.score));
                    scoreTV.setLayoutParams(params);
                    scoreTV.setGravity(Gravity.CENTER);

                    TextView spacer2 = new TextView(context);
                    spacer2.setText("");

                    TextView levelTV = new TextView(context);
                    levelTV.setText(String.valueOf(score.level));
                    levelTV.setLayoutParams(params);
                    levelTV.setGravity(Gravity.CENTER);

                    placeTV.setTypeface(Constants.typeface);
                    nameTV.setTypeface(Constants.typeface);
                    scoreTV.setTypeface(Constants.typeface);
                    levelTV.setTypeface(Constants.typeface);

                    levelTV.setTextColor(Color.WHITE);
                    scoreTV.setTextColor(Color.WHITE);
                    nameTV.setTextColor(Color.WHITE);
                    placeTV.setTextColor(Color.WHITE);

                    // The user's own row gets the highlight colour in all four cells, unless the
                    // stored user name equals the no_name string.
                    if (score.name.equals(Constants.userName) && !score.name.equals(context.getString(R.string.no_name))) {
                        int myColor = Color.parseColor("#FE4DB8FF");
                        nameTV.setTextColor(myColor);
                        levelTV.setTextColor(myColor);
                        scoreTV.setTextColor(myColor);
                        placeTV.setTextColor(myColor);
                    }

                    // The top three rows get larger text and a distinct colour per place on the
                    // place cell. This runs after the highlight, so in the user's own top-three
                    // row the place number shows its rank colour while the other cells keep the
                    // highlight.
                    if (place < 4) {
                        placeTV.setTextSize(17);
                        nameTV.setTextSize(16);
                        scoreTV.setTextSize(16);
                        levelTV.setTextSize(16);

                        String color = "#FFFFFF";
                        if (place == 1) {
                            color = "#F7D867";
                        } else if (place == 2) {
                            color = "#B0B0B0";
                        } else if (place == 3) {
                            color = "#D79785";
                        }
                        placeTV.setTextColor(Color.parseColor(color));
                    }

                    tr.addView(placeTV);
                    tr.addView(nameTV);
                    tr.addView(spacer1);
                    tr.addView(scoreTV);
                    tr.addView(spacer2);
                    tr.addView(levelTV);
                    table.addView(tr);

                    place++;
                }
            }
        }

        // place is still 1 only when no row was added; otherwise the NoScores label is hidden, and
        // a missing label is ignored.
        if(place != 1) {
            try {
                TextView noScores = (TextView) view.findViewById(R.id.NoScores);
                noScores.setVisibility(View.INVISIBLE);
            } catch (NullPointerException ignored) {
            }
        }
	}
	
	/**
	 * Called from the background refresh task with each fragment's own view, so the rebuild is
	 * posted to the UI thread. The first three table children stay, and later rows are removed and
	 * rebuilt: 8 children gives removeViews(3, 5).
	 */
	private void refresh(final View myFragmentView)
	{
		getActivity().runOnUiThread(new Runnable() {
            public void run() {
            	int rows = table.getChildCount();

            	table.removeViews(3,rows-3);
            	createTable(getActivity(), myFragmentView);
            	table.invalidate();
            	table.refreshDrawableState();
            }
        });
	}
	
}
