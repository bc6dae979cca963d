/*
 * Endpoint strings built by appending path segments to one base, which must be declared first to
 * be set.
 */
package com.talsavel.mpix;

public final class ServiceUrls {
	private static String baseUrl = "http://api.example/data/";
	public static String catalogsUrl = baseUrl + "getcatalogs/";
	public static String albumUrl = baseUrl + "getalbum/";
	public static String imageUrl = baseUrl + "getimage/";
	public static String serviceHost = "api.example:8990";
}
