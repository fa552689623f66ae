/*
 * Base for parsers that turn a JSON response string into a typed result, sharing the code, msg and
 * data key names.
 */
package com.vivo.vimlib.bean.parse;

/**
 * 返回json数据基类
 */
public abstract class BaseJsonParser<T> {
	protected static final String COMMON_CODE = "code";
	protected static final String COMMON_MSG = "msg";
	protected static final String COMMON_DATA = "data";

	public static final int COMMON_CODE_SUCCESS = 0;// 0表示成功
	public abstract T parseData(String data);
}
