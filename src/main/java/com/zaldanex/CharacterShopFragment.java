/*
 * Shows the character shop grid and handles taps: an owned character becomes the selected one,
 * while an unowned one is bought through a confirm dialog if the player has enough diamonds. A
 * purchase sets Constants.purchased, takes the price off, grants any character achievement
 * reached, updates the diamond counter in the host activity and selects the new character. Each
 * refresh swaps in a new adapter so that every cell rebuilds from this shared state.
 */
package com.zaldanex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

public class CharacterShopFragment extends Fragment {
	public CharacterShopFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initializeStuff(inflater, container);
	}
	
	public View initializeStuff(final LayoutInflater inflater, final ViewGroup container){
		final View myFragmentView = inflater.inflate(R.layout.activity_shop, container, false);
		// The counter lives in the host activity's layout, so the fragment has to be attached to
		// an activity that holds it.
		TextView diamondsNumTV = (TextView)getActivity().findViewById(R.id.diamondsNumTextViewForShop);
		diamondsNumTV.setText(String.valueOf(Constants.diamonds));
		final GridView gridView = (GridView) myFragmentView.findViewById(R.id.gridView);
        final CharacterShopImageAdapter adapter = new CharacterShopImageAdapter(container.getContext()); 
        final TextView diamondsNumTextView = diamondsNumTV;
        gridView.setAdapter(adapter); //Adapter that defines TextView + ImageView;
        gridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
        gridView.smoothScrollToPosition(Constants.selectedChar);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            	// An owned character is selected at no cost, e.g. tapping owned position 3 sets
            	// selectedChar to 3 and rebuilds the grid.
            	if (Constants.purchased[position])
            	{
            		Toast.makeText(myFragmentView.getContext(), "Selected", Toast.LENGTH_SHORT).show();
            		Constants.selectedChar = position;
            		refreshImages(position);
            	}
            	else
            	{
	            	// The price is the adapter's string parsed as an int; when short, the toast
	            	// gives the gap, e.g. cost 500 with 320 diamonds shows 180 more.
	            	final int cost = Integer.parseInt(adapter.web[position]);
	        		if (Constants.diamonds >= cost)
	            	{
		        		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		        		    @Override
		        		    public void onClick(DialogInterface dialog, int which) {
		        		        switch (which){
		        		        case DialogInterface.BUTTON_POSITIVE:
		        		        		Toast.makeText(myFragmentView.getContext(), "Purchased", Toast.LENGTH_SHORT).show();
		        		        		// The purchase is recorded before checkAchievements counts
		        		        		// owned characters, and the counter is set only after any
		        		        		// reward has been added.
		        		        		Constants.purchased[position] = true;
		        		        		Constants.diamonds -= cost;
		        		        		checkAchievements();
		        		        		diamondsNumTextView.setText(String.valueOf(Constants.diamonds));
		        		        		Constants.selectedChar = position;
		        		        		refreshImages(position);
		        		            break;
		        		        case DialogInterface.BUTTON_NEGATIVE:
		        		            break;
		        		        }
		        		    }
		        		    private void checkAchievements() {
		        		    	int achievementCount = 0;
		        		    	// Counts owned characters at indexes 1 to 9, leaving out 0; a
		        		    	// reward is paid only when the count is exactly 1, 2, 4, 6 or 9,
		        		    	// so each tier pays on the purchase that reaches it.
		        		    	for (int i=1; i<10;i++)
		        		    		if (Constants.purchased[i]) achievementCount++;
		        		    	if (achievementCount == 1) resolveReward(0);
		        		    	else if (achievementCount == 2) resolveReward(1);
		        		    	else if (achievementCount == 4) resolveReward(2);
		        		    	else if (achievementCount == 6) resolveReward(3);
		        		    	else if (achievementCount == 9) resolveReward(4);
		        		    	// After any reward, a balance of 665 or 666 gains two diamonds.
		        		    	if (Constants.diamonds == 665 || Constants.diamonds == 666)
		        		    	{
		        		    		Toast.makeText(myFragmentView.getContext(), "Devil wears diamonds.. +2 Diamonds", Toast.LENGTH_LONG).show();
		        		    		Constants.diamonds += 2;
		        		    	}
						   }
		        		    private void resolveReward(int achievementIndex) {
		        		    	// Constants.resolveReward supplies the amount for the tier, and
		        		    	// the toast names the tier by ordinal, e.g. index 2 reads "3rd".
		        		    	int reward = Constants.resolveReward(achievementIndex);
		        		    	String index = "";
		        		    	switch(achievementIndex) {
		        		    	case 0: index = "1st ";
		        		    		break;
		        		    	case 1: index = "2nd ";
	        		    			break;
		        		    	case 2: index = "3rd ";
    		    					break;
		        		    	case 3: index = "4th ";
    		    					break;
		        		    	case 4: index = "5th ";
		        		    		break;
		        		    	default:
		        		    		index = "Error. No ";
		        		    	}
		        		    	Toast.makeText(myFragmentView.getContext(), index + "Character Achievement completed! +" + reward + " diamonds", Toast.LENGTH_LONG).show();
		        		    	Constants.diamonds += reward;
		        		    }
		        		};
		        		AlertDialog.Builder builder = new AlertDialog.Builder(myFragmentView.getContext());
		        		builder.setMessage("This character costs " + cost + " diamonds. Are you sure?").setPositiveButton("Go for it!", dialogClickListener)
		        		    .setNegativeButton("No", dialogClickListener).show();
	        		}
	        		else
	            	{
	        			Toast.makeText(myFragmentView.getContext(), "Insufficient diamonds, You need " + (cost - Constants.diamonds) + " more.", Toast.LENGTH_SHORT).show();
	            	}
            	}
            }

			private void refreshImages(int position)
			{
				// Setting a new adapter rebuilds every cell from the current purchase and
				// selection state.
				CharacterShopImageAdapter adapter1 = new CharacterShopImageAdapter(myFragmentView.getContext());
				gridView.setAdapter(adapter1);
				// A scroll failure is printed and ignored so the grid is still invalidated.
				try{
					gridView.smoothScrollToPosition(position);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				gridView.invalidate();
			}
        });
        return myFragmentView;
	}
	
}
