package com.velritor.xingli.model;

import java.io.Serializable;

/**
 * A row of the region table: a province, city or district, with its parent and children.
 */
public class Area implements Serializable {
	private Integer id;
	private String title;
	private Integer parentId;
	private Integer child;
	private String arrParentId;
	private String arrChildId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public void setChild(Integer child) {
		this.child = child;
	}

	public void setArrParentId(String arrParentId) {
		this.arrParentId = arrParentId;
	}

	public void setArrChildId(String arrChildId) {
		this.arrChildId = arrChildId;
	}
}
