/*
 * Holds a labelled table of string cells: a list of column names, a list of rows that are each a
 * list of strings, and an Integer rowHeaderColumnCount that is stored as given and not checked
 * against the rows.
 */
package com.calnoto.mycloud.client.mobile.domain.advancepay;

import java.util.LinkedList;
import java.util.List;

public class AdvancePayFundsDetail
{
	private final List<String> columns = new LinkedList<String>();
	/**
	 * Both lists are final and start empty; a table is filled by adding to the lists returned from
	 * the getters.
	 */
	private final List<List<String>> rows = new LinkedList<List<String>>();
	
	private String label;
	private Integer rowHeaderColumnCount;
	
	public List<String> getColumns()
	{
		return columns;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public Integer getRowHeaderColumnCount()
	{
		return rowHeaderColumnCount;
	}
	
	public List<List<String>> getRows()
	{
		return rows;
	}
	
	public void setLabel(String label)
	{
		this.label = label;
	}
	
	public void setRowHeaderColumnCount(Integer rowHeaderColumnCount)
	{
		this.rowHeaderColumnCount = rowHeaderColumnCount;
	}
	
	@Override
	public String toString()
	{
		return "label: "					+ getLabel()
			+", row header column count: "	+ getRowHeaderColumnCount()
			+", columns: "					+ getColumns()
			+", rows: "						+ getRows();
	}
}
