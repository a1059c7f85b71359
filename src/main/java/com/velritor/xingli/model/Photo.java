package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An uploaded picture as the upload reply gives it: the shown photo, the large one, the stored
 * file, and for a post's appendix its path, type and name.
 */
public class Photo implements IJson, Serializable {
	private String pic;
	private String photo;
	private String large;
	private String file;
	private String afile;
	private String atype;
	private String aname;

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPhoto() {
		return photo;
	}

	public String getLarge() {
		return large;
	}

	public String getFile() {
		return file;
	}

	public String getAfile() {
		return afile;
	}

	public String getAtype() {
		return atype;
	}

	public String getAname() {
		return aname;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	/** Reads the keys that are present. */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("photo")) {
			photo = jsonObject.getString("photo");
		}
		if (!jsonObject.isNull("large")) {
			large = jsonObject.getString("large");
		}
		if (!jsonObject.isNull("file")) {
			file = jsonObject.getString("file");
		}
		if (!jsonObject.isNull("afile")) {
			afile = jsonObject.getString("afile");
		}
		if (!jsonObject.isNull("atype")) {
			atype = jsonObject.getString("atype");
		}
		if (!jsonObject.isNull("aname")) {
			aname = jsonObject.getString("aname");
		}
	}
}
