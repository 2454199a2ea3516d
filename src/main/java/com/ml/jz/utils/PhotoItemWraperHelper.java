/*
 * Splits a list of photos into display rows, each held in a PhotoItemWraper. getWrapData moves a
 * start index through the list: reFill says how many items from there may share a row and fills
 * their ratio array, then items are taken while their summed ratios stay within maxRatio. The
 * index advances by exactly the number of items placed in the row. A reFill result below 1 ends
 * the walk early.
 */
package com.ml.jz.utils;

import com.ml.jz.adapter.PhotoItemWraper;
import com.ml.jz.bean.PhotoSizeUrl;

import java.util.ArrayList;
import java.util.List;

public class PhotoItemWraperHelper<T extends PhotoSizeUrl> {
	public float minRatio = 0.5f;
	public float maxRatio = 3.13f;
	public int photoPerRowLimit = PhotoItemWraper.PERROW_PHOTO_LIMIT;

	public float getMinRatio() {
		return minRatio;
	}

	public void setMinRatio(float minRatio) {
		this.minRatio = minRatio;
	}

	public float getMaxRatio() {
		return maxRatio;
	}

	public void setMaxRatio(float maxRatio) {
		this.maxRatio = maxRatio;
	}

	public int getPhotoPerRowLimit() {
		return photoPerRowLimit;
	}

	public void setPhotoPerRowLimit(int photoPerRowLimit) {
		// Values outside 1..PERROW_PHOTO_LIMIT are ignored and the current limit stays.
		if (photoPerRowLimit > 0 && photoPerRowLimit <= PhotoItemWraper.PERROW_PHOTO_LIMIT) {
			this.photoPerRowLimit = photoPerRowLimit;
		}
	}

	public <T extends PhotoSizeUrl> List<PhotoItemWraper> getWrapData(List<T> mDats) {
		int dataSize = mDats.size();
		List<PhotoItemWraper> mDatWrap = new ArrayList<>();
		for (int i = 0; i < dataSize;) {
			PhotoItemWraper photo = new PhotoItemWraper<>();
			int itemCompose = photo.reFill(mDats, i, photoPerRowLimit);
			if (itemCompose < 1) {
				break;
			}

			List<T> mData1 = new ArrayList<T>();
			float aspectRatio = 0f;
			boolean isExceed = false;
			int j;
			for (j = 0; j < itemCompose; j++) {
				// Example with maxRatio 3.13 and ratios 1.5, 1.5, 0.8: the first two sum to 3.0,
				// adding 0.8 would give 3.8, so the row closes with two items and the third starts
				// the next row.
				isExceed = photo.getArrRatio()[j] + aspectRatio > maxRatio;
				if (isExceed) {
					// 1)考虑 0.1 0.1 有可能 0.1还可以加进去
					// 2)第一个就超了一语 将数据规整好 返回
					break;
				}

				aspectRatio = aspectRatio + photo.getArrRatio()[j];
				T image = mDats.get(i + j);
				mData1.add(image);
			}

			if (isExceed) {// 超过最大宽高比限制
				// 第一个就超过了，仍单独放一行
				if (j == 0) {
					aspectRatio = aspectRatio + photo.getArrRatio()[j];
					T image = mDats.get(j + i);
					j++;
					mData1.add(image);
				}

				i = i + j;
				photo.setData(mData1, aspectRatio);
				mDatWrap.add(photo);
				continue;
			} else {// 排列的图片组合里没有超过最大限制
				i = i + itemCompose;
				photo.setData(mData1, aspectRatio);
				mDatWrap.add(photo);
				continue;
			}
		}
		return mDatWrap;
	}
}
