/*
 * Serializable paging state of a list: the current page index and whether another page follows.
 */
package het.com.zm.model;

import java.io.Serializable;

/**
 * 列表的分页信息
 */
public class PagerModel implements Serializable {
    private int pageIndex;
    private boolean hasNextPage;

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
