/*
 * Holds one entry of a link tree as strings: an identifier, a name, a URL, an ordering value, an
 * image flag and the identifier of its parent. Child entries go in a list that callers fill
 * through getChildren, since there is no setter or add method for them.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.util.LinkedList;
import java.util.List;

public class WapLink
{
	/**
	 * Final and created empty, so getChildren never returns null and the tree is built by adding
	 * to the returned list.
	 */
	private final List<WapLink> children = new LinkedList<WapLink>();
	
	private String imageFlag;
	private String linkId;
	private String name;
	private String orderValue;
	private String parentId;
	private String url;

	public List<WapLink> getChildren()
	{
		return children;
	}

	public String getImageFlag()
	{
		return imageFlag;
	}

	public String getLinkId()
	{
		return linkId;
	}

	public String getName()
	{
		return name;
	}

	public String getOrderValue()
	{
		return orderValue;
	}

	public String getParentId()
	{
		return parentId;
	}

	public String getUrl()
	{
		return url;
	}
	
	public void setImageFlag(String imageFlag)
	{
		this.imageFlag = imageFlag;
	}
	
	public void setLinkId(String linkId)
	{
		this.linkId = linkId;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setOrderValue(String orderValue)
	{
		this.orderValue = orderValue;
	}
	
	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
	
	@Override
	public String toString()
	{
		// Appending the children list calls each child's toString in turn, so printing one entry
		// prints its whole subtree.
		return "name: "	+ getName()
			+", URL: "			+ getUrl()
			+", link ID: "		+ getLinkId()
			+", parent ID: "	+ getParentId()
			+", order value: "	+ getOrderValue()
			+", image flag: "	+ getImageFlag()
			+", children: "		+ getChildren();
	}
}
