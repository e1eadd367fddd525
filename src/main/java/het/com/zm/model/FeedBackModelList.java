/*
 * Holds one page of feedback entries together with this package's PagerModel paging state.
 */
package het.com.zm.model;

import java.util.List;

/**
 * 一页意见反馈和分页信息
 */
public class FeedBackModelList {
    private List<FeedBackModel> list;
    private PagerModel pager;

    public List<FeedBackModel> getList() {
        return list;
    }

    public PagerModel getPager() {
        return pager;
    }
}
