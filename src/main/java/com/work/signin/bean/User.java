/*
 * Holds the logged-in user's id, name and integral in one shared instance. getInstance creates it
 * on the first call and returns the same object after that.
 */
package com.work.signin.bean;

/**
 * 当前登录用户，全应用一个实例
 *
 */
public class User {

	private static User instance;

	private int userId;
	private String userName;
	private int integral;

	public static User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

}
