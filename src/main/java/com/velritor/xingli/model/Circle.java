package com.velritor.xingli.model;

import com.velritor.xingli.utils.IJson;
import com.velritor.xingli.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group ("circle") of the message board: its name, description, pictures, the energy of each
 * of the 12 signs in it, its topic and whether its posts are anonymous (1).
 */
public class Circle implements IJson, Serializable {
	private String name;
	private String desc;
	private String thumb;
	private String photo;
	private String largephoto;
	private double[] weights = new double[12];
	private String topic;
	private int anonymous;

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getThumb() {
		return thumb;
	}

	public String getPhoto() {
		return photo;
	}

	public String getLargephoto() {
		return largephoto;
	}

	public double[] getWeights() {
		return weights;
	}

	/** The topic that the group's posts carry; the new-post screen reads it as a String extra. */
	public String getTopic() {
		return topic;
	}

	public int getAnonymous() {
		return anonymous;
	}

	@Override
	public JSONObject toJsonObj() {
		return null;
	}

	/** Reads the keys that are present; "weights" comes as a string, as in Constellation. */
	@Override
	public void readFrom(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("name")) {
			name = jsonObject.getString("name");
		}
		if (!jsonObject.isNull("desc")) {
			desc = jsonObject.getString("desc");
		}
		if (!jsonObject.isNull("thumb")) {
			thumb = jsonObject.getString("thumb");
		}
		if (!jsonObject.isNull("photo")) {
			photo = jsonObject.getString("photo");
		}
		if (!jsonObject.isNull("largephoto")) {
			largephoto = jsonObject.getString("largephoto");
		}
		if (!jsonObject.isNull("weights")) {
			float[] values = StringUtils.getFloatArray(jsonObject.getString("weights"));
			weights = new double[values.length];
			for (int i = 0; i < values.length; i++) {
				weights[i] = values[i];
			}
		}
		if (!jsonObject.isNull("topic")) {
			topic = jsonObject.getString("topic");
		}
		if (!jsonObject.isNull("anonymous")) {
			anonymous = jsonObject.getInt("anonymous");
		}
	}
}
