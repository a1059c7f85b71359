package com.velritor.xingli.utils;

/**
 * A third-party account as the sign-in platform reports it: its id, nickname, gender, icon, and
 * the platform type ("sina", "qq" or "douban").
 */
public class WithOpenID {
	private String openId;
	private String nickname;
	private String gender;
	private String icon;
	private String type;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
