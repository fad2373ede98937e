package com.tencent.mbox.cp;

public class PlayerInfo {
	public String a;
	public String b;
	public int c;
	public String d;

}
