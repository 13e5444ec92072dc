/*
 * Shows a grid of extra chat-input actions, starts audio or video calls through confirmation
 * dialogs, and picks one image, handing each result to one shared callback. The adapter is built
 * in onCreateView from the list setActions stored earlier, and a tapped cell runs that unit's own
 * click listener. call() picks the audio or video dialog: a confirm result sends a call request
 * through TUICore, and any other result opens the recharge dialog, whose confirm starts
 * MyMoneyActivity. File and photo results both reach mCallback as a Uri from onActivityResult, so
 * setCallback must be called before results arrive or they are only logged.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.input.myinputmore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chatapp.yinyuan.R;
import com.galnera.application.ui.index4.mymoney.MyMoneyActivity;
import com.galnera.mylibrary.base.BaseDialogFragment;
import com.galnera.mylibrary.widget.pictureselector.GlideEngine;
import com.galnera.mylibrary.widget.pictureselector.ImageFileCompressEngine;
import com.galnera.mylibrary.widget.pictureselector.MyPictureSelectorStyle;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.utils.MediaUtils;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogNoMoney;
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogStartCall;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.BaseInputFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天窗口输入区域最下方的功能区，以网格展示功能按钮
 */
public class MyInputMoreFragment extends BaseInputFragment {
    public static final String TAG = "MyInputFragment";
    /**
     * Request codes that tell the file result apart from the image-selector result in
     * onActivityResult; the selector here is launched with REQUEST_CODE_PHOTO, while
     * REQUEST_CODE_FILE is only matched on return.
     */
    public static final int REQUEST_CODE_FILE = 1011;
    public static final int REQUEST_CODE_PHOTO = 1012;
    /**
     * Handed to the adapter by reference when the view is created; replacing it through setActions
     * afterwards does not reach an adapter already built.
     */
    private List<MyInputMoreActionUnit> mInputMoreList = new ArrayList<>();

