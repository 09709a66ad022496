/*
 * Response envelope whose payload is a list of T, alongside status and paging fields.
 */
package com.prileza.bean;

import java.util.List;

public class ResultList<T> {
	public int status;
	public String message;
	public String timestamp;
	public int total;
	public int size;
	public int page;
	public List<T> data;
}
