/*
 * Plain holder for one shop comment's author name, text and time.
 */
package com.pririria.app.Barcode.common;

/**
 * Comment data of shop
 * 
 */
public final class CommentItem {
	
	public String name;
	public String content;
	public String time;
}