    private View mBaseView;
    private MyInputMoreFragmentAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Receives every picked Uri; while it is null, results are logged and dropped.
     */
    private IUIKitCallback mCallback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.chat_my_inputmore_fragment, container, false);
        recyclerView = mBaseView.findViewById(R.id.recyclerView);
        adapter = new MyInputMoreFragmentAdapter(mInputMoreList);
        // Four cells per row, so eight actions fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(mBaseView.getContext(), 4));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Reads through the fragment's typed adapter field rather than the listener
                // parameter, so getItem returns a MyInputMoreActionUnit without a cast.
                MyInputMoreActionUnit item = MyInputMoreFragment.this.adapter.getItem(position);
                item.getOnClickListener().onClick();
            }
        });

        return mBaseView;
    }

    /**
     * 配置要显示的action功能
     */
    public void setActions(List<MyInputMoreActionUnit> mInputMoreList) {
        // Takes effect only if called before onCreateView, because the adapter captures this list
        // when it is created.
        this.mInputMoreList = mInputMoreList;
    }

    public void setCallback(IUIKitCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 发起通话请求：1 为音频，2 为视频
     */
    public void call(int type, ChatInfo mChatInfo) {
        // Any type other than 1 or 2 shows no dialog.
        if (type == 1) {
            showAudioCallDialog(mChatInfo);
        } else if (type == 2) {
            showVideoCallDialog(mChatInfo);
        }
    }

    /**
     * 弹出音频通话弹框
     */
    private void showAudioCallDialog(ChatInfo mChatInfo) {
        Bundle mBundle = new Bundle();
        // The bundle tells the dialog which kind of call it confirms and for which peer.
        mBundle.putInt("type", 1);
        mBundle.putString("user_id", mChatInfo.getId());
        DialogStartCall.Companion.newInstance(mBundle).setRequestResultListener(new BaseDialogFragment.OnRequestSucceedListener() {
            @Override
            public void result(int type, Object object) {
                // The single peer id goes in a one-element array under userIDs, and the call type
                // is audio.
                if (type == 1) { //拨打电话
                    Map<String, Object> params = new HashMap<>();
                    String[] userIDArray = {mChatInfo.getId()};
                    params.put("userIDs", userIDArray);
                    params.put("type", "audio");
                    TUICore.callService("TUICallingService", "call", params);
                } else {//展示充值弹框
                    showNoMoneyDialog();
                }
            }
        }).show(getChildFragmentManager(), "showAudioCallDialog");
    }

    /**
     * 弹出视频通话弹框
     */
    private void showVideoCallDialog(ChatInfo mChatInfo) {
        // Same flow as the audio dialog; only the bundle type 2 and the video call type differ.
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", 2);
        mBundle.putString("user_id", mChatInfo.getId());
        DialogStartCall.Companion.newInstance(mBundle).setRequestResultListener(new BaseDialogFragment.OnRequestSucceedListener() {
            @Override
            public void result(int type, Object object) {
                if (type == 1) { //拨打电话
                    Map<String, Object> params = new HashMap<>();
                    String[] userIDArray = {mChatInfo.getId()};
                    params.put("userIDs", userIDArray);
                    params.put("type", "video");
                    TUICore.callService("TUICallingService", "call", params);
                } else {//弹出不足提示
                    showNoMoneyDialog();
                }
            }
        }).show(getChildFragmentManager(), "showVideoCallDialog");
    }

    private void showNoMoneyDialog() {
        Bundle mBundle = new Bundle();
        // A result of type 1 from this dialog opens MyMoneyActivity; any other result does nothing
        // here.
        mBundle.putInt("type", 1);
        DialogNoMoney.Companion.newInstance(mBundle).setRequestResultListener(new BaseDialogFragment.OnRequestSucceedListener() {
            @Override
            public void result(int type, Object object) {
                if (type == 1) {
                    ActivityUtils.startActivity(MyMoneyActivity.class);
                }
            }
        }).show(getChildFragmentManager(), "DialogNoMoney");
    }

    /**
     * Opens the gallery for images only, with single selection of at most one file compressed by
     * ImageFileCompressEngine. The selector is created from this fragment, so the pick returns to
     * onActivityResult under REQUEST_CODE_PHOTO.
     */
    public void pictureSelector() {
        //  创建图片选择器
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(new MyPictureSelectorStyle().WechatPictureSelectorStyle(mBaseView.getContext()))
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(new ImageFileCompressEngine())

                .setSelectionMode(1)
                .setMaxSelectNum(1)
                .forResult(REQUEST_CODE_PHOTO);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, and a cancel is only logged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILE) {
                // The file request's Uri is passed on unchanged.
                Uri uri = data.getData();
                if (mCallback != null) {
                    Log.i(TAG, "mCallback: != null ; uri = " + uri);
                    mCallback.onSuccess(uri);
                } else {
                    Log.i(TAG, "mCallback: == null");
                }
            }
            if (requestCode == REQUEST_CODE_PHOTO) {
                // The selected media come from the selector's result intent and are turned into
                // Uris in analyticalSelectResults.
                ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                analyticalSelectResults(selectList);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(TAG, "onActivityResult PictureSelector Cancel");
        }

    }

    /**
     * 解析返回值
     */
    private void analyticalSelectResults(ArrayList<LocalMedia> result) {
        for (LocalMedia media : result) {
            // Fills in missing dimensions by reading the file. For example, an image reported as
            // 0x0 gets its size from MediaUtils.getImageSize, while media that is neither image
            // nor video keeps 0.
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(getContext(), media.getPath());
                    media.setWidth(imageExtraInfo.getWidth());
                    media.setHeight(imageExtraInfo.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(getContext(), media.getPath());
                    media.setWidth(videoExtraInfo.getWidth());
                    media.setHeight(videoExtraInfo.getHeight());
                }
            }
            Log.i(TAG, "文件名: " + media.getFileName());
            Log.i(TAG, "是否压缩:" + media.isCompressed());
            Log.i(TAG, "压缩:" + media.getCompressPath());
            Log.i(TAG, "初始路径:" + media.getPath());
            Log.i(TAG, "绝对路径:" + media.getRealPath());
            Log.i(TAG, "是否裁剪:" + media.isCut());
            Log.i(TAG, "裁剪路径:" + media.getCutPath());
            Log.i(TAG, "是否开启原图:" + media.isOriginal());
            Log.i(TAG, "原图路径:" + media.getOriginalPath());
            Log.i(TAG, "沙盒路径:" + media.getSandboxPath());
            Log.i(TAG, "水印路径:" + media.getWatermarkPath());
            Log.i(TAG, "视频缩略图:" + media.getVideoThumbnailPath());
            Log.i(TAG, "原始宽高: " + media.getWidth() + "x" + media.getHeight());
            Log.i(TAG, "裁剪宽高: " + media.getCropImageWidth() + "x" + media.getCropImageHeight());
            Log.i(TAG, "文件时长: " + media.getDuration());

            // The compressed path is what gets sent, which relies on the compress engine set in
            // pictureSelector; each selected item triggers its own onSuccess call.
            Uri uri = FileUtil.getUriFromPath(media.getCompressPath());
            if (mCallback != null) {
                Log.i(TAG, "mCallback: != null");
                mCallback.onSuccess(uri);
            } else {
                Log.i(TAG, "mCallback: == null");
            }
        }
    }
}
