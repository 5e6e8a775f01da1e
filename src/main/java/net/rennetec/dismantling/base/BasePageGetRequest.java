package net.rennetec.dismantling.base;

import net.rennetec.dismantling.Constants;

/**
 * A paged GET request: pageIndex (from 1) and pageSize are sent with the other fields.
 */
public class BasePageGetRequest extends BaseGetRequest {
    private int pageIndex = 1;
    private int pageSize = Constants.PAGE_SIZE;

    public BasePageGetRequest(String url) {
        super(url);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
