/*
 * Serializable holder for one media entry: path, size, width, height and several date forms kept
 * as strings, plus a long timestamp and a char array. Each method reads or writes one field
 * directly, with no checks or conversion. Some similar names map to different fields, as noted
 * below.
 */
package com.rendatra.cleaner.module.deepclean.model;

import java.io.Serializable;

public class Album implements Serializable {

	private boolean isCheckItem;

	private String hour;

	/**
	 * Public flag with no accessor, separate from the private isCheckItem behind setCheckItem and
	 * isCheckItem.
	 */
	public boolean isCheckSwitch;


	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	private String dateRecently;

	/**
	 * Writes dateformat1, a String separate from the char[] dateformat that getDateformat returns.
	 */
	public void setDateFormat(String dateformat)
	{
		this.dateformat1 = dateformat;

	}
	private String dateformat1;

	/**
	 * Keeps the raw long that getDateNoFull returns; no formatting happens here.
	 */
	public void setDateNoFomat(long date)
	{
		this.dateNoFull = date;

	}
	private long dateNoFull;

	private char[] dateformat;
	/**
	 * Stores the caller's array reference, so later edits to that array show through
	 * getDateformat.
	 */
	public void setDatefomat(char[] dateNoFomat)
	{
		this.dateformat = dateNoFomat;

	}
	private String fulltime;
	private String typeImage;
	private String imageType;
	private String size1;
	private String year;

	public String getDateRecently() {
		return dateRecently;
	}

	public void setDateRecently(String dateRecently) {
		this.dateRecently = dateRecently;
	}

	public void setCheckItem(boolean checkItem) {
		isCheckItem = checkItem;
	}

	public boolean isCheckItem() {
		return isCheckItem;
	}

	private String pathFull;
	private String heightFull;

	public String getPathFull() {
		return pathFull;
	}

	public void setPathFull(String pathFull) {
		this.pathFull = pathFull;
	}

	public void setHeightFull(String heightFull) {
		this.heightFull = heightFull;
	}

	public void setTypeImage(String typeImage)
	{
		this.typeImage = typeImage;

	}

	public long getDateNoFull(){
		return dateNoFull;
	}
	private String path;
	private String date;
	private String size;
	private String width;
	private String height;
	private String extra;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getFullTime() {
		return fulltime;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setFullTime(String fulltime) {
		this.fulltime = fulltime;
	}

	/**
	 * Writes imageType, not the typeImage field that setTypeImage writes.
	 */
	public void typeImage(String image) {
		this.imageType = image;
	}

	/**
	 * Writes size1; getSize and setSize use the separate size field.
	 */
	public void setSize1(String size)
	{
		this.size1 = size;

	}

	public void setyear(String year)
	{
		this.year = year;

	}


	public char[] getDateformat() {
		return dateformat;
	}
}
