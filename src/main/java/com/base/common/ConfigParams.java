/*
 * Shared constants; STATUS and MESSAGE name the JSON fields that SendActtionTool reads from every
 * response.
 */
package com.base.common;

public class ConfigParams {
	/**
	 * 密钥
	 */
	public static final String SOURCE_SECRET = "YOUR_SOURCE_SECRET";
	/**
	 * 服务器回传的status字段
	 */
	public static final String STATUS = "status";
	/**
	 * 服务器回传的message字段
	 */
	public static final String MESSAGE = "message";
	
}
