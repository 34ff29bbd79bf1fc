/*
 * Holds the request-type string sent as reqType with bank-card payments.
 */
package com.pelrevex.main.payment;

public class ReqType {
	public static final String APP_ANDROID_QUICK = "APP_ANDROID_QUICK";
}
