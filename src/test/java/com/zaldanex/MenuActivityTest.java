package com.zaldanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Before
	public void setUp() {
		TestSupport.newDevice();
	}

	@Test
	public void startsWithFontMusicAndMenu() throws Exception {
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		TestSupport.waitUntil(() -> ((TextView) menu.findViewById(R.id.levelTV)).getText().toString().equals("Lvl 1")
				&& menu.findViewById(R.id.CharacterImage).getVisibility() == View.VISIBLE);
		assertNotNull(Constants.typeface);
		assertNotNull(Constants.mediaPlayer);
		assertTrue(((TextView) menu.findViewById(R.id.diamondsNumTextView)).getText().toString().trim().matches("\\d+"));
		assertNotNull(((ImageView) menu.findViewById(R.id.CharacterImage)).getDrawable());
		RadioGroup modes = menu.findViewById(R.id.radioGroup1);
		assertEquals(3, modes.getChildCount());
		assertEquals("Normal", ((RadioButton) modes.getChildAt(1)).getText().toString());
		assertTrue(((RadioButton) modes.getChildAt(1)).isChecked());
		controller.pause().stop().destroy();
	}
}
