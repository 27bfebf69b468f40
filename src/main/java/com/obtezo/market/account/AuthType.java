/*
 * Two authorization types, each carrying the response type string returned by getResponseType.
 * fillIntent writes the constant name into the auth_type extra, and fromIntent reads it back with
 * valueOf.
 */
package com.obtezo.market.account;

import android.content.Intent;

import util.Logger;

/**
 * 授权的类型
 */
public enum AuthType {

	/** 返回授权码 */
	AUTH_CODE("code"),

	/** 返回访问令牌 */
	AUTH_TOKEN("token");

	AuthType(String responseType) {
		this.responseType = responseType;
	}

	/**
	 * An unknown name is logged and yields null.
	 */
	public static AuthType fromIntent(Intent intent) {
		String type = intent.getStringExtra("auth_type");
		AuthType authType = null;
		try {
			authType = valueOf(type);
		} catch (IllegalArgumentException e) {
			Logger.logException(e);
		}
		return authType;
	}

	String responseType = "token";

	public void fillIntent(Intent intent) {
		intent.putExtra("auth_type", name());
	}

	public String getResponseType() {
		return responseType;
	}
}
