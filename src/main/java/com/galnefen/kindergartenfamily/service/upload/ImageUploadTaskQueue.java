/*
 * Keeps pending upload tasks in one process-wide map keyed by each task's API URL. The map keeps
 * insertion order, so peek and remove work first-in first-out. Each add or addAll asks Android to
 * start UploadService, which can then take tasks from the queue.
 */
package com.galnefen.kindergartenfamily.service.upload;

import android.content.Context;
import android.content.Intent;

import com.galnefen.kindergartenfamily.service.UploadService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageUploadTaskQueue extends LinkedHashMap<String , Task<SingleTaskCallback>>{
	
	private static final long serialVersionUID = 90129010109298102L;
	private static ImageUploadTaskQueue IUTQ;
	private Context context;
	private ImageUploadTaskQueue(Context cxt) {
		this.context = cxt;
	}

	public static ImageUploadTaskQueue create(Context cxt){
		// Only the first call's context is kept. Later calls return the existing queue and ignore
		// their argument.
		IUTQ=IUTQ==null?new ImageUploadTaskQueue(cxt):IUTQ;
		return IUTQ;
	}
	/**
	 * add a Upload Task
	 * @param task
	 */
	public void add(Task<SingleTaskCallback> task){
		// Re-adding an existing key replaces the task but keeps its original place in the order.
		this.put(task.getAPIUrl().toString(), task);
		this.startService();
	}
	/**
	 * add lots of Upload Task
	 * @param tasks
	 */
	public void addAll(List<Task<SingleTaskCallback>> tasks){
		for(Task<SingleTaskCallback> tsk: tasks){
			this.put(tsk.getAPIUrl().toString(), tsk);
		}
		// The service is started once per batch, even when the list is empty.
		this.startService();
	}
	/**
	 * get one of Task,from the top of the LinkedHashmap
	 * @return Task<SingleTaskCallback>
	 */
	public Task<SingleTaskCallback> peek(){
		// Returns null when the queue is empty.
		return getTopValue();
	}
	/**
	 * remove the top one from the LinkedHashMap
	 */
	public void remove(){
		// On an empty queue the key is null. Keys come from toString and are never null, so
		// nothing is removed.
		this.remove(getTopKey());
	}
	
	private Task<SingleTaskCallback> getTopValue(){
		Iterator<Map.Entry<String,Task<SingleTaskCallback>>> iterator = entrySet().iterator();
		return iterator.hasNext()?iterator.next().getValue():null;
	}
	
	private String getTopKey(){
		Iterator<Map.Entry<String,Task<SingleTaskCallback>>> iterator = entrySet().iterator();
		return iterator.hasNext()?iterator.next().getKey():null;
	}
	
	private void startService(){
		context.startService(new Intent(context,UploadService.class));
	}
	
	/**
	 * Copies the tasks into a new list in queue order, so later queue changes don't alter it.
	 */
	public List<Task<SingleTaskCallback>> toList(){
		Iterator<Map.Entry<String,Task<SingleTaskCallback>>> iterator = entrySet().iterator();
		List<Task<SingleTaskCallback>> list = new ArrayList<Task<SingleTaskCallback>>();
		while(iterator.hasNext())
			list.add(iterator.next().getValue());
		return list;
	}
}
