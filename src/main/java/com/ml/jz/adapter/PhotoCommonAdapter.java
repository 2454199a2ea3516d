/*
 * Lays out rows of photos in a RecyclerView, optionally with a header, a footer and an empty-state
 * view around them. Each PhotoSizeHolder in photoRows is one row: its getHeight() value picks the
 * row layout through getItemViewType and onCreateViewHolder, and onBindViewHolder sizes that row's
 * image views to fill the screen width. getEmptyType, getItemCount, getItemViewType and
 * getPhotoIndex share one position scheme: header first, then photo rows, then footer. When there
 * are no rows and an empty layout is set, they switch to a separate header/empty-view scheme.
 */
package com.ml.jz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.meelinked.jz.R;
import com.ml.jz.base.BaseApplication;
import com.ml.jz.bean.PhotoSizeUrl;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import app.ui.photo.PhotoClickListener;
import photo.model.PhotoSizeHolder;
import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoCommonAdapter<T extends PhotoSizeUrl> extends RecyclerView.Adapter<PhotoCommonAdapter.PhoneHolderView> {

    /**
     * Used directly as item views. Each counts as one item only when it is set and has at least
     * one child.
     */
    public LinearLayout headerLayout;
    public LinearLayout footerLayout;
    public FrameLayout emptyLayout;

    /**
     * Gap in pixels used as the end margin after every photo but the last in a row. It is also
     * subtracted from the screen width once per gap.
     */
    public int spacing;
    /**
     * Applied to the row's content view only when it is non-zero.
     */
    public int backgroundColor;

    //是否显示占位图
    public boolean showPlaceholder = true;
    /**
     * Passed on, together with showPlaceholder, to ImageLoader.loadImageWithSize for every photo.
     */
    public boolean centerCrop = false;

    /**
     * One entry per displayed photo row. When it is empty, getEmptyType may switch the adapter
     * into its empty state.
     */
    public List<PhotoSizeHolder> photoRows = new ArrayList<>();

    /**
     * Only read in the empty state. There, together with a non-empty header, it puts the header
     * before the empty view.
     */
    public boolean hasLoadMore;
    public boolean hasEmptyLayout = true;

    public PhotoClickListener onPhotoItemClickListener;

    public void setSpacing(int spacing, int backgroundColor) {
        this.spacing = spacing;
        this.backgroundColor = backgroundColor;
    }
    public PhotoCommonAdapter() {
        super();
        new ArrayList<>();
    }

    public int getHeaderCount() {
        return (null == headerLayout || headerLayout.getChildCount() == 0) ? 0 : 1;
    }
    public int getFooterCount() {
        return (null == footerLayout || footerLayout.getChildCount() == 0) ? 0 : 1;
    }

    /**
     * Returns 0, so getItemCount adds no load-more item.
     */
    public int getLoadMoreCount() {
        return 0;
    }

    public int getItemCount() {

        // In the empty state the count is 2 (header, then empty view) when hasLoadMore is set and
        // a header exists. Otherwise it is 1 (empty view only). The footer is not counted here.
        if (getEmptyType() == 1) {
            return hasLoadMore && getHeaderCount() != 0 ? 2 : 1;
        } else {
            return getHeaderCount()
                    + photoRows.size()
                    + getFooterCount()
                    + getLoadMoreCount();
        }
    }

    public int getItemViewType(int position) {

        // In the empty state, with isHead true, position 0 is the header (0x111) and position 1 is
        // the empty view (0x555). With isHead false, position 0 is the empty view.
        if (getEmptyType() == 1) {
            boolean isHead = hasLoadMore && getHeaderCount() != 0;

            switch (position) {
                case 0:
                    if (isHead)
                        return 0x111;
                    else
                        return 0x555;
                case 1:
                    if (isHead)
                        return 0x555;
                    else
                        return 0x333;
                case 2:
                    return 0x333;
            }
            return 0x555;
        }

        if (position < getHeaderCount()) {
            return 0x111;
        }


        // Removes the header from the position, e.g. with one header, position 3 becomes row index
        // 2.
        int offsetPosition = position - getHeaderCount();

        if (offsetPosition < photoRows.size()) {
            return getPhotoType(offsetPosition);
        }

        // Positions past the last photo row fall to the footer (0x333) and then to 0x222.
        offsetPosition -= photoRows.size();

        if (offsetPosition < getFooterCount()) {
            return 0x333;
        }

        return 0x222;
    }


    /**
     * 设置图片点击事件
     */
    public void setOnPhotoItemClickListener(PhotoClickListener listener){
        this.onPhotoItemClickListener = listener;
    }

    /**
     * The row's getHeight() value is the view type. onCreateViewHolder maps 1 to 5 onto photo_num1
     * to photo_num5, and any other value onto photo_num1.
     */
    public int getPhotoType(int position){
        return photoRows.get(position).getHeight();
    }

    @NonNull
    public PhoneHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        // Header, footer and empty holders wrap the adapter's own layout instances instead of
        // inflating new views.
        switch (viewType) {
            case 0x111:
                return new PhoneHolderView(headerLayout);
            case 0x333:
                return new PhoneHolderView(footerLayout);
            case 0x555:
                return new PhoneHolderView(emptyLayout);
            case 0x222:
                return null;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_num1, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_num2, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_num3, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_num4, parent, false);
                break;
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_num5, parent, false);
                break;
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_num1, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_num1, parent, false);
        }
        return new PhoneHolderView(view);
    }

    /**
     * Looks up five photo slots and five badge slots by id. Photo slots missing from a layout stay
     * null, which the bind and recycle code checks before use.
     */
    public static class PhoneHolderView extends RecyclerView.ViewHolder {

        public ImageView[] photoViews = new ImageView[5];
        public AppCompatImageView[] badgeViews = new AppCompatImageView[5];
        public View contentView;

        public PhoneHolderView(View itemView) {
            super(itemView);

            photoViews[0] = itemView.findViewById(R.id.iv_pic1);
            photoViews[1] = itemView.findViewById(R.id.iv_pic2);
            photoViews[2] = itemView.findViewById(R.id.iv_pic3);
            photoViews[3] = itemView.findViewById(R.id.iv_pic4);
            photoViews[4] = itemView.findViewById(R.id.iv_pic5);

            badgeViews[0] = itemView.findViewById(R.id.rb_pic1);
            badgeViews[1] = itemView.findViewById(R.id.rb_pic2);
            badgeViews[2] = itemView.findViewById(R.id.rb_pic3);
            badgeViews[3] = itemView.findViewById(R.id.rb_pic4);
            badgeViews[4] = itemView.findViewById(R.id.rb_pic5);

            contentView = itemView.findViewById(R.id.layout_content);
        }
    }

    /**
     * 获取空布局类型
     * @return int
     */
    public final int getEmptyType() {

        // Returns 1 only when emptyLayout has children, hasEmptyLayout is true and photoRows is
        // empty, and returns 0 in every other case.
        if (null == emptyLayout || emptyLayout.getChildCount() == 0) {
            return 0;
        }
        if (!hasEmptyLayout) return 0;

        return photoRows.size() == 0 ? 1 : 0;
    }

    /**
     * 获取真实position
     * @param position int
     * @return int
     */
    public int getPhotoIndex(int position) {

        // Every position in the empty state maps to -1, because no photo row exists there.
        if (getEmptyType() == 1) {
            // 根据 hasLoadMore 和 getHeaderCount() 判断第2个位置
             boolean isHead = hasLoadMore && getHeaderCount() != 0;

            switch (position) {
                case 0:
                    return -1;
                case 1:
                    if (isHead) {
                        return -1;
                    } else {
                        return -1;
                    }
                default: {
                    return -1;
                }
            }
        }

        // 先判断头部 headers
        if (position < getHeaderCount()) {
            return -1;
        }

        // Example: with one header, position 1 gives row index 0.
        int offsetPosition = position - getHeaderCount();


        if (offsetPosition < photoRows.size()) {
            return offsetPosition;
        }

        // Footer positions and anything beyond the rows give -1.
        return -1;

    }

    @Override
    public void onBindViewHolder(PhoneHolderView holder, int position) {

        // Header, footer and empty positions get -1 and are left unbound.
        int realPosition = getPhotoIndex(position);
        if (realPosition < 0) {
            return;
        }

        //获取分组列表
        PhotoSizeHolder holderList = photoRows.get(realPosition);
        // Example: screen width 1080, spacing 10 and getWidth() 3 give 1080 - 10 × 2 = 1060 px for
        // the row's photos.
        int screenWidth = ScreenUtils.getScreenWidth();
        //本排图片可用的总宽度
        int parentWidth = screenWidth - (spacing * (holderList.getWidth() - 1));
        //设置本排的高度
        if (holderList.getScale() == 0) {
            // Avoids dividing by zero below. The 1 is written back into the shared row object, so
            // later binds read 1 as well.
            holderList.setScale(1);
        }
        // The scale works as the row's width-to-height ratio, e.g. 1060 / 2.0 gives a 530 px row
        // height.
        int rowHeight = (int) (parentWidth / holderList.getScale());


        List hitPhotoList = holderList.getPhotos();
        if (null == hitPhotoList) return;

        int cLayout = hitPhotoList.size();
        int width = 0;
        for (int i = 0; i < cLayout; i++) {
            PhotoSizeUrl photoSize = (PhotoSizeUrl) hitPhotoList.get(i);

            // getWidth() acts as the number of photos in the row. The loop stops at that count or
            // at the five slots, whichever comes first.
            if (i >= holderList.getWidth() || i >= holder.photoViews.length) {
                break;
            }

            // Skips a slot that the inflated row layout does not contain.
            if(null == holder.photoViews[i]) continue;

            FrameLayout.LayoutParams params;
            //最后一张图特殊处理
            if (i < holderList.getWidth() - 1) {
                params = (FrameLayout.LayoutParams) holder.photoViews[i].getLayoutParams();
                params.height = rowHeight;
                // Each photo except the last is rowHeight times its getSizes() entry wide, e.g.
                // 530 × 0.8 = 424. These widths add up in width.
                params.width = (int) ((float) params.height * holderList.getSizes()[i]);
                params.setMarginStart(0);
                params.setMarginEnd(spacing);
                holder.photoViews[i].setLayoutParams(params);
                width+= params.width;
            } else {
                params = (FrameLayout.LayoutParams) holder.photoViews[i].getLayoutParams();
                params.height = rowHeight;
                // The last photo takes the remaining width, so the truncation from the int casts
                // lands on it and the row fills parentWidth exactly. Example: 1060 - (424 + 300) =
                // 336.
                params.width = parentWidth - width;
                params.setMarginStart(0);
                params.setMarginEnd(0);
                holder.photoViews[i].setLayoutParams(params);
            }

            //设置点击事件
            if(null != onPhotoItemClickListener) {
                // Copies the loop index into a final local so the anonymous listener refers to
                // this slot.
                final int itemPos = i;
                holder.photoViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPhotoItemClickListener.onPhotoClick(photoSize,holder.photoViews[itemPos]);
                    }
                });
            }

            // The badge shows only for buzType 1. INVISIBLE keeps its space otherwise, so the
            // layout does not shift.
            if(photoSize.getBuzType() == 1){
                holder.badgeViews[i].setVisibility(View.VISIBLE);
            } else {
                holder.badgeViews[i].setVisibility(View.INVISIBLE);
            }

            //图片加载
            ImageLoader.loadImageWithSize(holder.photoViews[i].getContext(),
                    holder.photoViews[i], photoSize.getUrl(), params.width, params.height, centerCrop,showPlaceholder);
        }

        // A zero color leaves the layout's own background in place.
        if (null != holder.contentView && this.backgroundColor != 0) {
            holder.contentView.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void onViewRecycled(@NonNull PhoneHolderView holder) {
        // Clears any Glide request on each present photo slot, so a recycled row neither keeps nor
        // later receives the previous item's image.
        super.onViewRecycled(holder);
        ImageView ivPic1 = holder.photoViews[0];
        ImageView ivPic2 = holder.photoViews[1];
        ImageView ivPic3 = holder.photoViews[2];
        ImageView ivPic4 = holder.photoViews[3];
        ImageView ivPic5 = holder.photoViews[4];
        if (ivPic1 != null) {
            Glide.with(BaseApplication.appContext).clear(ivPic1);
        }
        if (ivPic2 != null) {
            Glide.with(BaseApplication.appContext).clear(ivPic2);
        }
        if (ivPic3 != null) {
            Glide.with(BaseApplication.appContext).clear(ivPic3);
        }
        if (ivPic4 != null) {
            Glide.with(BaseApplication.appContext).clear(ivPic4);
        }
        if (ivPic5 != null) {
            Glide.with(BaseApplication.appContext).clear(ivPic5);
        }
    }
}
