/*
 * Holds the photos for one list item along with its size, a ratio and a layout type. It also keeps
 * three five-slot arrays of widths, heights and width/height ratios, which reFill recomputes from
 * a run of photos. setData stores the list and derives the type from its size. reFill works on
 * whatever list is passed in and does not touch items, size or type.
 */
package com.ml.jz.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ml.jz.bean.PhotoSizeUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoItemWraper<T extends PhotoSizeUrl> {

  public static final int EMPTY_VIEW_5 = 6;
  public static final int PERROW_PHOTO_0 = 0;
  public static final int PERROW_PHOTO_1 = 1;
  public static final int PERROW_PHOTO_2 = 2;
  public static final int PERROW_PHOTO_3 = 3;
  public static final int PERROW_PHOTO_4 = 4;
  public static final int PERROW_PHOTO_5 = 5;
  public static final int PERROW_PHOTO_LIMIT = 5;
  public int type;
  public int size;
  public float ratio = 1.0f;
  public int[] widths = new int[5];        // 原图width
  public int[] heights = new int[5];       // 原图height
  public float[] ratios = new float[5];    // 原图宽/高
  public List<T> items = new ArrayList<>();
  @NonNull
  public List<T> getList() {
    return items;
  }

  public int getSize() {
    return size;
  }

  public float getRatio() {
    return ratio;
  }

  public final void updateType() {

    // Sizes 1 to 5 give the same type number; any other size, including 0 or more than 5, gives
    // type 0.
    if (size == 1) type = 1;
    else if (size == 2) type = 2;
    else if (size == 3) type = 3;
    else if (size == 4) type = 4;
    else if (size == 5) type = 5;
    else type = 0;

  }

  public int getType() {
    return type;
  }

  public void setData(@Nullable List<T> list, float ratio) {
    if (list != null) {
      // Keeps the caller's list itself, so later changes to it show through getList. Size and
      // type, however, are only recomputed on the next setData. A null list leaves every field
      // unchanged.
      items = list;
      size = items.size();
      this.ratio = ratio;
      updateType();
    }
  }

  /**
   * 从 start 开始填充最多 size 张（不超过5张）图片的尺寸，返回填充的数量
   */
  public int reFill(@NonNull List<T> list, int start, int size) {
    // Clears all five slots first, so slots beyond the returned count read as 0.
    reset();

    int count = list.size();
    int ret = 0;

    // A start at or past the end of the list fills nothing and returns 0.
    for (int i = start; i < count; i++) {
      PhotoSizeUrl pic = list.get(i);
      // 高度为0时按540x540处理
      int _w = pic.getWidth();
      int _h = pic.getHeight();
      if(_h==0){
        _h=540;
        _w=540;
      }

      float rt = _w * 1.0f / _h;
      // Images narrower than a 0.1 ratio that are taller than 1080 are scaled down to height 1080.
      // For example, 50x2000 gives ratio 0.025, height 1080 and width 27. All other images keep
      // their given size.
      if (rt < 0.1) {
        if (_h > 1080) {
          heights[ret] = 1080;
          widths[ret] = (int) (heights[ret] * rt);
        } else {
          widths[ret] = _w;
          heights[ret] = _h;
        }
        ratios[ret] = rt;
      } else {
        widths[ret] = _w;
        heights[ret] = _h;
        ratios[ret] = rt;
      }
      ret++;
      // Filling stops at five slots (the array length) or at size. Both checks come after the
      // increment, so a size of 0 or less still fills one slot.
      if (ret >= PERROW_PHOTO_LIMIT) break;
      if (ret >= size) break;
    }
    return ret;
  }


  public void setRatio(float ratio){
    this.ratio = ratio;
  }


  public void reset(){
    Arrays.fill(widths, 0);
    Arrays.fill(heights, 0);
    Arrays.fill(ratios, 0);
  }


  public int[] getArrWidth() {
    return widths;
  }

  public void setArrWidth(int[] arrWidth) {
    this.widths = arrWidth;
  }

  public int[] getArrHeight() {
    return heights;
  }

  public void setArrHeight(int[] arrHeight) {
    this.heights = arrHeight;
  }

  public float[] getArrRatio() {
    return ratios;
  }

  public void setArrRatio(float[] arrRatio) {
    this.ratios = arrRatio;
  }
}
