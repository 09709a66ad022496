/*
 * Response envelope with paging, praise and comment fields and one payload of type T.
 */
package com.prileza.bean;

public class ResultBean<T> {
	public int status;
	public String message;
	public String timestamp;
	public int total;
	public int size;
	public int page;
	public int praiseCount;
	public String commentId;
	public int commentCount;
	public T data;
}
