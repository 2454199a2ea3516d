/*
 * Describes one chosen photo: where it came from and the local paths used for its copies. A
 * setPhotoFrom* call records the source in typeFrom and orginPath. initLocalPath generates a fresh
 * photoId and derives the preview, original, thumbnail and small preview paths from it through
 * PhotoPathUtils.
 */
package com.ml.jz.bean;

import android.content.Context;
import android.net.Uri;

import app.util.UniqueIdGenerator;
import app.util.PhotoPathUtils;

import java.io.Serializable;

/**
 * Description:选择照片结果
 */
public class PhotoChooseTransfer implements Serializable {

    /**
     * 相机
     */
    public static final int FROM_CAMERA = 1;
    /**
     * 相册
     */
    public static final int FROM_ALBUM = 2;
    /**
     * Source value for a photo picked by id; setPhotoFromChoose then stores that id, not a file
     * path, in orginPath.
     */
    public static final int FROM_CHOOSE = 3;

    public String photoId;//生产的照片id
    public String orginPath;//原图路径(相机为拍照，相册为相册拿取！)
    public String orginFilterPath;//滤镜处理后的原图路径(同上，拍照相册区别！)
    public String localSmallPath;//缩略图
    public String localSmallFilterPath;//滤镜处理后的缩略图
    public String localOrginPath;//暂存的原图

    public int typeFrom;//1认为是camera,将删除多余的图片

    /**
     * Only a camera source allows deletion. typeFrom is 0 until a setPhotoFrom* method runs, so an
     * unset source also returns false.
     */
    public boolean canDelete() {
        return typeFrom == FROM_CAMERA;
    }

    public String getLocalOrginPath() {
        return localOrginPath;
    }

    public String getLocalSmallFilterPath() {
        return localSmallFilterPath;
    }

    public String getLocalSmallPath() {
        return localSmallPath;
    }

    public String getOrginFilterPath() {
        return orginFilterPath;
    }

    public String getOrginPath() {
        return orginPath;
    }

    public String getPhotoId() {
        return photoId;
    }

    public int getTypeFrom() {
        return typeFrom;
    }

    public void initLocalPath(Context context){
        // Each call draws a new id, so calling it twice replaces photoId and all four derived
        // paths. orginFilterPath gets the original path, while localOrginPath gets the preview
        // path.
        photoId = UniqueIdGenerator.getInstance().nextId();
        localOrginPath = PhotoPathUtils.getPreviewPath(context,photoId);
        orginFilterPath = PhotoPathUtils.getOriginalPath(context,photoId);
        localSmallPath = PhotoPathUtils.getThumbPath(context,photoId);
        localSmallFilterPath = PhotoPathUtils.getSmallPreviewPath(context,photoId);
    }

    public void setLocalSmallFilterPath(String localSmallFilterPath) {
        this.localSmallFilterPath = localSmallFilterPath;
    }

    public void setOrginFilterPath(String orginFilterPath) {
        this.orginFilterPath = orginFilterPath;
    }

    public void setPhotoFromAlbum(Uri imageUri,String orginPath){
        typeFrom = FROM_ALBUM;
        this.orginPath = orginPath;
    }

    public void setPhotoFromCamera(String photoPath){
        typeFrom = FROM_CAMERA;
        orginPath = photoPath;
    }

    public void setPhotoFromChoose(String photoId){
        typeFrom = FROM_CHOOSE;
        orginPath = photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}
