/*
 * Pairs a menu title with one of the three TAG_ constants, so a click handler can branch on
 * getTAG().
 */
package com.vivo.vs.mine.bean.requestbean;

public class Menubean {

    /**
     * Tag values are not checked by the constructor or the setter, so any int can be stored.
     */
    public static final int TAG_REPORT = 1;
    public static final int TAG_ADD_TO_BLACKLIST = 2;
    public static final int TAG_REMOVE_FROM_BLACKLIST= 3;

    private int mTag;
    private String mTitle;

    public Menubean(int tag, String title) {
        mTag = tag;
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTAG() {
        return mTag;
    }

    public void setTAG(int tag) {
        mTag = tag;
    }


}
