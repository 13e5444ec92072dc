/*
 * Runs a one-to-one chat screen on top of TUIBaseChatFragment. It links the presenter and chat
 * view to the ChatInfo passed in the arguments and records the partner id in MMKV. It then loads
 * the partner's profile through TUIC2CChatViewModel, which fills a compact top bar and a sliding
 * profile panel. It reacts to LiveEventBus events from the input bar, gift dialogs and call
 * screen. Gift animations wait in two first-in-first-out queues, SVGA URLs and VAP files, each
 * played one at a time. Picked photos and videos can be charged before sending. setPresenter must
 * be called before onCreateView, and the hosting activity's layout must hold every view id looked
 * up here.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chatapp.yinyuan.R;
import com.freddy.silhouette.widget.button.SleTextButton;
import com.freddy.silhouette.widget.layout.SleLinearLayout;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galnera.application.MyApplication;
import com.galnera.application.ui.index4.gift.DialogGift;
import com.galnera.application.ui.index4.gift.GiftFileBean;
import com.galnera.application.ui.index4.gift.GiftFilesDownloadViewModel;
import com.galnera.application.ui.index4.personalcenter.PersonDynamicAdapter;
import com.galnera.application.ui.index4.personalcenter.dialog.DialogMoreAction;
import com.galnera.application.ui.index4.personalcenter.edit.wxinfo.DialogUnlockWechat;
import com.galnera.application.ui.main.UserBean;
import com.galnera.application.utils.PermissionInterceptor;
import com.galnera.application.utils.VisibleAnimationUtil;
import com.galnera.mylibrary.base.BaseDialogFragment;
import com.galnera.mylibrary.base.BaseViewModel;
import com.galnera.mylibrary.net.model.HttpBaseData;
import com.galnera.mylibrary.utils.Constants;
import com.galnera.mylibrary.utils.ImageLoader;
import com.galnera.mylibrary.utils.MyUtils;
import com.galnera.mylibrary.widget.dialog.DialogCommon;
import com.galnera.mylibrary.widget.dialog.DialogCommonBean;
import com.galnera.mylibrary.widget.pictureselector.GlideEngine;
import com.galnera.mylibrary.widget.pictureselector.ImageFileCompressEngine;
import com.galnera.mylibrary.widget.pictureselector.MyPictureSelectorStyle;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DensityUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuicallkit.base.BaseCallActivity;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.api.TextChargingApi;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomHelloMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomTipsMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.dialog.qinmi.DialogQinMiDu;
import com.tencent.qcloud.tuikit.tuichat.dialog.qinmi.rule.QinMiDuRuleActivity;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.myinputmore.MyInputMoreFragment;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import lombok.SneakyThrows;

/**
 * Implements IAnimListener so the VAP AnimView reports its playback events here. onVideoComplete
 * is what moves the VAP gift queue forward after each file finishes.
 */
public class TUIC2CChatFragment extends TUIBaseChatFragment implements IAnimListener {
    private static final String TAG = "TUIC2CChatFragment";
    private C2CChatPresenter presenter;
    /**
     * VAP gift queue. The head entry is the one being checked, downloaded or played. It is removed
     * only once playback starts, on an MD5-mismatch status from the download view model, or when
     * its file name is empty.
     */
    List<GiftFileBean> playingAnimFiles = new ArrayList();
    /**
     * SVGA gift queue of animation URLs. The head is removed when its decode completes or fails,
     * so the list always starts with the next URL to decode.
     */
    private List<String> SVGAUrlList = new ArrayList<>();
    /**
     * Found in the hosting activity, not in this fragment's view. Its finish callback pulls the
     * next queued SVGA.
     */
    private SVGAImageView mSVGAImageView;
    private SVGAParser svgaParser;
    private AnimView animView;

    private TUIC2CChatViewModel viewModel;
    private GiftFilesDownloadViewModel vapFilesViewModel;
    private LinearLayout ll_topbar_container;
    private TextView tv_qmd;
    private ImageView riv_left;
    private ImageView riv_right;
    private ImageView ivBack;
    private ImageView ivMore;
    private LinearLayout ll_qi_mi_du;

    private LinearLayout ll_qi_mi_du_new;
    private LinearLayout ll_topbar_container_new;
    private TextView tv_qmd_new;
    private ImageView riv_left_new;
    private ImageView riv_right_new;
    private ImageView riv;
    private TextView tv_desc;
    private ImageView iv_vip;
    private ImageView iv_real_person;
    private TextView tv_content;
    private TextView tv_audio_time;
    private ImageView iv_play_status;
    private SleLinearLayout ll_voice;
    private SleLinearLayout ll_chat_unlock;
    private SleTextButton btn_unlock_chat;
    private TextView tv_unlock_price;
    private SleTextButton btn_more;
    private SleTextButton btn_add_friend;
    private ImageView ivBackNew;
    private ImageView ivCloseNew;
    private RecyclerView recyclerView;

