package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list: the items and the paging numbers the server sends with them.
 */
public class Pager<T> implements Serializable {
    private List<T> list;
    private Integer pageNumber;
    private Integer pageCount;
    private Integer rowCount;

    public List<T> getList() {
        return list;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public Integer getRowCount() {
        return rowCount;
    }
}
