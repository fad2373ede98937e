/*
 * Mutable holder pairing a player's uid, nickname, score and data value.
 */
package com.tencent.mbox.cp;

public class PlayerInfo {
	public String uid;
	public String nickName;
	public int score;
	public String dataValue;

}
