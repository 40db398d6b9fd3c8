// Stand-in for the Baidu search SDK's SearchResult: the outcome of a search, as an error number.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        AMBIGUOUS_ROURE_ADDR
    }

    public ERRORNO error;
}
