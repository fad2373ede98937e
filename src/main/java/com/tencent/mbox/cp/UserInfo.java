package com.tencent.mbox.cp;

/**
 * Plain holder with public fields, which stay null or 0 until filled.
 */
public class UserInfo {
	/** nickName */
	public String nickName;
	/** sex 0..2, age, score, win, lost */
	public int sex;
	public int age;
	public int score;
	public int wins;
	public int losses;
}
