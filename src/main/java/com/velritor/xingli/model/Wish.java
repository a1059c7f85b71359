package com.velritor.xingli.model;

import java.io.Serializable;

/**
 * A wish: its time span, steps (action, one a line), text and pictures; time and text are what a
 * past wish shows in the list.
 */
public class Wish implements Serializable {
	public String time;
	public String text;
	private String start_time;
	private String end_time;
	private String action;
	private String content;
	private String image_phone;
	private String image1_phone;
	private String image2_phone;
	private String image3_phone;

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImage_phone(String image_phone) {
		this.image_phone = image_phone;
	}

	public String getImage1_phone() {
		return image1_phone;
	}

	public void setImage1_phone(String image1_phone) {
		this.image1_phone = image1_phone;
	}

	public String getImage2_phone() {
		return image2_phone;
	}

	public void setImage2_phone(String image2_phone) {
		this.image2_phone = image2_phone;
	}

	public String getImage3_phone() {
		return image3_phone;
	}

	public void setImage3_phone(String image3_phone) {
		this.image3_phone = image3_phone;
	}
}
