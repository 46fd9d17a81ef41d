/*
 * Holds a user's login account, uid, display account and adult flag, read and written only through
 * its getters and setters.
 */
package com.lanrato.h5gamessdk.model;

public class SQUserInfo {

	private String login_account;
	private String uid;
	private String show_account;
	/**
	 * Stays false until setAdult is called.
	 */
	private boolean isAdult = false;


	public String getShow_account() {
		return show_account;
	}

	public void setShow_account(String show_account) {
		this.show_account = show_account;
	}

	public boolean isAdult() {
		return isAdult;
	}

	public void setAdult(boolean adult) {
		isAdult = adult;
	}

	public String getLogin_account() {
		return login_account;
	}

	public void setLogin_account(String login_account) {
		this.login_account = login_account;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
