package com.brivitor.infinitywar.utils.sns;

/**
 * 社群好友帳號
 */
class SNSAccount {
	/**
	 * Nothing checks these fields; name may stay null and id zero until assigned.
	 */
	public String name;	// 名稱
	public long id;	// 編號
}
