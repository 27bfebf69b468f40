/*
 * Draws a row of tab tags, each a TextView showing its page name. A tab whose isSelect value is 1
 * gets blue text on a light blue rounded background; any other gets dark text on the window
 * background color. Each bind builds a new background drawable and then calls the convert hook so
 * a subclass can adjust the row. setData replaces the list and redraws all tags.
 */
package com.obtezo.common.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.market.net.TabMenu;
import com.obtezo.appstore.R;
import com.obtezo.market.utils.ListUtil;

import java.util.List;

public class MainTabTagAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private List<TabMenu> mTabMenuDTOList;

    public MainTabTagAdapter(Context context, List<TabMenu> mTabMenuDTOList) {
        this.mContext = context;
        this.mTabMenuDTOList = mTabMenuDTOList;
    }

    @Override
    public int getItemCount() {
        return ListUtil.getSize(mTabMenuDTOList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MainTabTagHolder holder = (MainTabTagHolder) viewHolder;
        TabMenu tabMenu = mTabMenuDTOList.get(position);
        holder.tagText.setText(tabMenu.getPageName());
        // isSelect returns an int here, and only exactly 1 counts as selected; 0 or any other
        // value draws the unselected style.
        holder.tagText.setTextColor(ContextCompat.getColor(mContext, tabMenu.isSelect() == 1 ?
                R.color.zy_common_color_0B5BFB : R.color.zy_common_color_212125));
        // A fresh drawable per bind keeps rows from sharing one mutable background, where setColor
        // on a shared instance would recolor every tag using it. The radius of 60 is in pixels,
        // not dp, so the curve varies with screen density.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(60);
        drawable.setColor(ContextCompat.getColor(mContext, tabMenu.isSelect() == 1 ?
                R.color.color_1A0B5BFB : R.color.zy_window_background_color));
        holder.tagText.setBackground(drawable);
        // convert runs last, so a subclass override has the final say over text, color and
        // background.
        convert(position, tabMenu, holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_main_tag, parent, false);
        return new MainTabTagHolder(view);
    }

    public void setData(List<TabMenu> tabMenuList) {
        this.mTabMenuDTOList = tabMenuList;
        notifyDataSetChanged();
    }

    /**
     * Empty by default; subclasses override it to add per-tag behavior.
     */
    protected void convert(int position, TabMenu tabMenu, MainTabTagHolder holder) {
    }

    public class MainTabTagHolder extends RecyclerView.ViewHolder {
        public TextView tagText;

        public MainTabTagHolder(View view) {
            super(view);
            tagText = (TextView) view.findViewById(R.id.zy_tag_content);
        }

    }
}
