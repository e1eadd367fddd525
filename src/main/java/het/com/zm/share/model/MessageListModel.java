/*
 * Pairs one page of messages with its PagerModel paging state.
 */
package het.com.zm.share.model;

import java.util.List;

/**
 * 一页站内消息和分页信息
 */
public class MessageListModel {
    private List<MessageModel> list;
    private PagerModel pager;

    public List<MessageModel> getList() {
        return list;
    }

    public PagerModel getPager() {
        return pager;
    }
}
