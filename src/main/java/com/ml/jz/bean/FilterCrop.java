/*
 * Serializable snapshot of a crop edit: the crop corners, the image corners, the image's scale and
 * rotation, and the bitmap size in the view. The constructor copies both corner arrays into its
 * own eight-element arrays, so later changes to the caller's arrays do not affect it. mResizeScale
 * starts at 1 and is set separately.
 */
package com.ml.jz.bean;

import java.io.Serializable;

public class FilterCrop implements Serializable {
    public float[] mCropCorners = new float[8];
    public float[] mCurrentImageCorners = new float[8];
    public float mCurrentScale,mCurrentAngle;
    public int mViewBitmapWidth,mViewBitmapHeight;
    public float mResizeScale = 1f;

    public FilterCrop(float[] corners ,float scale ,float angle ,float[] currentImageCorners
    ,int viewBitmapWidth,int viewBitmapHeight){
        // corners may hold at most eight values. A longer array throws
        // ArrayIndexOutOfBoundsException, and a shorter one leaves the remaining slots at 0.
        for (int i = 0; i < corners.length; i++) {
            mCropCorners[i] = corners[i];
        }
        mCurrentScale = scale;
        mCurrentAngle = angle;

        for (int i = 0; i < currentImageCorners.length; i++) {
            mCurrentImageCorners[i] = currentImageCorners[i];
        }
        mViewBitmapWidth = viewBitmapWidth;
        mViewBitmapHeight = viewBitmapHeight;
    }

    public float[] getCropCorners(){
        return  mCropCorners;
    }

    public float getCurrentAngle(){
        return mCurrentAngle;
    }

    public float[] getCurrentImageCorners(){
        return mCurrentImageCorners;
    }

    public float getCurrentScale(){
        return mCurrentScale;
    }

    public float getResizeScale(){
        return mResizeScale;
    }

    public int getViewBitmapHeight(){
        return mViewBitmapHeight;
    }

    public int getViewBitmapWidth(){
        return mViewBitmapWidth;
    }

    public void setResizeScale(float resizeScale){
        mResizeScale = resizeScale;
    }
}
