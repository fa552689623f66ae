/*
 * Holds one page of game items together with a per-page game count; both are set through the
 * constructor and can be replaced later through setters.
 */
package com.vivo.vs.bean;

import java.util.List;

/**
 * Description :game all List
 */
public class CpBean {
    /**
     * The count is stored on its own and is not checked against the size of the item list.
     */
    private int pageGameCount;
    private List<CpItemBean> cpItemBeans;

    public CpBean(int pageGameCount, List<CpItemBean> cpItemBeans) {
        this.pageGameCount = pageGameCount;
        this.cpItemBeans = cpItemBeans;
    }

    public int getPageGameCount() {
        return pageGameCount;
    }

    public void setPageGameCount(int pageGameCount) {
        this.pageGameCount = pageGameCount;
    }

    public List<CpItemBean> getCpItemBeans() {
        return cpItemBeans;
    }

    public void setCpItemBeans(List<CpItemBean> cpItemBeans) {
        this.cpItemBeans = cpItemBeans;
    }
}
