package com.tencent.mbox.cp;

public class UserInfo {
	/** nickName */
	public String a;
	/** sex 0..2, age, score, win, lost */
	public int b;
	public int c;
	public int d;
	public int e;
	public int f;
}
