/*
 * Shared list item size in pixels; Resources may shrink both at startup.
 */
package com.talsavel.mpix;

public final class Layout {
	public static int itemHeight = 25;
	public static int itemWidth = 25;
}
