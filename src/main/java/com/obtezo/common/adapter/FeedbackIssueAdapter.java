/*
 * Lists feedback issues, each row showing a title above a two-column grid of content options
 * driven by its own FeedbackIssueContentAdapter subclass. Tapping an option makes a single choice
 * within that issue by writing the select flags into the IssueContentInfo objects held in issues,
 * then passing the list back to the inner adapter with setData. getIssues exposes the same list,
 * so the flags can be read there.
 */
package com.obtezo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.market.net.data.FeedbackIssueBto;
import com.market.net.data.IssueContentInfo;
import com.obtezo.appstore.R;
import com.obtezo.market.utils.ListUtil;

import java.util.List;

public class FeedbackIssueAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List<FeedbackIssueBto> issues;

    public FeedbackIssueAdapter(Context context, List<FeedbackIssueBto> issues) {
        this.context = context;
        this.issues = issues;
    }

    public List<FeedbackIssueBto> getIssues() {
        return issues;
    }

    @Override
    public int getItemCount() {
        return ListUtil.getSize(issues);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedbackIssueHolder issueHolder = (FeedbackIssueHolder) holder;
        FeedbackIssueBto issue = issues.get(position);

        issueHolder.titleView.setText(issue.getIssueTitle());
        // A new GridLayoutManager with 2 spans and a new inner adapter are created on every bind,
        // replacing the previous grid of a recycled row.
        issueHolder.contentView.setLayoutManager(new GridLayoutManager(context, 2));
        FeedbackIssueContentAdapter adapter = new FeedbackIssueContentAdapter(context, issue.getIssueContentList()){
            @Override
            protected void bindExtra(int contentPosition, IssueContentInfo info, FeedbackIssueContentAdapter.FeedbackIssueContentHolder holder) {
                // position is the outer issue index captured at bind time, and contentPosition is
                // the option's index within that issue.
                holder.layout.setOnClickListener(view -> selectIssueContent(position, contentPosition, view));
            }

            // Single choice: clears the other entries and toggles the clicked one
            private void selectIssueContent(int position, int contentPosition, View view) {
                List<IssueContentInfo> issueContentList = FeedbackIssueAdapter.this.issues.get(position).getIssueContentList();
                for (int i = 0; i < issueContentList.size(); i++) {
                    if(i != contentPosition) {
                        issueContentList.get(i).setSelect(false);
                    }
                }
                // Tapping an already selected option clears it. With options 0 to 2 and option 1
                // selected, tapping 1 leaves none selected, while tapping 2 leaves only 2
                // selected.
                issueContentList.get(contentPosition).setSelect(!issueContentList.get(contentPosition).isSelect());
                setData(issueContentList);
            }
        };

        issueHolder.contentView.setAdapter(adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zy_feedback_issue_item, parent, false);
        return new FeedbackIssueHolder(view);
    }

    public class FeedbackIssueHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        private RecyclerView contentView;

        public FeedbackIssueHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_issue_title);
            this.contentView = (RecyclerView) itemView.findViewById(R.id.rv_issue_content);
        }
    }
}
