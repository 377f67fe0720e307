package com.brivitor.infinitywar.utils.sns;

/**
 * 微博連接令牌
 */
class SNSAccount {
	/**
	 * Nothing checks these fields; token may stay null and expiresAt zero until assigned.
	 */
	public String token;	// 令牌
	public long expiresAt;	// 有效時間
}
