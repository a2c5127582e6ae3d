package com.galnefen.kindergartenfamily.service.upload;

/**
 * An upload job that is run with a callback of type T and identified by its API URL, title and
 * local path.
 */
public interface Task<T> {
	void excute(T t);
	String getAPIUrl();
	String getTitle();
	String getLocalPath(); 
}
