/*
 * Supplies the bonus shop's grid cells: each position maps through parallel arrays to an image, a
 * price string, a title and a prerequisite index, and ownership comes from the shared
 * Constants.purchasedBonuses flags. getView inflates a cell, styles it by ownership, affordability
 * and lock state, and wires its buy button to a notice, to a confirm dialog that calls
 * ShopMainActivity.purchaseBonus, or, for owned items, to ShopMainActivity.purchase. refresh then
 * resizes the cell image.
 */
package com.zaldanex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BonusShopImageAdapter extends BaseShopImageAdapter {
    private Context mContext;

	/**
	 * mThumbIds, web, titles and preRequisites are parallel, so index i in each describes the same
	 * item, and getCount takes the length of mThumbIds for all of them.
	 */
	private Integer[] mThumbIds = {
            R.drawable.character0, R.drawable.fireball_bonus1,
            R.drawable.fireball_bonus2, R.drawable.fireball_bonus3,
            R.drawable.xp1, R.drawable.xp2, R.drawable.xp3, R.drawable.treasure_big
    };
	
	/**
	 * Prices are decimal strings that callers parse with Integer.parseInt, so each entry has to
	 * stay numeric.
	 */
	public String[] web = {"0","1000", "2000", "3000", "2500", "5000", "7500", 
			"9999"};
	
	private String[] titles = {"No Bonus","Start with a fireball", "Start with 2 fireballs", 
			"Start with 3 fireballs", "+50% XP", "+75% XP", 
			"+100% XP", "Double Trouble"};
	
	/**
	 * Items whose prerequisite is 0 depend on "No Bonus", which the constructor marks owned when
	 * it creates the flags; e.g. position 5 (+75% XP) needs position 4.
	 */
	private int[] preRequisites = {0,0,1,2,0,4,5,0}; //For each item, the index of the bonus that must be purchased first
	
	public BonusShopImageAdapter(Context c) {
        mContext = c;
        
        // The ownership flags are created only once, sized to the item count with only index 0
        // set; later adapters reuse them, so their length has to match mThumbIds or indexing by
        // position goes out of bounds.
        if (Constants.purchasedBonuses == null)
        {
        	Constants.purchasedBonuses = new boolean[mThumbIds.length];
        	Constants.purchasedBonuses[0] = true;
        	for (int i = 1; i<Constants.purchasedBonuses.length; i++)
        		Constants.purchasedBonuses[i] = false;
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
    
	protected void refresh(Activity activity, final View cell, final int position) {
    	super.refresh(activity, cell);
    	int widthDP = 75;
        int heightDP = 75;
        // Positions 1 to 3, the fireball bonuses, get a 250 by 175 image and every other position
        // 75 by 75, both multiplied by the inherited density and heightRatio.
        if (position > 0 && position < 4)
        {
        	widthDP = 250;
        	heightDP = 175;
        }
    	final View view = cell.findViewById(R.id.grid_image);
    	ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = (int) (widthDP * density * heightRatio);
        lp.height = (int) (heightDP * density * heightRatio);
        view.setLayoutParams(lp);
    }

    // inflate a new cell for each item referenced by the Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                   Context.LAYOUT_INFLATER_SERVICE);
    	
        final View cell;
        // A new cell is inflated on every call and convertView is not used.
        cell = inflater.inflate(R.layout.shop_bonus_cell, null);
        
        if (Constants.purchasedBonuses[position])
        {
        	cell.setClickable(false);
        }
        
    	TextView tv = (TextView) cell.findViewById(R.id.grid_text);
    	tv.setText(Constants.PREFIX_FOR_DIAMOND_TEXT_VIEW + web[position]);
    	((AnimationDrawable)tv.getBackground()).start();

    	TextView tv2 = (TextView) cell.findViewById(R.id.CharacterName);
    	tv2.setText(titles[position]);
    	 
    	ImageView iv = (ImageView) cell.findViewById(R.id.grid_image);
    	iv.setImageResource(mThumbIds[position]);
    	View buyView = cell.findViewById(R.id.buy);
    	tv.setTypeface(Constants.typeface);
    	tv2.setTypeface(Constants.typeface);
    	cell.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Constants.soundManager.playClickSound();
				// An unowned item shows a notice when locked or unaffordable, e.g. price 5000 with
				// 3200 diamonds reports 1800 more; otherwise a confirm dialog buys it with the
				// prerequisite passed as met. Owned items go to purchase instead.
				final int price = Integer.parseInt(web[position]);
				if (!Constants.purchasedBonuses[position])
				{
					Dialog dialog;
					if (!meetsPrerequisite(position))
						dialog = new NoticeDialog(mContext,"This bonus is still locked.");
					else if (Constants.diamonds < price)
						dialog = new NoticeDialog(mContext,"Insufficient diamonds.\nYou need " + (price - Constants.diamonds) + " more.");
					else
					{
						dialog = new YesNoDialog(mContext, "This bonus costs " + price + " diamonds.\nAre you sure?",
												new View.OnClickListener() {
														public void onClick(View v) {
														ShopMainActivity shopActivity = (ShopMainActivity)mContext;
														shopActivity.purchaseBonus(position, price, true);
														cell.setClickable(true);
													}
												});
					}
					dialog.show();
				}
				else
				{
					ShopMainActivity shopActivity = (ShopMainActivity)mContext;
					shopActivity.purchase(position, Integer.parseInt(web[position]));
				}
			}
    	});
    	if (Constants.purchasedBonuses[position])
         {
         	tv.setVisibility(View.INVISIBLE);
         	buyView.setVisibility(View.INVISIBLE);
         }
         try{
        	 // Position 0 is left out of the price check; an unaffordable price takes precedence,
        	 // and the locked button style applies only to affordable items. Any exception here
        	 // leaves the default styling.
        	 if (position != 0 && Constants.diamonds < Integer.parseInt(web[position]))
        	 {
        		 tv.setTextColor(Constants.cantAffordColor);
        		 cell.findViewById(R.id.buy).setBackgroundResource(R.drawable.buy_cant_afford);
        	 }
        	 else if (!meetsPrerequisite(position))
        		 cell.findViewById(R.id.buy).setBackgroundResource(R.drawable.buy_cant_afford);
         }
         catch (Exception e) {}
         if (position == Constants.selectedBonus)
         	cell.setBackgroundResource(R.drawable.cell_selected);
        
        iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        int alpha = 255;
        // View alpha is 0..1, so locked, unowned items get 120/255, about 0.47.
        if ((!Constants.purchasedBonuses[position]) && !meetsPrerequisite(position))
        	alpha = 120;
        tv2.setAlpha(alpha/255f);
        iv.setAlpha(alpha/255f);
        
        // Scale the image
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setPadding(10, 10, 10, 10);
        // Resizing runs after the wrap-content params set above, so its fixed size is the one
        // kept; the cast needs mContext to be an Activity.
        refresh((Activity) mContext, cell, position);
        return cell;
    }
    
    public boolean meetsPrerequisite(int position)
    {
    	// Returns the owned flag of the required item, e.g. position 6 reports whether position 5
    	// is owned.
    	return Constants.purchasedBonuses[preRequisites[position]];
    }
    

}
