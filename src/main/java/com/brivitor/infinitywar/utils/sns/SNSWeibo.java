/*
 * Exposes Weibo sign-in as static calls: init passes setup to the native initJNI, and UseSNSWeibo
 * returns false, so Login and Logout return before doing anything, Logged always reports false and
 * onActivityResult ignores its arguments.
 */
package com.brivitor.infinitywar.utils.sns;

import android.content.Intent;

import app.diagnostics.Logger;

/**
 * Weibo資訊
 */
public abstract class SNSWeibo {

	/**
	 * 初始化微博API
	 */
	public static void init() {
		initJNI();
	}
	
	/**
	 * 微博登入
	 */
	public static void Login(boolean reauth) {
		if(!UseSNSWeibo()) {
			return;
		}
	}
	
	public static boolean Logged() {
		return(false);
	}
	
	public static void Logout() {
		if(!UseSNSWeibo()) {
			return;
		}
		Logger.logInfo("SNSWeibo",  "Weibo Logout"); 
	}
	
	public static void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
	}
	
	/**
	 * 是否使用微博
	 */
	public static boolean UseSNSWeibo() {
		return false;
	}
	
	/**
	 * Native
	 */
	private static native void initJNI();
}
