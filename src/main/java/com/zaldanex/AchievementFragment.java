/*
 * Base fragment for one achievement tab: it inflates the grid layout and fills it with the adapter
 * its subclass builds. The context falls back from the activity to the container, then to the
 * inflater, so the adapter still gets one when the fragment is detached. Subclasses read their
 * count in initRelevantData before the view is created.
 */
package com.zaldanex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

public abstract class AchievementFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.achievement_category, container, false);
		GridView gridView = (GridView) rootView.findViewById(R.id.AchivgridView);
		Context context = this.getActivity();
		if(context==null && container!=null) {
			context = container.getContext();
		}
		if(context==null && inflater!=null) {
			context = inflater.getContext();
		}
    	gridView.setAdapter(this.createAdapter(context));
    	gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    	return rootView;
    }
    
    protected abstract BaseAdapter createAdapter(Context context);
    
    public abstract void initRelevantData();
}
