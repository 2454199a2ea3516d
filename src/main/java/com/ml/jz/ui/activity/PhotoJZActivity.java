/*
 * Screen that takes a picture with the camera and lists the goods identified from it. initViews
 * builds the list and adapter, prepares the local file paths, then opens the camera at once. When
 * the camera returns OK, onActivityResult saves the image to the gallery and asks the presenter to
 * compress it; otherwise the screen closes. The PhotoJZView callbacks work as follows:
 * uploadSmallPhoto sends the small path to the presenter, and afterGetPhotoJZInfoSuccess fills the
 * adapter rows. Tapping an identified item opens QrResultActivity. A token-expired error is shown
 * while the screen is registered on EventBus.
 */
package com.ml.jz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.meelinked.jz.R;
import com.ml.jz.adapter.PhotoCommonAdapter;
import com.ml.jz.adapter.PhotoItemWraper;
import com.ml.jz.base.BaseActivity;
import com.ml.jz.base.BaseBean;
import com.ml.jz.bean.PhotoChooseTransfer;
import com.ml.jz.bean.PhotoSizeUrl;
import com.ml.jz.bean.jzsy.PhotoJZBean;
import com.ml.jz.config.AppConst;
import com.ml.jz.presenter.PhotoJZPresenter;
import com.ml.jz.utils.PhotoItemWraperHelper;
import com.ml.jz.view.PhotoJZView;
import com.ml.jz.weiget.decoration.SpacesItemDecoration;

import app.helper.SnackbarUtils;
import app.ui.photo.PhotoClickListener;
import app.core.main.util.CameraUtils;
import photo.model.PhotoSizeHolder;

import java.io.FileNotFoundException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhotoJZActivity extends BaseActivity<PhotoJZView, PhotoJZPresenter> implements PhotoJZView {

    @BindString(R.string.pic_photo_title)
    public String mTitle;
    @BindView(R.id.rcv_photo)
    public RecyclerView mPhotoView;
    @BindView(R.id.main_content)
    public CoordinatorLayout mMainContent;

    public PhotoCommonAdapter photoAdapter;
    /**
     * Holds the original and small local file paths shared by the camera, compression and upload
     * steps.
     */
    public PhotoChooseTransfer photoChooseTransfer = new PhotoChooseTransfer();


    @Override
    public void initViews() {
        setTitleText(mTitle);
        setBackButtonVisible(true);
        mPhotoView.setNestedScrollingEnabled(false);
        mPhotoView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        int spacing = SizeUtils.dp2px(2.0F);
        int padding = SizeUtils.dp2px(2.0F);
        int color = getResources().getColor(R.color.white);
        // Only the padding goes to the item decoration. The spacing and the white color are handed
        // to the adapter below.
        mPhotoView.addItemDecoration(new SpacesItemDecoration(padding, 0));
        photoAdapter = new PhotoCommonAdapter<>();
        photoAdapter.setSpacing(spacing, color);
        mPhotoView.setAdapter(photoAdapter);
        // Must run before openCamera below, which passes the original path as the camera's output
        // file.
        photoChooseTransfer.initLocalPath(this);
        photoAdapter.setOnPhotoItemClickListener(new PhotoClickListener() {
            @Override
            public void onPhotoClick(PhotoSizeUrl photo, View v) {
                openPhotoDetail(photo);
            }
        });
        // The camera opens as soon as the views are ready, so the screen starts in capture mode.
        openCamera();

    }

    @Override
    public PhotoJZPresenter createPresenter() {
        return new PhotoJZPresenter(getBaseContext(), this);
    }

    public void openPhotoDetail(PhotoSizeUrl photo) {
        // Only PhotoJZBean items open the detail screen; other PhotoSizeUrl types are ignored. The
        // bean travels as a Serializable under the key "photoJZ".
        if (photo instanceof PhotoJZBean) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("photoJZ", photo);
            navigateToWithBundle(PhotoJZActivity.this, QrResultActivity.class, bundle, mPhotoView);
        }

    }

    // 开启相机
    public void openCamera() {
        // The request code must match the check in onActivityResult.
        CameraUtils.openCamera(PhotoJZActivity.this, AppConst.REQCODE_PICTURE, photoChooseTransfer.getLocalOrginPath());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_jz;
    }

    @Override
    public void showErrorDialog(String msg) {
        // Runs the base error handling, then also shows the message in a snackbar at the top of
        // mMainContent.
        super.showErrorDialog(msg);
        SnackbarUtils errorSnackBar = SnackbarUtils.make(mMainContent, msg);
        errorSnackBar.setGravity(Gravity.TOP);
        errorSnackBar.show();
    }

    @Override
    public void showError(String error) {
        // The loading dialog is dismissed first so it does not stay up behind the error.
        dismissLoadingDialog();
        showErrorDialog(error);
    }

    @Override
    public void uploadSmallPhoto() {
        presenter.uploadSmallPhoto(photoChooseTransfer.getLocalSmallPath());
    }


    @Override
    public void afterGetPhotoJZInfoSuccess(List<PhotoJZBean> data) {
        // The identified goods go into the adapter's rows, grouped as PhotoItemWraperHelper wraps them.
        dismissLoadingDialog();
        // Rows are cleared even when data is null, so a null result empties the list.
        photoAdapter.photoRows.clear();
        if (data != null) {
            for (PhotoItemWraper row : new PhotoItemWraperHelper<PhotoJZBean>().getWrapData(data)) {
                PhotoSizeHolder<PhotoJZBean> holder = new PhotoSizeHolder<>();
                holder.height = row.getType();
                holder.width = row.getSize();
                holder.scale = row.getRatio();
                holder.sizes = row.getArrRatio();
                holder.photos = row.getList();
                photoAdapter.photoRows.add(holder);
            }
        }
        // A full refresh, because the whole row list was rebuilt.
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled here. Other request codes get just the base class
        // handling above.
        if (requestCode == AppConst.REQCODE_PICTURE) {
            if (resultCode == RESULT_OK) {
                // The camera wrote straight to the original path, so that path is recorded as the
                // chosen photo.
                photoChooseTransfer.setPhotoFromCamera(photoChooseTransfer.getLocalOrginPath());
                try {
                    // Copies the image into the device gallery. A missing file is only logged, and
                    // processing goes on.
                    MediaStore.Images.Media.insertImage(getContentResolver(), photoChooseTransfer.getLocalOrginPath(), "title", "description");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The loading dialog stays up until afterGetPhotoJZInfoSuccess or showError
                // dismisses it.
                showLoading();
                // Compression reads the original file and writes to the small path that
                // uploadSmallPhoto later sends.
                presenter.compressPhoto(photoChooseTransfer.getLocalOrginPath(), photoChooseTransfer.getLocalSmallPath());
            } else {
                // If capture is cancelled or fails, the screen closes rather than staying with an
                // empty list.
                finish();
            }
        }


    }


    @Subscribe
    public void onMessageEvent(BaseBean bean) {
        if (10007 == bean.getCode()) {
            showErrorDialog("令牌过期，请重启应用再试!!!");
        }
    }

    @Override
    public void onStart() {
        // Registration spans onStart to onStop, so events posted while the screen is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
