/*
 * Plain mutable holder of four public strings, a screen name, category, action and label, with no
 * behavior.
 */
package com.fenravo.common.event;

public class GAEvent {
	
	public String screenName;
	public String category;
	public String action;
	public String label;
	
}
