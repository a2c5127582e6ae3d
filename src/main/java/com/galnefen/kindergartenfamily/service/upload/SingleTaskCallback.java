package com.galnefen.kindergartenfamily.service.upload;

/**
 * Receives one upload's progress percentage, success or failure, each keyed by the task's API URL.
 */
public interface SingleTaskCallback{
	
	public void onSuccess(String APIUrl);
	
	public void onFailed(String APIUrl);
	
	public void onUpload(String APIUrl, int progress);
}
