/*
 * Supplies the cells of a nine-character grid: an image, the price as text, and a diamond icon
 * whose look shows owned and selected state. A bought character shows an empty price. The adapter
 * shares the static Constants.purchased array with other shop code and creates it on first use,
 * with only the first character owned.
 */
package com.zaldanex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CharacterShopImageAdapter extends BaseAdapter {
	private Context mContext;
	private Integer[] mThumbIds = {R.drawable.character0, R.drawable.character1,
			R.drawable.character2, R.drawable.character3,
			R.drawable.character4, R.drawable.character5,
			R.drawable.character6, R.drawable.character7, R.drawable.character8};
	/**
	 * Prices by position; entry 0 is already empty, and initializeStrings blanks the prices of the
	 * other bought characters.
	 */
	public String[] web = {"", "100", "500", "750",
			"750", "1000", "1250", "1500", "2000"}; 
	
	public CharacterShopImageAdapter(Context c) {
		mContext = c;
		// Created only when no other code has set it yet: ten slots, with character 0 owned from
		// the start.
		if (Constants.purchased == null) {
			Constants.purchased = new boolean[10];
			Constants.purchased[0] = true;
		}
		initializeStrings(Constants.purchased);
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// inflate a new grid cell for each item referenced by the Adapter
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = new View(mContext);
        // A new cell is inflated on every call, and convertView is never reused.
        gridView = inflater.inflate(R.layout.grid_single, null);
         
        // set value into textview
        TextView textView = (TextView) gridView.findViewById(R.id.grid_text);
        // set image based on position
        ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_image);
        textView.setText(web[position]);
        imageView.setImageResource(mThumbIds[position]);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(10, 10, 10, 10);
        ImageView DiamondImageView = (ImageView) gridView.findViewById(R.id.grid_single_diamond);
        // Unbought: the icon stays but is dimmed to alpha 200 of 255.
        if (!Constants.purchased[position]) {
        	DiamondImageView.setAlpha(200);
        } else {
        	// Bought: the icon is hidden unless this is the selected character, where it is shown
        	// at the full height of the cell.
        	if (Constants.selectedChar != position) 
        		DiamondImageView.setVisibility(View.INVISIBLE);
        	else {
        		DiamondImageView.setVisibility(View.VISIBLE);
        		DiamondImageView.setLayoutParams(new RelativeLayout.LayoutParams(
        				RelativeLayout.LayoutParams.WRAP_CONTENT,
        				RelativeLayout.LayoutParams.MATCH_PARENT));
        		DiamondImageView.invalidate();
        	}
        }
        return gridView;
	}
	
	/**
	 * Blanks the price of each bought character; arr must have at least web.length (nine) entries.
	 */
	public void initializeStrings (boolean[] arr) {
		for (int i = 0; i < web.length; i++) {
			if (arr[i])
				web[i] = "";
		}
	}
}
