/*
 * Shows a list of feedback issue entries in a RecyclerView, each row a text label with a check box
 * whose state comes from the entry's select flag. onCreateViewHolder inflates one row layout per
 * holder, and onBindViewHolder copies the entry's content and selection into it before calling the
 * overridable bindExtra hook. setData swaps the whole list and redraws every row. The check box
 * only mirrors the stored flag; nothing here writes a change back to the entry.
 */
package com.obtezo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.market.net.data.IssueContentInfo;
import com.obtezo.appstore.R;
import com.obtezo.market.utils.ListUtil;

import java.util.List;

public class FeedbackIssueContentAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private List<IssueContentInfo> issueContents;

    public FeedbackIssueContentAdapter(Context context, List<IssueContentInfo> schemeSecondaryCategories) {
        this.mContext = context;
        this.issueContents = schemeSecondaryCategories;
    }

    @Override
    public int getItemCount() {
        return ListUtil.getSize(issueContents);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever builds FeedbackIssueContentHolder.
        FeedbackIssueContentHolder holder = (FeedbackIssueContentHolder) viewHolder;
        IssueContentInfo infoModel = issueContents.get(position);
        holder.contentView.setText(infoModel.getContent());
        // The checked state is set on every bind, so a recycled row never keeps the previous
        // entry's tick.
        holder.checkBox.setChecked(infoModel.isSelect());

        // Runs after the base fields are filled, so a subclass override sees them and can
        // overwrite them.
        bindExtra(position, infoModel, holder);
    }

    // bind extra，subclass can override for extension
    protected void bindExtra(int position, IssueContentInfo infoModel, FeedbackIssueContentHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.zy_feedback_issue_content_item, parent, false);
        return new FeedbackIssueContentHolder(view);
    }

    public void setData(List<IssueContentInfo> issueContents) {
        this.issueContents = issueContents;
        // Full refresh: every visible row rebinds, since the new list is not compared with the old
        // one.
        notifyDataSetChanged();
    }

    /**
     * Nested in the adapter, so the adapter can read the private contentView and checkBox
     * directly.
     */
    public class FeedbackIssueContentHolder extends RecyclerView.ViewHolder {
        public LinearLayoutCompat layout;
        private TextView contentView;
        private CheckBox checkBox;

        public FeedbackIssueContentHolder(View view) {
            super(view);
            layout = (LinearLayoutCompat) view.findViewById(R.id.ll_issue_content_layout);
            contentView = (TextView) view.findViewById(R.id.tv_issue_content);
            checkBox = (CheckBox) view.findViewById(R.id.cb_issue_select);

        }

    }
}
