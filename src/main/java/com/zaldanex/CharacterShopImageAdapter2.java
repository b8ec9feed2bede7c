/*
 * Builds each cell of the ten-character shop grid: image, name, price and a buy button whose look
 * depends on the shared Constants.diamonds, Constants.purchased and Constants.selectedChar.
 * Tapping buy on an unowned character opens a confirm dialog when the player can afford it, or a
 * notice of the shortfall otherwise. Confirming, or tapping buy on an owned character, goes to the
 * ShopMainActivity's purchase. The context passed in must be that activity, since it is cast to it
 * on purchase and to Activity when sizing cells.
 */
package com.zaldanex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CharacterShopImageAdapter2 extends BaseShopImageAdapter {
	private Context mContext;
	private Integer[] mThumbIds = {R.drawable.character0, R.drawable.character1,
			R.drawable.character2, R.drawable.character3,
			R.drawable.character4, R.drawable.character5,
			R.drawable.character6, R.drawable.character7, R.drawable.character8,
			R.drawable.character9};
	
	public String[] descriptions = {"Ninja", "Girl Ninja", "Knight", "Adventure Boy", "Adventure Girl", "Pumpkin Boy", "Cat", "Dog", "Robot", "Santa"};
	
	
	/**
	 * Prices as text, indexed like mThumbIds and descriptions; entry 0 is the free starter.
	 */
	public String[] web = {"0", "100", "500", "750",
			"750", "1000", "1250", "1500", "2000", "2500"}; 

	
	public CharacterShopImageAdapter2(Context c) {
		mContext = c;
		if (Constants.purchased == null) {
			Constants.purchased = new boolean[10];
			Constants.purchased[0] = true;
		}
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

	// inflate a new shop cell for each item referenced by the Adapter
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated fresh on each call; convertView is not reused. Owned cells start unclickable.
        final View cell = inflater.inflate(R.layout.shop_cell, null);
        if (Constants.purchased[position])
        	cell.setClickable(false);
        // set value into textview   
            TextView textView = (TextView) cell.findViewById(R.id.grid_text);
        // set image based on position
            ImageView imageView = (ImageView) cell.findViewById(R.id.grid_image);
            
            textView.setText(Constants.PREFIX_FOR_DIAMOND_TEXT_VIEW + web[position]);
            ((AnimationDrawable)textView.getBackground()).start();
            // The free first character skips the affordability check. For the others, a price
            // above the current diamonds greys the text and swaps the buy button's background,
            // e.g. 320 diamonds against a price of 500.
            if (position != 0) {
            	// Any parse failure is swallowed, and the cell keeps its normal look.
            	try {
	            	if (Constants.diamonds < Integer.parseInt(web[position])) {
	            		textView.setTextColor(Constants.cantAffordColor);
	            		cell.findViewById(R.id.buy).setBackgroundResource(R.drawable.buy_cant_afford);
	            	}
            	}
            	catch (Exception e){}
            }
            imageView.setImageResource(mThumbIds[position]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(10, 10, 10, 10);
            
            final TextView CharacterName = (TextView) cell.findViewById(R.id.CharacterName);
            CharacterName.setText(descriptions[position]);
        
            // Owned characters and the starter show neither price nor buy button.
            if (position == 0 || Constants.purchased[position]) {
            	cell.findViewById(R.id.grid_text).setVisibility(View.INVISIBLE);
            	cell.findViewById(R.id.buy).setVisibility(View.INVISIBLE);
            }
            
            cell.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		Constants.soundManager.playClickSound();
            		final int cost = Integer.parseInt(web[position]);
		            	if (!Constants.purchased[position]) {
		            		Dialog dialog = null;
		            		// With enough diamonds the player is asked first; purchase runs only
		            		// on yes, and the cell then becomes clickable again.
		            		if (Constants.diamonds >= cost) {
		            			dialog = new YesNoDialog(mContext, "This character costs " + cost + " diamonds.\nAre you sure?",
		            					new View.OnClickListener() {
		            						@Override
		            						public void onClick(View v) {
		            							((ShopMainActivity)mContext).purchase(position, cost);
		            							cell.setClickable(true);
		            						}
		            			});
		            		}
		            		else {
		            			// The shortfall shown to the player, e.g. a cost of 500 with 320
		            			// diamonds gives 180 more.
		            			int needMore = cost - Constants.diamonds;
		            			String message = "Insufficient diamonds.\nYou need " + needMore + " more.";
		            			dialog = new NoticeDialog(mContext, message);
		            		}
		            		dialog.show();
		            	}
		            	else {
		            		((ShopMainActivity)mContext).purchase(position, Integer.parseInt(web[position]));
		            	}
            	}
            });
            
            CharacterName.setTypeface(Constants.typeface);
            ((TextView) cell.findViewById(R.id.grid_text)).setTypeface(Constants.typeface);
            textView.setTypeface(Constants.typeface);
            
           
            
            
            
            // Highlights the currently selected character.
            if (position == Constants.selectedChar) {
            	cell.setBackgroundResource(R.drawable.cell_selected);
            }
            
        // Runs the base class refresh and then sizes the image.
        refresh((Activity)mContext, cell);
        return cell;
	}
	@Override
	protected void refresh (Activity activity, View cell) {
		super.refresh(activity, cell);
		ImageView imageView = (ImageView) cell.findViewById(R.id.grid_image);
		android.view.ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// Side of the square image in pixels, from the inherited density and heightRatio, e.g. 100
		// × 2.0 × 1.5 = 300, truncated to int.
		int mSize = (int) (100 * density * heightRatio);
		layoutParams.width = mSize;
		layoutParams.height = mSize;
		imageView.setLayoutParams(layoutParams);
		
	}
}
