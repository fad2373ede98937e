/*
 * Declares an empty class with no fields or methods.
 */
package com.tencent.mbox.cp;

public class OppUserInfo {
}
