/*
 * Adds to the server status an abstract getData that returns one page's items.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import java.util.List;

public abstract class PagedData<T> extends ServerStatus {
    public abstract List<T> getData();

}
