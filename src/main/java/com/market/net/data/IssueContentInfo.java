/*
 * Holds one choice's text, fixed at construction, and a selected flag that starts false and is the
 * only field that can change.
 */
package com.market.net.data;

/** One choice of a feedback issue, and whether the user picked it. */
public class IssueContentInfo {
    private String content;
    private boolean select;

    public IssueContentInfo(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
