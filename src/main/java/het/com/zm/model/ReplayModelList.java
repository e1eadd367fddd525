/*
 * A Serializable holder for a list of ReplayModel items and a PagerModel. Both fields stay null
 * until their setters are called.
 */
package het.com.zm.model;

import java.io.Serializable;
import java.util.List;

public class ReplayModelList implements Serializable {

    private List<ReplayModel> list;
    private PagerModel pager;

    public List<ReplayModel> getList() {
        return list;
    }

    public void setList(List<ReplayModel> list) {
        this.list = list;
    }

    public PagerModel getPager() {
        return pager;
    }

    public void setPager(PagerModel pager) {
        this.pager = pager;
    }

}
