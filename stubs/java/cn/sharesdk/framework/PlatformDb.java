/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb, written for this app: the account a
 * Platform is signed in with (id, name, icon, gender, token). Empty until an authorisation succeeds.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private final String platformName;
	private String userId;
	private String userName;
	private String userIcon;
	private String userGender;
	private String token;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	synchronized void set(String userId, String userName, String userIcon, String userGender) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userGender = userGender;
		this.token = userId == null ? null : platformName + "-token-" + userId;
	}

	synchronized void clear() {
		set(null, null, null, null);
	}

	public synchronized String getUserId() {
		return userId;
	}

	public synchronized String getUserName() {
		return userName;
	}

	public synchronized String getUserIcon() {
		return userIcon;
	}

	/** "m", "f", or null when the host gave none. */
	public synchronized String getUserGender() {
		return userGender;
	}

}