    /**
     * Single MediaPlayer for the partner's voice bio. loadPlayer resets it for each URL, the panel
     * buttons and onPause stop it, and onDestroy releases it.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * Countdown shown beside the voice bio. It stays null until the player first reports prepared,
     * so every cancel call checks for null except the one in the voice toggle.
     */
    private CountDownTimer timer;
    private PersonDynamicAdapter dynamicAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TUIChatLog.i(TAG, "oncreate view " + this);
        // Both view models are scoped to this fragment, so they live and clear with it rather than
        // with the activity.
        viewModel = new ViewModelProvider(this).get(TUIC2CChatViewModel.class);
        vapFilesViewModel = new ViewModelProvider(this).get(GiftFilesDownloadViewModel.class);
        // The base view must exist first, because the early returns below still hand it back.
        // Without arguments or a "chatInfo" entry, initView is skipped and the bare view is
        // returned.
        baseView = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return baseView;
        }
        chatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        if (chatInfo == null) {
            return baseView;
        }
        initView();
        return baseView;
    }

    @Override
    protected void initView() {
        // Depends on presenter having been set through setPresenter. Any exception here, including
        // a NullPointerException from a missing presenter, is caught and finishes the whole
        // activity instead of leaving a half-wired chat.
        super.initView();
        try {
            chatView.setPresenter(presenter);
            presenter.setChatInfo(chatInfo);
            // Hands the presenter the chat view's typing listener, so typing-status updates for
            // this conversation reach the view.
            presenter.setTypingListener(chatView.mTypingListener);
            chatView.setChatInfo(chatInfo);

            MMKV mkv = MMKV.defaultMMKV();
            // Stores the current partner id under "chatting_user_id" in the default MMKV store.
            // Nothing in this class reads it back.
            mkv.encode("chatting_user_id", chatInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
            ActivityUtils.finishActivity(requireActivity(), true);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // "already_chat_ids" is a comma-joined list of partner ids kept in MMKV. matchIdList
        // collects the stored entries equal to the current id. It stays empty only the first time
        // this partner is seen, and that emptiness later decides whether the profile panel is
        // shown.
        MMKV mkv = MMKV.defaultMMKV();
        String chatIds = mkv.decodeString("already_chat_ids", "");
        List<String> matchIdList = new ArrayList<>();
        List<String> chatIdList = MyUtils.stringToList(chatIds);
        for (int i = 0; i < chatIdList.size(); i++) {
            if (StringUtils.equals(chatIdList.get(i), chatInfo.getId())) {
                matchIdList.add(chatIdList.get(i));
            }
        }
        // An empty store gets the bare id so the list never starts with a comma. Otherwise the id
        // is appended only when no parsed entry matched. For example, stored "a,b" with partner
        // "c" becomes "a,b,c", while partner "b" leaves it unchanged.
        if (chatIds.isEmpty()) {
            mkv.encode("already_chat_ids", chatInfo.getId());
        } else if (matchIdList.isEmpty()) {
            mkv.encode("already_chat_ids", chatIds + "," + chatInfo.getId());
        }

        // The views for both bars must be looked up before the profile request below can deliver a
        // result. The second call also creates dynamicAdapter, which the profile observer uses.
        initCustomTopbar();
        initCustomTopbarRecentNews();
        // The answer arrives asynchronously through viewModel.getUserBean(), observed further
        // down. Both onResume and the two animation queues, once drained, repeat this request.
        viewModel.getOtherUserInfo(chatInfo.getId());
        // The VAP view lives in the activity layout. initAnimView must run after this lookup
        // because it configures this instance.
        animView = requireActivity().findViewById(R.id.playerView);
        initAnimView();

        mSVGAImageView = requireActivity().findViewById(R.id.mSVGAImageView);
        mSVGAImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // Clearing drops the finished drawable. startPlaySVGA then decodes the next queued
                // URL, or refreshes the partner profile when the queue is empty.
                mSVGAImageView.clear();
                startPlaySVGA();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });

        // Observing with this fragment as lifecycle owner ties the subscription to the fragment's
        // lifetime. Choice 1 opens the intimacy dialog, choice 2 opens the rules screen, and any
        // other value or null does nothing.
        LiveEventBus.get("chat_qin_mi_du_dialog", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer choice) {
                Log.e("orange", "1提升亲密值，2了解亲密度规则：" + choice);

                if (choice != null && choice == 1) {
                    showQiMiDuDialog(chatInfo);
                }

                if (choice != null && choice == 2) {
                    ActivityUtils.startActivity(QinMiDuRuleActivity.class);
                }
            }
        });

        // This fires both from other screens and from this fragment's own charging failures in
        // sendFileMessage. It results in a local-only charge tip, subject to the checks in
        // insertTipsChargeMessage.
        LiveEventBus.get("chat_detail_no_money", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Log.e("orange", "发送消息时 余额不足：" + s);
                insertTipsChargeMessage();
            }
        });

        // The payload is parsed by MyUtils.stringToList into [sender id, animation path, md5]. It
        // plays only when the first item equals the current partner, so gifts meant for other
        // chats are ignored. Missing trailing items leave the matching GiftFileBean field unset,
        // and any exception is swallowed.
        LiveEventBus.get("chat_detail_gift_get", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Log.e("orange", "SVGA 我收到的礼物：" + s);
                String md5 = "";
                try {
                    if (!s.isEmpty()) {
                        List<String> strings = MyUtils.stringToList(s);
                        if (!strings.isEmpty()) {
                            if (StringUtils.equals(strings.get(0), chatInfo.getId())) {
                                GiftFileBean giftFileSVGA = new GiftFileBean();
                                if (strings.size() > 2) {
                                    md5 = strings.get(2);
                                    giftFileSVGA.setMd5(md5);
                                }
                                if (strings.size() > 1) {
                                    String special = strings.get(1);
                                    giftFileSVGA.setSpecial(special);
                                }

                                showSVGA(giftFileSVGA.getSpecial(), giftFileSVGA.getMd5());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A gift tapped in the history stops whatever SVGA or VAP animation is playing and empties
        // both queues, so the tapped gift plays at once instead of waiting in line. Unlike the
        // received-gift channel, there is no sender-id check. The path and md5 are read from
        // positions 1 and 2 in the same way.
        LiveEventBus.get("chat_detail_gift_tapped", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                Log.e("orange", "SVGA 点击消息历史中礼物：" + s);
                String md5 = "";
                if (mSVGAImageView != null) {
                    if (mSVGAImageView.isAnimating()) {
                        mSVGAImageView.stopAnimation(true);
                    }
                    SVGAUrlList.clear();
                }

                //vap动画
                if (animView != null) {
                    if (animView.isRunning()) {
                        animView.stopPlay();
                    }
                    playingAnimFiles.clear();
                }

                try {
                    if (!s.isEmpty()) {
                        List<String> strings = MyUtils.stringToList(s);
                        if (!strings.isEmpty()) {
                            GiftFileBean giftFileSVGA = new GiftFileBean();
                            if (strings.size() > 2) {
                                md5 = strings.get(2);
                                giftFileSVGA.setMd5(md5);
                            }
                            if (strings.size() > 1) {
                                String special = strings.get(1);
                                giftFileSVGA.setSpecial(special);
                            }

                            showSVGA(giftFileSVGA.getSpecial(), giftFileSVGA.getMd5());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The call screen supplies an already-built gift message, which is sent through the
        // presenter like any other message. The success callback only defers to the default
        // behaviour.
        LiveEventBus.get("calling_view_gift_sender", TUIMessageBean.class).observe(this, new Observer<TUIMessageBean>() {
            @Override
            public void onChanged(TUIMessageBean bean) {
                LogUtils.eTag("orange", "通话 礼物发送方： " + bean.toString());

                presenter.sendMessage(bean, false, new IUIKitCallback<TUIMessageBean>() {
                    @Override
                    public void onSuccess(TUIMessageBean data) {
                        super.onSuccess(data);
                    }
                });
            }
        });

        LiveEventBus.get("chat_input_view_photo", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String event) {
                LogUtils.eTag("orange", "聊天底部输入框 照片：" + event);
                // Only the camera permission is checked on this path. The picker opens in both
                // outcomes, with or without the camera tile.
                checkSelectorPermission();
            }
        });

        LiveEventBus.get("chat_input_view_gift", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String event) {
                LogUtils.eTag("orange", "聊天底部输入框 礼物：" + event);
                // Ids starting with "vis" get a toast and no dialog. Type 2 opens the gift dialog
                // in gift-sending mode, and its result is handled in showGiftDialog.
                if (chatInfo.getId().startsWith("vis")) {
                    ToastUtil.toastShortMessage("对方是未登录用户，不支持此功能");
                    return;
                }
                showGiftDialog(chatInfo, 2);
            }
        });

        LiveEventBus.get("chat_input_view_call", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String event) {
                LogUtils.eTag("orange", "聊天底部输入框 语音：" + event);
                if (chatInfo.getId().startsWith("vis")) {
                    ToastUtil.toastShortMessage("对方是未登录用户，不支持此功能");
                    return;
                }

                // The partner's profile decides the path. When is_kefu is 1, the audio call starts
                // straight through the TUICore "TUICallingService" call service. Otherwise the
                // call dialog inherited from the base fragment decides how to proceed. The profile
                // must already have been loaded for getValue to return it.
                UserBean userBean = viewModel.getUserBean().getValue();
                if (userBean.getIs_kefu() == 1) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("userIDs", new String[]{chatInfo.getId()});
                    param.put("type", "audio");//设置语音通话 "audio" 设置视频通话 "video"
                    TUICore.callService("TUICallingService", "call", param);
                } else {
                    showAudioCallDialog(chatInfo);
                }
            }
        });

        LiveEventBus.get("chat_input_view_video", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String event) {
                LogUtils.eTag("orange", "聊天底部输入框 视频：" + event);
                if (chatInfo.getId().startsWith("vis")) {
                    ToastUtil.toastShortMessage("对方是未登录用户，不支持此功能");
                    return;
                }

                // Same branching as the audio button, with "video" as the call type passed to the
                // service.
                UserBean userBean = viewModel.getUserBean().getValue();
                if (userBean.getIs_kefu() == 1) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("userIDs", new String[]{chatInfo.getId()});
                    param.put("type", "video");//设置语音通话 "audio" 设置视频通话 "video"
                    TUICore.callService("TUICallingService", "call", param);
                } else {
                    showVideoCallDialog(chatInfo);
                }
            }
        });

        LiveEventBus.get("chat_input_unlock_wx", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String event) {
                LogUtils.eTag("orange", "聊天底部输入框 视频：" + event);
                // Only a stored user with gender 1 gets the unlock dialog. Everyone else returns
                // silently. The dialog's result listener does nothing, so any follow-up is up to
                // the dialog itself.
                UserBean userSelf = MyApplication.getInstance().getStoredUser();
                if (userSelf.getGender() != 1) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("user_id", chatInfo.getId());
                BaseDialogFragment dialog = DialogUnlockWechat.Companion.newInstance(bundle).setRequestResultListener(new BaseDialogFragment.OnRequestSucceedListener() {
                    @Override
                    public void result(int requestCode, Object result) {
                    }
                });

                dialog.show(getChildFragmentManager(), "DialogUnlockWechat");
            }
        });

        LiveEventBus.get("calling_view_gift", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String giftJson) {
                LogUtils.eTag("orange", "通话界面 点击送礼物： " + giftJson);
                // While the call screen sends a gift, any running SVGA is stopped and the SVGA
                // queue emptied. The VAP queue is left alone on this path.
                if (mSVGAImageView != null) {
                    if (mSVGAImageView.isAnimating()) {
                        mSVGAImageView.stopAnimation(true);
                    }
                    SVGAUrlList.clear();
                }

            }
        });

        // Observed with the activity as lifecycle owner, it runs after every profile fetch.
        // Left-side avatars show the partner and right-side avatars show the stored self user.
        // Intimacy text, the WeChat-unlock icon and the unlock bar refresh each time, while the
        // panel block below runs only once.
        viewModel.getUserBean().observe(requireActivity(), new Observer<UserBean>() {
            @Override
            public void onChanged(UserBean userBean) {
                UserBean myUser = new MyApplication().getStoredUser();
                String leftAvatar = userBean.getAvatar();
                String rightAvatar = myUser.getAvatar();

                ImageLoader.loadHead(baseView.getContext(), riv_left, leftAvatar);
                ImageLoader.loadHead(baseView.getContext(), riv_left_new, leftAvatar);
                ImageLoader.loadHead(baseView.getContext(), riv_right, rightAvatar);
                ImageLoader.loadHead(baseView.getContext(), riv_right_new, rightAvatar);

                ImageLoader.loadHead(baseView.getContext(), riv, leftAvatar);
                tv_desc.setText(userBean.getNickname());
                tv_content.setText(userBean.getBio());

                // getQinmi_sum is passed straight to setText. The value shows as text only if it
                // is a CharSequence, since an int would be read as a string resource id.
                tv_qmd.setText(userBean.getQinmi_sum());
                tv_qmd_new.setText(userBean.getQinmi_sum());

                chatView.getInputLayout().setWechatUnlockIcon(userBean.getIs_open_wx() == 1);

                UserBean myInfo = MyApplication.getInstance().getStoredUser();
                // The unlock bar appears only when all four conditions hold: self gender is 1,
                // self is not VIP, the partner's is_chat_unlock is 0 and the partner is not
                // is_kefu 1. For example, a VIP self user or a partner with is_chat_unlock 1 hides
                // it.
                if (myInfo.getGender() == 1 && myInfo.getIs_vip() != 1) {
                    if (userBean.getIs_chat_unlock() == 0 && userBean.getIs_kefu() != 1) {//userBean.getIs_chat_unlock()是否聊天解锁  0未解锁
                        ll_chat_unlock.setVisibility(View.VISIBLE);
                        // Shows the partner's unlock price in gold coins inside the unlock bar,
                        // the same figure the unlock confirmation dialog uses.
                        tv_unlock_price.setText(userBean.getUnlock_chat_gold() + "金币即可解锁聊天");
                    } else {
                        ll_chat_unlock.setVisibility(View.GONE);
                    }
                } else {
                    ll_chat_unlock.setVisibility(View.GONE);
                }

                // matchIdList is the list captured in onActivityCreated. Adding the id on the
                // first delivery makes later profile refreshes skip this block, so the panel, tips
                // and listeners are set up at most once per fragment. It happens only for a
                // partner not already in "already_chat_ids" and not is_kefu 1.
                if (matchIdList.size() <= 0) {
                    if (userBean.getIs_kefu() != 1) {
                        matchIdList.add(chatInfo.getId());
                        // After 1500 ms, the compact bar is hidden and the profile panel slides
                        // into place through VisibleAnimationUtil, with 500 passed as the
                        // animation duration.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ll_topbar_container.setVisibility(View.GONE);
                                VisibleAnimationUtil.with().topMoveToViewLocation(ll_topbar_container_new, 500);
                            }
                        }, 1500);


                        // The grid of moment images is set up only when the list is non-empty: 4
                        // columns with 8 dp spacing converted to pixels. An empty list leaves the
                        // RecyclerView without an adapter.
                        List<UserBean.DongtaiImageBean> dongtai_image = userBean.getDongtai_image();
                        if (dongtai_image.size() > 0) {
                            dynamicAdapter.setList(userBean.getDongtai_image());
                            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
                            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dip2px(requireActivity(), 8), false));
                            recyclerView.setAdapter(dynamicAdapter);
                        }

                        if (userBean.getIs_vip() == 1) {
                            iv_vip.setVisibility(View.VISIBLE);
                        } else {
                            iv_vip.setVisibility(View.GONE);
                        }

                        if (userBean.getReal_status() == 1) {
                            iv_real_person.setVisibility(View.VISIBLE);
                        } else {
                            iv_real_person.setVisibility(View.GONE);
                        }

                        if (userBean.getIs_follow() == 0) {
                            btn_add_friend.setVisibility(View.VISIBLE);
                        } else {
                            btn_add_friend.setVisibility(View.GONE);
                        }

                        // A null audio bio leaves the voice row as laid out. An empty string hides
                        // it, and a non-empty URL prepares the player. An IOException from
                        // setDataSource is rethrown unchecked out of the observer.
                        if (userBean.getAudio_bio() != null) {
                            if (userBean.getAudio_bio().isEmpty()) {
                                ll_voice.setVisibility(View.GONE);
                            } else {
                                ll_voice.setVisibility(View.VISIBLE);
                                try {
                                    loadPlayer(userBean.getAudio_bio());
                                } catch (IOException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }

                        // Both tips are inserted only into the local history.
                        // insertTipsTextMessage skips is_kefu users, and insertTipsVipMessage
                        // limits itself to once per day.
                        if (userBean.getReal_status() == 1) {
                            insertTipsTextMessage("对方已通过真人认证，可以放心交友");
                        }
                        if (MyApplication.getInstance().getStoredUser().getIs_vip() != 1) {//不是VIP
                            insertTipsVipMessage();
                        }

                        // These listeners are attached only in this first-time block, so the
                        // panel's avatar and buttons respond only after the first profile has
                        // arrived.
                        riv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString("chatId", chatInfo.getId());
                                TUICore.startActivity("PersonalCenterActivity", bundle);
                            }
                        });

                        btn_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString("user_id", chatInfo.getId());
                                TUICore.startActivity("UserDynamicActivity", bundle);
                            }
                        });

                        btn_add_friend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Both branches reach viewModel.follow(1, partner id, "", ""). The
                                // non-VIP branch gets there through showGiftDialog type 4, which
                                // only calls follow. Success comes back as status 1 to the
                                // listener below.
                                UserBean user = MyApplication.getInstance().getStoredUser();
                                if (user.getIs_vip() != 1) {
                                    showGiftDialog(chatInfo, 4);
                                } else {
                                    viewModel.follow(1, chatInfo.getId(), "", "");
                                }
                            }
                        });
                    }
                }

            }
        });

        // Status 1 hides the add-friend button and status 10 hides the unlock bar. Any other
        // status is ignored here.
        viewModel.setRequestSucceedListener(new BaseViewModel.OnRequestSucceedListener() {
            @Override
            public void result(int status, Object result) {
                if (status == 1) {
                    btn_add_friend.setVisibility(View.GONE);
                } else if (status == 10) {
                    ll_chat_unlock.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Binds the compact top bar from the activity layout: avatars, intimacy entry, back and more
     * buttons. The fields set here are also used by the profile observer and the panel's close
     * buttons.
     */
    private void initCustomTopbar() {
        ll_topbar_container = requireActivity().findViewById(R.id.ll_topbar_container);
        tv_qmd = requireActivity().findViewById(R.id.tv_qmd);
        riv_left = requireActivity().findViewById(R.id.riv_left);
        riv_right = requireActivity().findViewById(R.id.riv_right);
        ivBack = requireActivity().findViewById(R.id.iv_back);
        ivMore = requireActivity().findViewById(R.id.iv_more);
        ll_qi_mi_du = requireActivity().findViewById(R.id.ll_qi_mi_du);

        ll_qi_mi_du_new = requireActivity().findViewById(R.id.ll_qi_mi_du_new);

        // For ids starting with "vis", the chat name from ChatInfo is shown instead, and the more
        // button and intimacy entry are hidden.
        if (chatInfo.getId().startsWith("vis")) {
            TextView tvNickname = requireActivity().findViewById(R.id.tv_im_nickname);

            tvNickname.setVisibility(View.VISIBLE);
            tvNickname.setText(chatInfo.getChatName());
            ivMore.setVisibility(View.GONE);
            ll_qi_mi_du.setVisibility(View.GONE);
        }

        riv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("chatId", chatInfo.getId());
                TUICore.startActivity("PersonalCenterActivity", bundle);
            }
        });
        // The self avatar opens the personal centre with an empty chatId, unlike the partner
        // avatar, which passes the partner id.
        riv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("chatId", "");
                TUICore.startActivity("PersonalCenterActivity", bundle);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft keyboard is hidden using the chat view's window token before the
                // activity finishes, so it does not stay on screen.
                InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chatView.getWindowToken(), 0);
                requireActivity().finish();
            }
        });
        ll_qi_mi_du.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQiMiDuDialog(chatInfo);
            }
        });

        ll_qi_mi_du_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQiMiDuDialog(chatInfo);
            }
        });

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("user_id", chatInfo.getId());
                // The more-actions dialog gets type 1 and the partner id. Its result listener is
                // empty.
                BaseDialogFragment dialog = DialogMoreAction.Companion.newInstance(bundle).setRequestResultListener(new BaseDialogFragment.OnRequestSucceedListener() {
                    @Override
                    public void result(int requestCode, Object result) {
                    }
                });
                dialog.show(getChildFragmentManager(), "DialogMoreAction");
            }
        });
    }

    /**
     * Binds the sliding profile panel and creates dynamicAdapter. Any click on a moment image
     * opens the partner's moments list whatever the position.
     */
    private void initCustomTopbarRecentNews() {
        ll_topbar_container_new = requireActivity().findViewById(R.id.ll_topbar_container_new);
        tv_qmd_new = requireActivity().findViewById(R.id.tv_qmd_new);

        ivBackNew = requireActivity().findViewById(R.id.iv_back_new);
        ivCloseNew = requireActivity().findViewById(R.id.iv_close_new);

        recyclerView = requireActivity().findViewById(R.id.recyclerView);

        riv_left_new = requireActivity().findViewById(R.id.riv_left_new);
        riv_right_new = requireActivity().findViewById(R.id.riv_right_new);

        riv = requireActivity().findViewById(R.id.riv);
        tv_desc = requireActivity().findViewById(R.id.tv_desc);
        iv_vip = requireActivity().findViewById(R.id.iv_vip);
        iv_real_person = requireActivity().findViewById(R.id.iv_real_person);
        tv_content = requireActivity().findViewById(R.id.tv_content);
        tv_audio_time = requireActivity().findViewById(R.id.tv_audio_time);
        iv_play_status = requireActivity().findViewById(R.id.iv_play_status);
        ll_voice = requireActivity().findViewById(R.id.ll_voice);
        ll_chat_unlock = requireActivity().findViewById(R.id.ll_chat_unlock);
        btn_unlock_chat = requireActivity().findViewById(R.id.btn_unlock_chat);
        tv_unlock_price = requireActivity().findViewById(R.id.tv_unlock_price);
        btn_more = requireActivity().findViewById(R.id.btn_more);
        btn_add_friend = requireActivity().findViewById(R.id.btn_add_friend);

        dynamicAdapter = new PersonDynamicAdapter(new ArrayList<>());
        dynamicAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(
                    BaseQuickAdapter<?, ?> baseQuickAdapter,
                    View view,
                    int position) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", chatInfo.getId());
                TUICore.startActivity("UserDynamicActivity", bundle);
            }
        });

        // Closing the panel restores the compact bar and stops the voice bio. Stop must be
        // followed by prepareAsync because a stopped MediaPlayer cannot start again without being
        // prepared. The new prepare fires OnPreparedListener again, which rebuilds the countdown
        // timer.
        ivBackNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_topbar_container.setVisibility(View.VISIBLE);
                ll_topbar_container_new.setVisibility(View.GONE);

                if (player != null && player.isPlaying()) {
                    player.stop();
                    player.prepareAsync();
                }

                if (timer != null) {
                    timer.cancel();
                }
            }
        });

        riv_left_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("chatId", chatInfo.getId());
                TUICore.startActivity("PersonalCenterActivity", bundle);
            }
        });
        riv_right_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("chatId", "");
                TUICore.startActivity("PersonalCenterActivity", bundle);
            }
        });

        // Does the same work as the back button, with the audio stopped before the bars swap.
        ivCloseNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null && player.isPlaying()) {
                    player.stop();
                    player.prepareAsync();
                }

                if (timer != null) {
                    timer.cancel();
                }
                ll_topbar_container.setVisibility(View.VISIBLE);
                ll_topbar_container_new.setVisibility(View.GONE);
            }
        });
        // The empty listener makes the unlock bar clickable, so taps on its background are
        // consumed instead of reaching the views beneath.
        ll_chat_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Asks for confirmation, quoting the profile's unlock_chat_gold price. A successful unlock
        // comes back as status 10 and hides the bar. The profile must already be loaded for
        // getValue to return it.
        btn_unlock_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogCommonBean dialogCommonBean = new DialogCommonBean();
                dialogCommonBean.setBtnTextL("取消");
                dialogCommonBean.setBtnTextR("解锁");
                dialogCommonBean.setTextRColor("#FF60B3");

                UserBean userBean = viewModel.getUserBean().getValue();

                new DialogCommon(requireActivity(), "使用" + userBean.getUnlock_chat_gold() + "金币解锁聊天", "", dialogCommonBean, new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean intu) {
                        // Only the right button (true) sends the unlock request.
                        if (intu) {
                            viewModel.requestUnlockChat(chatInfo.getId());
                        }
                        return null;
                    }
                }).show();
            }
        });
    }

    /**
     * Single-element arrays let the anonymous listeners update the total duration and the prepared
     * flag. reset() returns the shared player to the idle state so a new data source can be set.
     * Until onPrepared runs, audioPlaying stays false and tapping the voice row does nothing.
     */
    private void loadPlayer(String audioUrl) throws IOException {
        final int[] audioTotalTime = {0};
        final Boolean[] audioPlaying = {false};
        player.reset();
        player.setDataSource(audioUrl);
        player.prepareAsync();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                audioPlaying[0] = true;
                audioTotalTime[0] = player.getDuration();
                // Durations are whole seconds rounded down. For example, 12500 ms shows "12s".
                tv_audio_time.setText(audioTotalTime[0] / 1000 + "s");
                iv_play_status.setImageResource(R.mipmap.ic_chat_start_play);
                // 总时长，每隔多少倒计时
                timer = new CountDownTimer(player.getDuration(), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_audio_time.setText(millisUntilFinished / 1000 + "s");
                        iv_play_status.setImageResource(R.mipmap.ic_chat_playing);
                    }

                    @Override
                    public void onFinish() {
                        tv_audio_time.setText(audioTotalTime[0] / 1000 + "s");
                        iv_play_status.setImageResource(R.mipmap.ic_chat_start_play);
                    }
                };
            }
        });

        // Only the icon is reset. Returning false tells MediaPlayer the error is unhandled, so its
        // completion listener would be called, though none is set here.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                iv_play_status.setImageResource(R.mipmap.ic_chat_start_play);
                return false;
            }
        });

        // Tapping while playing stops the clip, re-prepares it for the next start, cancels the
        // countdown and restores the total. Tapping while idle starts the player and countdown
        // only once the player has been prepared.
        ll_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    player.stop();
                    player.prepareAsync();
                    timer.cancel();
                    tv_audio_time.setText(audioTotalTime[0] / 1000 + "s");
                } else {
                    if (audioPlaying[0]) {
                        player.start();
                        timer.start();
                    }
                }
            }
        });
    }

    /**
     * Builds a tip of type 257 with receiverShow true, serialises it with Gson and sends it to the
     * partner through the presenter. The plain text also serves as the message's description and
     * byte payload.
     */
    private void sendTipsTextMessage(String text) {
        Gson gson = new Gson();
        CustomTipsMessage customTipsMessage = new CustomTipsMessage();
        customTipsMessage.text = text;
        customTipsMessage.tipType = 257;
        customTipsMessage.senderId = new MyApplication().getStoredUser().getId();
        customTipsMessage.receiverShow = true;
        String customTipsMessageJson = gson.toJson(customTipsMessage);
        TUIMessageBean message = ChatMessageBuilder.buildCustomMessage(customTipsMessageJson, customTipsMessage.text, customTipsMessage.text.getBytes());
        presenter.sendMessage(message, false, new IUIKitCallback<TUIMessageBean>() {
            @Override
            public void onSuccess(TUIMessageBean data) {
                super.onSuccess(data);
            }
        });
    }

    /**
     * Builds the same type-257 tip as sendTipsTextMessage but inserts it only into the local
     * history. It is skipped entirely when the stored self user has is_kefu 1.
     */
    private void insertTipsTextMessage(String text) {
        UserBean userBean = MyApplication.getInstance().getStoredUser();
        if (userBean.getIs_kefu() == 1) {
            return;
        }

        Gson gson = new Gson();
        CustomTipsMessage customTipsMessage = new CustomTipsMessage();
        customTipsMessage.text = text;
        customTipsMessage.tipType = 257;
        customTipsMessage.senderId = new MyApplication().getStoredUser().getId();
        customTipsMessage.receiverShow = true;
        String customTipsMessageJson = gson.toJson(customTipsMessage);
        TUIMessageBean message = ChatMessageBuilder.buildCustomMessage(customTipsMessageJson, customTipsMessage.text, customTipsMessage.text.getBytes());
        presenter.insertLocalMessage(message, false, new IUIKitCallback<TUIMessageBean>() {
            @Override
            public void onSuccess(TUIMessageBean data) {
                super.onSuccess(data);
            }
        });
    }

    private void insertTipsVipMessage() {
        // "get_now_string" holds when the VIP tip was last inserted. The fixed default is a past
        // time, so a first run always continues. A stored time from today returns early, giving at
        // most one tip per day.
        String oldTime = MMKV.defaultMMKV().decodeString("get_now_string", "2022-01-01 08:00:00");
        if (TimeUtils.isToday(oldTime)) {
            return;
        }

        UserBean userBean2 = MyApplication.getInstance().getStoredUser();
        if (userBean2.getGender() != 1) {
            return;
        }

        UserBean userBean = MyApplication.getInstance().getStoredUser();
        if (userBean.getIs_kefu() == 1) {
            return;
        }

        Gson gson = new Gson();
        CustomTipsMessage customTipsMessage = new CustomTipsMessage();
        // The tip text embeds the stored user's VIP chat discount value. It is inserted as type
        // 258 with receiverShow false, for gender-1, non-kefu users only.
        customTipsMessage.text = "开通VIP享聊天" + MyApplication.getInstance().getStoredUser().getVip_chat_discount() + "折，立即开通享受优惠";
        customTipsMessage.tipType = 258;
        customTipsMessage.senderId = new MyApplication().getStoredUser().getId();
        customTipsMessage.receiverShow = false;
        String customTipsMessageJson = gson.toJson(customTipsMessage);
        TUIMessageBean message = ChatMessageBuilder.buildCustomMessage(customTipsMessageJson, customTipsMessage.text, customTipsMessage.text.getBytes());
        presenter.insertLocalMessage(message, false, new IUIKitCallback<TUIMessageBean>() {
            @Override
            public void onSuccess(TUIMessageBean data) {
                // The timestamp is written only after a successful insert, so a failed insert lets
                // the tip be tried again on the same day.
                MMKV.defaultMMKV().encode("get_now_string", TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss")));
                super.onSuccess(data);
            }
        });
    }

    /**
     * Inserts a local "balance used up" tip of type 259 with receiverShow false. Only gender-1
     * users who are not is_kefu 1 get it.
     */
    private void insertTipsChargeMessage() {
        UserBean userBean2 = MyApplication.getInstance().getStoredUser();
        if (userBean2.getGender() != 1) {
            return;
        }
        UserBean userBean = MyApplication.getInstance().getStoredUser();
        if (userBean.getIs_kefu() == 1) {
            return;
        }

        Gson gson = new Gson();
        CustomTipsMessage customTipsMessage = new CustomTipsMessage();
        customTipsMessage.text = "余额已用完，去充值继续聊天";
        customTipsMessage.tipType = 259;
        customTipsMessage.senderId = new MyApplication().getStoredUser().getId();
        customTipsMessage.receiverShow = false;
        String customTipsMessageJson = gson.toJson(customTipsMessage);
        TUIMessageBean message = ChatMessageBuilder.buildCustomMessage(customTipsMessageJson, customTipsMessage.text, customTipsMessage.text.getBytes());
        presenter.insertLocalMessage(message, false, new IUIKitCallback<TUIMessageBean>() {
            @Override
            public void onSuccess(TUIMessageBean data) {
                super.onSuccess(data);
            }
        });
    }

    /**
     * The MIME type is derived from the file name's extension through MimeTypeMap. An unknown
     * extension logs and returns. Only types containing "video" or "image" are sent, and anything
     * else is dropped silently.
     */
    private void sendFileMessage(Uri data) {
        if (TextUtils.isEmpty(data.toString())) {
            TUIChatLog.e(TAG, "uri is empty");
            return;
        }
        String fileName = FileUtil.getFileName(TUIChatService.getAppContext(), data);
        String extension = FileUtil.getFileExtensionFromUrl(fileName);

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(type)) {
            TUIChatLog.e(TAG, "mimeType is empty.");
            return;
        }

        if (type != null && type.contains("video")) {
            // Gender-1 users who are not is_kefu 1 pay per message. TextChargingApi is called
            // first, and the send happens only on success, labelled with the returned amount. For
            // example, money "5" becomes "+5钻石". Everyone else sends at once with an empty label.
            if (MyApplication.getInstance().getStoredUser().getGender() == 1 && MyApplication.getInstance().getStoredUser().getIs_kefu() != 1) {//按条计费
                EasyHttp.post(this)
                        .api(new TextChargingApi().setParameters(chatInfo.getId()))
                        .request(new HttpCallback<HttpBaseData<TextChargingApi.Bean>>(this) {
                            @Override
                            public void onSucceed(final HttpBaseData<TextChargingApi.Bean> result) {
                                try {
                                    String money = result.getData().getMoney();
                                    confirmSendVideoMessage(data, "+" + money + "钻石");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                // Failure messages containing either of these two fixed phrases
                                // return silently. Any other failure posts "chat_detail_no_money",
                                // which this fragment's own observer turns into a local charge
                                // tip, and also opens the no-money dialog.
                                if (e.getMessage().contains("不能聊天")) {
                                    return;
                                }
                                if (e.getMessage().contains("黑")) {
                                    return;
                                }
                                LiveEventBus.get("chat_detail_no_money").post("");
                                showNoMoneyDialog();
                            }
                        });
            } else {
                confirmSendVideoMessage(data, "");
            }
        } else if (type.contains("image")) {
            // The same charging flow as for video, ending in confirmSendImageMessage.
            if (MyApplication.getInstance().getStoredUser().getGender() == 1 && MyApplication.getInstance().getStoredUser().getIs_kefu() != 1) {//按条计费

                EasyHttp.post(this)
                        .api(new TextChargingApi().setParameters(chatInfo.getId()))
                        .request(new HttpCallback<HttpBaseData<TextChargingApi.Bean>>(this) {
                            @Override
                            public void onSucceed(final HttpBaseData<TextChargingApi.Bean> result) {
                                try {
                                    String money = result.getData().getMoney();
                                    confirmSendImageMessage(data, "+" + money + "钻石");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                if (e.getMessage().contains("不能聊天")) {
                                    return;
                                }
                                if (e.getMessage().contains("黑")) {
                                    return;
                                }
                                LiveEventBus.get("chat_detail_no_money").post("");
                                showNoMoneyDialog();
                            }
                        });
            } else {
                confirmSendImageMessage(data, "");
            }
        }
    }

    /**
     * A null message from the builder means the file could not be used, so a "file not exists"
     * toast is shown. With no presenter, nothing is sent and nothing is reported.
     */
    private void confirmSendImageMessage(Uri data, String money) {
        TUIMessageBean message = ChatMessageBuilder.buildImageMessage(data, money);
        if (message == null) {
            TUIChatLog.e(TAG, "start send image error data: " + data);
            ToastUtil.toastShortMessage(getResources().getString(com.tencent.qcloud.tuikit.tuichat.R.string.send_failed_file_not_exists));
        } else {
            if (presenter != null) {
                presenter.sendMessage(message, false, new IUIKitCallback<TUIMessageBean>() {
                    @Override
                    public void onSuccess(TUIMessageBean data) {
                        super.onSuccess(data);
                    }
                });
            }
        }
    }

    private void confirmSendVideoMessage(Uri data, String money) {
        // The content Uri is turned back into a file path, because the video builder reads it with
        // MediaMetadataRetriever.
        String videoPath = FileUtil.getPathFromUri(data);
        TUIMessageBean message = buildVideoMessage(videoPath, money);
        if (message == null) {
            ToastUtil.toastShortMessage(getResources().getString(com.tencent.qcloud.tuikit.tuichat.R.string.send_failed_file_not_exists));
            TUIChatLog.e(TAG, "start send video error data: " + data);
        } else {
            if (presenter != null) {
                presenter.sendMessage(message, false, new IUIKitCallback<TUIMessageBean>() {
                    @Override
                    public void onSuccess(TUIMessageBean data) {
                        super.onSuccess(data);
                    }
                });
            }
        }
    }

    @SneakyThrows
    private TUIMessageBean buildVideoMessage(String videoPath, String money) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The thumbnail is the first sync frame at or after time 0. It is saved under the
            // "JCamera" name and its width and height become the message's dimensions.
            Bitmap bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            if (bitmap == null) {
                TUIChatLog.e(TAG, "buildVideoMessage() bitmap is null");
                return null;
            }
            return ChatMessageBuilder.buildVideoMessage(
                    FileUtil.saveBitmap("JCamera", bitmap),
                    videoPath, bitmap.getWidth(), bitmap.getHeight(), Long.valueOf(duration), money);
        } catch (Exception ex) {
            TUIChatLog.e(TAG, "MediaMetadataRetriever exception " + ex);
            return null;
        } finally {
            media.release();
        }
    }

    /**
     * Builds a custom gift message of business type "text_link" with the dialog's text, link,
     * animation path and md5. The cost label is prefixed with "+" and suffixed with "钻石", so money
     * "52" gives "+52钻石".
     */
    private void sendGiftMessage(String text, String link, String special, String money, String md5) {
        Gson gson = new Gson();
        CustomHelloMessage customMessage = new CustomHelloMessage();
        customMessage.businessID = "text_link";
        customMessage.text = text;
        customMessage.link = link;
        customMessage.svga = special;
        customMessage.md5 = md5;
        String customMessageJson = gson.toJson(customMessage);

        String moneyAll = "+" + money + "钻石";
        TUIMessageBean message = ChatMessageBuilder.buildCustomMessage(
                customMessageJson,
                customMessage.text,
                customMessage.text.getBytes(),
                moneyAll);
        presenter.sendMessage(message, false, new IUIKitCallback<TUIMessageBean>() {
            @Override
            public void onSuccess(TUIMessageBean data) {
                super.onSuccess(data);
                // The sender sees its own gift animation only after the send succeeds.
                showSVGA(special, md5);
            }
        });
    }

    /**
     * The animation path picks the queue. One containing ".svga" goes to the SVGA queue, and
     * anything else goes to the VAP queue with its md5. An empty path plays nothing.
     */
    private void showSVGA(String special, String md5) {
        if (special.isEmpty()) {
            return;
        }
        if (special.contains(".svga")) {
            //动效
            SVGAUrlList.add(special);
            startPlaySVGA();
        } else {
            GiftFileBean giftFile = new GiftFileBean();
            giftFile.setSpecial(special);
            giftFile.setMd5(md5);
            playingAnimFiles.add(giftFile);
            playVapAnim();
        }
    }

    private void startPlaySVGA() {
        // While an animation is running, the new URL just waits. The finish callback calls this
        // method again to pick it up.
        if (mSVGAImageView.isAnimating()) {
            return;
        }

        // While a call activity is in the back stack, queued SVGA gifts are discarded rather than
        // played over the call.
        Boolean activityOpen = ActivityUtils.isActivityExistsInStack(BaseCallActivity.class);
        if (activityOpen) {
            SVGAUrlList.clear();
            return;
        }

        if (SVGAUrlList.size() > 0) {

            svgaParser = new SVGAParser(baseView.getContext());
            try {
                // Only the head URL is decoded. It is removed after its animation starts, or on
                // decode error, after which the method recurses to try the next one. A malformed
                // URL is handled the same way in the catch below.
                svgaParser.decodeFromURL(new URL(SVGAUrlList.get(0)), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(final SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        mSVGAImageView.setImageDrawable(drawable);
                        mSVGAImageView.startAnimation();
                        if (SVGAUrlList.size() > 0) {
                            SVGAUrlList.remove(0);
                        }
                    }

                    @Override
                    public void onError() {
                        if (SVGAUrlList.size() > 0) {
                            SVGAUrlList.remove(0);
                        }

                        startPlaySVGA();
                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {

                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
                if (SVGAUrlList.size() > 0) {
                    SVGAUrlList.remove(0);
                }
                startPlaySVGA();
            }
        } else {
            // An empty queue triggers a profile refresh, which updates the intimacy figure and
            // other fields that the gift may have changed.
            viewModel.getOtherUserInfo(chatInfo.getId());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the partner profile each time the screen returns to the foreground. The
        // profile observer applies the result, but its first-time panel block does not repeat.
        viewModel.getOtherUserInfo(chatInfo.getId());
    }

    /**
     * Ids starting with "vis" are refused with a toast. Type 4 only follows the partner and opens
     * no dialog. Other types open DialogGift with that type.
     */
    private void showGiftDialog(ChatInfo chatInfo, int type) {
        if (chatInfo.getId().startsWith("vis")) {
            ToastUtil.toastShortMessage("对方是未登录用户，不支持此功能");
            return;
        }

        if (type == 4) {
            viewModel.follow(1, this.chatInfo.getId(), "", "");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("user_id", chatInfo.getId());
            BaseDialogFragment dialog = DialogGift.Companion.newInstance(bundle).setRequestResultListener(new BaseDialogFragment.OnRequestSucceedListener() {
                @Override
                public void result(int requestCode, Object result) {
                    try {
                        // Result code 2 carries a list parsed by MyUtils.stringToList: [text,
                        // link, animation path, money, md5]. Items beyond the list's size stay
                        // empty strings, so a three-item list sends with an empty cost and md5.
                        // Any exception is swallowed.
                        if (requestCode == 2) {//发送礼物
                            if (!result.toString().isEmpty()) {
                                List<String> strings = MyUtils.stringToList(result.toString());
                                String text = "";
                                String link = "";
                                String special = "";
                                String money = "";
                                String md5 = "";
                                if (strings.size() > 4) {
                                    md5 = strings.get(4);
                                }
                                if (strings.size() > 3) {
                                    money = strings.get(3);
                                }
                                if (strings.size() > 2) {
                                    special = strings.get(2);
                                }
                                if (strings.size() > 1) {
                                    link = strings.get(1);
                                }
                                if (strings.size() > 0) {
                                    text = strings.get(0);
                                }

                                sendGiftMessage(text, link, special, money, md5);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show(getChildFragmentManager(), "DialogGift");
        }
    }

    /**
     * The "vis" check reads this fragment's chatInfo, while the dialog receives the id of the
     * chatInfo passed in.
     */
    private void showQiMiDuDialog(ChatInfo chatInfo) {
        if (this.chatInfo.getId().startsWith("vis")) {
            ToastUtil.toastShortMessage("对方是未登录用户，不支持此功能");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("user_id", chatInfo.getId());
        BaseDialogFragment dialog = DialogQinMiDu.Companion.newInstance(bundle).setRequestResultListener(new BaseDialogFragment.OnRequestSucceedListener() {
            @Override
            public void result(int requestCode, Object result) {
            }
        });
        dialog.show(getChildFragmentManager(), "showQiMiDuDialog");
    }

    public void checkSelectorPermission() {
        checkCameraPermission(requireActivity());
    }

    /**
     * Opens the gallery for any media type with single selection, at most one video, and a
     * 15-second recording limit. Files over 1024*1024*100 = 104,857,600 bytes are filtered out.
     * The camera tile appears only when `camera` is true. Results come back to onActivityResult
     * under REQUEST_CODE_PHOTO.
     */
    private void pictureSelector(Boolean camera) {
        LogUtils.eTag("orange", "pictureSelector");
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofAll())
                .setSelectorUIStyle(new MyPictureSelectorStyle().WechatPictureSelectorStyle(baseView.getContext()))
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(new ImageFileCompressEngine())
                .setSelectionMode(1)
                .setMaxSelectNum(1)
                .setMaxVideoSelectNum(1)
                .setRecordVideoMaxSecond(15)
                .setFilterMaxFileSize(1024 * 1024 * 100)
                .isDisplayCamera(camera)
                .forResult(MyInputMoreFragment.REQUEST_CODE_PHOTO);
    }

    /**
     * Requests storage read permission first. The camera check follows whatever the user answers.
     * It returns true only when storage access was already granted.
     */
    private boolean checkFilesPermission(Context context) {
        if (!XXPermissions.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            XXPermissions.with(context)
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .interceptor(new PermissionInterceptor())
                    .request((permissions, all) ->
                            checkCameraPermission(context));
            return false;
        }
        checkCameraPermission(context);
        return true;
    }

    /**
     * Returns false while a camera request is pending. If the permission is granted, the picker
     * opens with the camera tile. If it is denied, the picker opens without it. An already-granted
     * permission opens the picker at once and returns true.
     */
    private boolean checkCameraPermission(Context context) {
        if (!XXPermissions.isGranted(context, Manifest.permission.CAMERA)) {
            XXPermissions.with(context)
                    .permission(Manifest.permission.CAMERA)
                    .interceptor(new PermissionInterceptor())
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            pictureSelector(true);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            pictureSelector(false);
                            OnPermissionCallback.super.onDenied(permissions, never);
                        }
                    });
            return false;
        }

        pictureSelector(true);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is handled unless the result is RESULT_OK. A file pick delivers one Uri, and a
        // picker result delivers the list of selected LocalMedia.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MyInputMoreFragment.REQUEST_CODE_FILE) {
                Uri uri = data.getData();
                if (uri != null) {
                    Log.i(TAG, "uri: != null ; uri = " + uri);
                    sendFileMessage(uri);
                } else {
                    Log.i(TAG, "uri: == null");
                }
            }

            if (requestCode == MyInputMoreFragment.REQUEST_CODE_PHOTO) {
                // 结果回调
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                analyticalSelectResults(result);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "onActivityResult PictureSelector Cancel");
            }
        }
    }

    /**
     * Each selected item is sent separately. Images use their compressed path and videos their
     * real path. A MIME type that is neither keeps the default value 1, so it is handled like an
     * image and uses the compressed path.
     */
    private void analyticalSelectResults(ArrayList<LocalMedia> result) {
        for (LocalMedia media : result) {
            int mediaType = 1;
            if (PictureMimeType.isHasImage(media.getMimeType())) {
                mediaType = 1;
            } else {
                if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    mediaType = 2;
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

            Uri uri = null;
            if (mediaType == 1) {
                uri = FileUtil.getUriFromPath(media.getCompressPath());
            } else {
                uri = FileUtil.getUriFromPath(media.getRealPath());
            }
            if (uri != null) {
                LogUtils.eTag("orange", "发送媒体文件");
                sendFileMessage(uri);
            } else {
                LogUtils.eTag("orange", "发送媒体文件 null");
            }
        }
    }

    /**
     * Pausing stops every running effect: the SVGA animation with its frame cleared, the voice bio
     * (re-prepared so it can play again), the countdown, and the VAP playback.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mSVGAImageView != null) {
            mSVGAImageView.stopAnimation(true);
        }

        if (player != null && player.isPlaying()) {
            player.stop();
            player.prepareAsync();
        }
        if (timer != null) {
            timer.cancel();
        }

        if (animView != null) {
            animView.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the player on destroy frees its native resources. The player must not be used
        // after this point.
        player.release();
    }

    /**
     * Must be called before onCreateView, because initView hands this presenter to the chat view
     * and dereferences it.
     */
    public void setPresenter(C2CChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public C2CChatPresenter getPresenter() {
        return presenter;
    }

    @Override
    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /**
     * FIT_CENTER scales the VAP video to fit the view. Registering this fragment as listener lets
     * onVideoComplete move the queue forward.
     */
    private void initAnimView() {
        //设置缩放模式
        animView.setScaleType(ScaleType.FIT_CENTER);
        //设置视频监听
        animView.setAnimListener(this);

        vapFilesViewModel.setRequestSucceedListener(new BaseViewModel.OnRequestSucceedListener() {
            @Override
            public void result(int status, Object result) {
                // Status 10010 with a non-empty result means a download finished, so playback is
                // retried and now finds the file on disk. Status 10086 reports an MD5 mismatch.
                // The head entry is dropped, a toast is shown and the next entry is tried.
                if (status == 10010 && !result.toString().isEmpty()) {
                    playVapAnim();
                } else if (status == 10086) {
                    ToastUtils.showShort("礼物动画异常，MD5值不匹配，请稍后重试");
                    if (playingAnimFiles.size() > 0) {
                        playingAnimFiles.remove(0);
                        playVapAnim();
                    }
                }
            }
        });
    }

    private void playVapAnim() {
        // A running animation defers the call, since onVideoComplete calls this method again
        // afterwards. While a call activity is in the stack, the whole queue is discarded.
        if (animView.isRunning()) {
            return;
        }

        Boolean activityOpen = ActivityUtils.isActivityExistsInStack(BaseCallActivity.class);
        if (activityOpen) {
            playingAnimFiles.clear();
            return;
        }

        if (playingAnimFiles.size() > 0) {
            GiftFileBean giftFileBean = playingAnimFiles.get(0);

            String specialPath = giftFileBean.getSpecial();
            // The file name keeps the leading slash from lastIndexOf, which the replace strips
            // before joining. For example, "x/y/z.mp4" gives "/z.mp4" and then the local path
            // FILE_PATH + "/z.mp4".
            String fileName = specialPath.substring(specialPath.lastIndexOf("/"));

            if (fileName.isEmpty()) {
                playingAnimFiles.remove(0);
                return;
            }

            String filePath = Constants.INSTANCE.getFILE_PATH() + "/" + (fileName.replace("/", ""));

            if (FileUtils.isFileExists(filePath)) {
                LogUtils.eTag("orange", "文件已存在 " + filePath + "; md5=" + FileUtils.getFileMD5ToString(filePath).toLowerCase());
                File file = new File(filePath);
                // The MD5 comparison ignores case. A match plays the cached file and only then
                // removes the head. A mismatch deletes the file and downloads it again with the
                // expected md5. A missing file is downloaded with an empty md5. In both download
                // cases, the head stays queued until the status callback.
                if (StringUtils.equals(FileUtils.getFileMD5ToString(file).toLowerCase(), giftFileBean.getMd5().toLowerCase())) {
                    animView.startPlay(file);
                    playingAnimFiles.remove(0);
                } else {
                    LogUtils.eTag("orange", "文件MD5不匹配 " + filePath);
                    FileUtils.delete(filePath);

                    vapFilesViewModel.downloadVapFile(10010, filePath, specialPath, giftFileBean.getMd5());
                }
            } else {
                // 不存在 下载文件
                LogUtils.eTag("orange", "文件不存在 " + filePath);
                vapFilesViewModel.downloadVapFile(10010, filePath, specialPath, "");
            }
        } else {
            viewModel.getOtherUserInfo(chatInfo.getId());
        }
    }

    /**
     * Returning true accepts the animation's configuration unchanged.
     */
    @Override
    public boolean onVideoConfigReady(AnimConfig config) {
        //在onVideoConfigReady() 方法中可以更改播放配置信息
        return true;
    }

    @Override
    public void onVideoStart() {
        Log.i(TAG, "onVideoStart");
    }

    @Override
    public void onVideoRender(int frameIndex, AnimConfig config) {
    }

    @Override
    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete");
        // Each finished VAP animation starts the next queued file. An empty queue leads to a
        // profile refresh instead.
        playVapAnim();
    }

    @Override
    public void onVideoDestroy() {
        Log.i(TAG, "onVideoDestroy");
    }

    @Override
    public void onFailed(int errorType, String errorMsg) {
        // Playback failures are only logged.
        Log.i(TAG, "onFailed errorType=" + errorType + "errorMsg=" + errorMsg);
    }
}
