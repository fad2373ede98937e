package com.tencent.mbox.cp;

/** Receives the result items of MBox requests: id 3 upload, 7 user info, 9 feed list. */
public interface InfoListener {
	/**
	 * id is 3, 7 or 9 as listed above. info carries the code and the message.
	 */
	void onResult(int id, ResponseInfo info);
}
