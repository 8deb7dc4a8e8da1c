/*
 * Bean for an organization-structure entry; PartyServiceImpl fills id, name and path by matching
 * its SQL column aliases to these property names.
 */
package com.lc.ibps.api.base.model;

public class PartyEntity {

	private String id;
	private String name;
	private String path;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
