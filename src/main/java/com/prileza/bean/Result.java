/*
 * Response envelope with status, paging counts and a SearchData payload typed by T and R.
 */
package com.prileza.bean;

public class Result<T, R> {

	public int status;
	public String message;
	public String timestamp;
	public int total;
	public int size;
	public int page;
	public SearchData<T, R> data;
	
}
