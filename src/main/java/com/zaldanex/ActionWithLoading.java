/*
 * Background task base that shows the menu activity's loading indicator before its work runs.
 */
package com.zaldanex;

import android.os.AsyncTask;

public abstract class ActionWithLoading  extends AsyncTask<String, Void, Void> {
	MenuActivity context;

	public ActionWithLoading(MenuActivity context) {
		this.context=context;
	}
	
	@Override
	protected void onPreExecute() {
		context.showLoading();
	}
}
