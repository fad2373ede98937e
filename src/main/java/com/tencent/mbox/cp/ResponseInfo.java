package com.tencent.mbox.cp;

/** A result item: code 0 = success, msg is shown to the player. */
public class ResponseInfo {
	private int code;
	private String msg;

	/**
	 * subCode is accepted but not kept. Only code and msg are stored.
	 */
	public ResponseInfo(int code, int subCode, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return msg;
	}
}
