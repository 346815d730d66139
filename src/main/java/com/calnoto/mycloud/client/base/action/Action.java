package com.calnoto.mycloud.client.base.action;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Id and name shared by requests and responses; the name is the "action" property that Jackson
 * reads the subtype from.
 */
public class Action {

	private Long id;
	private String name;

	public Action() {
	}

	public Action(final Long id, final String name) {
		this.id = id;
		this.name = name;
	}

	// Subclasses give the id its wire name ("request-id" or "response-id").
	public Long getId() {
		return id;
	}

	/**
	 * The wire key is "action", and the serializer picks its mapping route by this name.
	 */
	@JsonProperty( "action" )
	public String getName() {
		return name;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "id: " + getId() + ", name: " + getName();
	}
}
