/*
 * Declares saveStuff, a single no-argument save hook for implementing activities.
 */
package com.zaldanex;

public interface IChangeDataActivity {
	public void saveStuff();
}
