/*
 * Plain holder for a widget's type, name, size and position.
 */
package com.norrira.mycellcom.datastore.domain;

public class WidgetInfo {
	public WidgetType type;
	public String name;
	public int width;
	public int height;
	public int position;
	
	public WidgetInfo() {

	}
}
