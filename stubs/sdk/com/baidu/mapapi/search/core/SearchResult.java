/*
 * Stand-in for the Baidu map SDK's SearchResult: the outcome of a search, with its error code.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error;
}
