/*
 * A keyed unit of work that runs with a caller-supplied callback.
 */
package com.galnefen.kindergartenfamily.ui.service.upload;

public interface Task<T> {

    String getKey();

    Object getTaskInfo();

    void excute(T t);
}
