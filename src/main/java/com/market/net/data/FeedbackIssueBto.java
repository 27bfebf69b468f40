/*
 * Pairs a feedback issue title with its choices, both set once in the constructor. There are no
 * setters, and the list passed in is kept and returned as is.
 */
package com.market.net.data;

import java.util.List;

/** A feedback issue: its title and the choices under it. */
public class FeedbackIssueBto {
    private String issueTitle;
    private List<IssueContentInfo> issueContentList;

    public FeedbackIssueBto(String issueTitle, List<IssueContentInfo> issueContentList) {
        this.issueTitle = issueTitle;
        this.issueContentList = issueContentList;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public List<IssueContentInfo> getIssueContentList() {
        return issueContentList;
    }
}
