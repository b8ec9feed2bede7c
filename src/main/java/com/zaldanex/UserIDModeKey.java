/*
 * Groups a user ID, a name and an Integer mode in one object.
 */
package com.zaldanex;

public class UserIDModeKey {
	String userID;
	String  name;
	Integer mode;
	
	
	public UserIDModeKey(String userID,String name,Integer mode) {
		super();
		this.userID = userID;
		this.name = name;
		this.mode = mode;
	}
	
}
