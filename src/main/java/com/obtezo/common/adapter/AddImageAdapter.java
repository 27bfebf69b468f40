/*
 * Shows upload items as thumbnail slots in a RecyclerView. An item with no data becomes an add
 * tile, and an item with data shows its upload state (loading GIF with cover, retry button, or
 * failure icon) plus a delete button. Every user action goes to ImageActionListener with the
 * holder's layout position; the adapter never edits the list itself. setList must supply the list
 * before any bind. A bind with a non-empty payload refreshes only the state views and skips the
 * Glide reload unless the failure icon is showing.
 */
package com.obtezo.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obtezo.appstore.R;
import com.obtezo.market.ad.base.utils.DensityUtil;
import com.obtezo.market.utils.ListUtil;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import upload.UploadItem;

public class AddImageAdapter extends RecyclerView.Adapter {

    private final Context context;

    /**
     * Read on every bind and count; setList swaps it without notifying, so the host must refresh
     * the adapter after replacing or changing it.
     */
    private List<UploadItem> images;

    private ImageActionListener listener;

    /**
     * The host must apply add, retry and delete to its own list and notify the adapter, because
     * these callbacks do not change the adapter.
     */
    public interface ImageActionListener {

        void addImage();

        void reUploadImage(int position);

        void delImage(int position);
    }

    public AddImageAdapter(Context context, ImageActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A full bind always passes loadImage true, so the thumbnail is fetched again through
        // Glide.
        bindImage(((ViewHolder) holder), images.get(position), true);
    }

    /**
     * Holders are recycled, so each branch sets every overlay's visibility explicitly rather than
     * relying on the inflated defaults.
     */
    @SuppressLint("CheckResult")
    private void bindImage(@NonNull ViewHolder holder, UploadItem imageBean, boolean loadImage) {

        //没有图片数据显示为添加按钮
        if (imageBean.getData() == null) {
            // 设置按钮隐藏
            holder.deleteButton.setVisibility(View.GONE);
            // Hides the loading, cover and retry views a recycled holder may still show from an
            // earlier uploading or failed item.
            holder.loadingView.setVisibility(View.GONE);
            holder.coverView.setVisibility(View.GONE);
            holder.reUploadButton.setVisibility(View.GONE);

            // 设置图片为默认加号
            holder.image.setImageResource(R.drawable.image_show_piceker_add);
            holder.image.setPadding(0, 0, 0, 0);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fires addImage only while the delete button is hidden, which is while this
                    // slot still shows the add state.
                    if (holder.deleteButton.getVisibility() == View.GONE) {
                        listener.addImage();
                    }
                }
            });
        } else {
            try {
                // A new GifDrawable is decoded on each bind; its constructor can throw
                // IOException, which skips everything else in this branch.
                GifDrawable gifDrawable = new GifDrawable(context.getResources(), R.drawable.ic_upload_loading);
                holder.loadingView.setImageDrawable(gifDrawable);
                holder.deleteButton.setVisibility(View.VISIBLE);

                if (imageBean.isUploading()) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.coverView.setVisibility(View.VISIBLE);
                    holder.reUploadButton.setVisibility(View.GONE);
                    //上传中
                } else if (imageBean.isUploadSuccess()) {
                    holder.loadingView.setVisibility(View.GONE);
                    holder.coverView.setVisibility(View.GONE);
                    holder.reUploadButton.setVisibility(View.GONE);
                    // The loading view is hidden, so the GIF animation is stopped.
                    gifDrawable.stop();
                } else if (imageBean.isUploadFailed()) {
                    holder.loadingView.setVisibility(View.GONE);
                    holder.coverView.setVisibility(View.GONE);
                    holder.reUploadButton.setVisibility(View.VISIBLE);
                    gifDrawable.stop();
                    holder.image.setImageResource(R.drawable.icon_upload_fail);
                    // Records that the failure drawable replaced the thumbnail, so a later payload
                    // rebind knows it must load the real image again.
                    holder.showsFailIcon = true;
                }

                // The lambdas read the layout position at click time, so an item that moved after
                // binding reports its current position.
                holder.reUploadButton.setOnClickListener(v -> onReUploadClick(holder, v));
                holder.deleteButton.setOnClickListener(v -> onDeleteClick(holder, v));

                // loadImage is false for payload rebinds, which update only the state views and
                // keep the image already shown, unless the failure icon has replaced it.
                if ((loadImage || holder.showsFailIcon) && !imageBean.isUploadFailed()) {
                    // Example: a failed item starts uploading again and rebinds with a payload, so
                    // loadImage is false, showsFailIcon is true and the item is not failed; the
                    // image reloads and the flag clears.
                    holder.showsFailIcon = false;
                    RequestOptions requestOptions = new RequestOptions();
                    // CenterCrop runs first and RoundedCorners second, so the 12dp corners round
                    // the cropped bounds.
                    requestOptions.transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DensityUtil.INSTANCE.dp2px(context, 12))));
                    Glide.with(context).load(imageBean.getPath()).apply(requestOptions).into(holder.image);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void onReUploadClick(ViewHolder holder, View view) {
        // getLayoutPosition can be RecyclerView.NO_POSITION (-1) when the holder is not laid out;
        // the listener receives it unchanged.
        listener.reUploadImage(holder.getLayoutPosition());
    }

    private void onDeleteClick(ViewHolder holder, View view) {
        listener.delImage(holder.getLayoutPosition());
    }

    @Override
    public int getItemCount() {
        return ListUtil.getSize(images);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Payload contents are never inspected; any non-empty payload list gets the light rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindImage(((ViewHolder) holder), images.get(position), false);
        }
    }

    public void setList(List<UploadItem> imageBeans) {
        // Keeps the caller's list reference, so later changes to that list show up on the next
        // bind.
        this.images = imageBeans;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private GifImageView loadingView;

        private View coverView;

        private ImageView deleteButton;

        private ImageView reUploadButton;

        private ImageView image;

        /**
         * Kept per holder, so it stays with the holder when RecyclerView recycles it for another
         * item.
         */
        private boolean showsFailIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            coverView = itemView.findViewById(R.id.view_imageCover);
            reUploadButton = itemView.findViewById(R.id.iv_reUpload);
            deleteButton = itemView.findViewById(R.id.iv_del);
            loadingView = itemView.findViewById(R.id.iv_loading);
        }
    }

}
