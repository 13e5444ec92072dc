/*
 * Runs the in-call screen, placing a shared call view into a container. Around it, the activity
 * adds a beauty filter on outgoing video, sends and receives gifts with queued SVGA or VAP
 * animations, and shows a low-balance dialog. Static fields hold the current call view, container
 * and activity so updateBaseView and finishActivity can reach the live screen from outside;
 * onResume re-attaches the view and onDestroy clears all three. Events arrive on LiveEventBus keys
 * observed from onCreate, and the call peer's id is shared through MMKV under "calling_user_id".
 * Two first-in-first-out queues play one SVGA and one VAP animation at a time, each finishing
 * callback starting the next.
 */
package com.tencent.qcloud.tuikit.tuicallkit.base;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chatapp.yinyuan.R;
import com.cosmos.thirdlive.TencentTRTCBeautyManager;
import com.cosmos.ui.beauty.BeautyLoader;
import com.cosmos.ui.ext.extension.ui.PanelFragment;
import com.google.gson.Gson;
import com.galnera.application.MyApplication;
import com.galnera.application.ui.index4.gift.DialogGift;
import com.galnera.application.ui.index4.gift.GiftFileBean;
import com.galnera.application.ui.index4.gift.GiftFilesDownloadViewModel;
import com.galnera.application.ui.index4.mymoney.DialogChatCharge;
import com.galnera.mylibrary.base.BaseDialogFragment;
import com.galnera.mylibrary.base.BaseViewModel;
import com.galnera.mylibrary.utils.Constants;
import com.galnera.mylibrary.utils.MyUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tuikit.TUICommonDefine;
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine;
import com.tencent.qcloud.tuikit.tuicallengine.TUICallEngine;
import com.tencent.qcloud.tuikit.tuicallengine.impl.base.TUILog;
import com.tencent.qcloud.tuikit.tuicallkit.utils.DeviceUtils;
import com.tencent.qcloud.tuikit.tuicallkit.view.root.BaseCallView;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomHelloMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogNoMoney;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the VAP player listener so that the end of one VAP animation can start the next
 * queued gift.
 */
public class BaseCallActivity extends AppCompatActivity implements IAnimListener {
    private static final String TAG = BaseCallActivity.class.getSimpleName();
    /**
     * Static so updateBaseView can hand over a view before or while this activity exists; initView
     * attaches it on each resume.
     */
    private static BaseCallView mBaseCallView;
    private static AppCompatActivity mActivity;
    /**
     * Stays null until initView runs in onResume, so a view passed to updateBaseView earlier is
     * only stored and gets attached on the next resume.
     */
    private static RelativeLayout  mLayoutContainer;

    /**
     * VAP gifts waiting to play; the head is the one being checked or downloaded and is removed
     * only when playback starts or its download fails.
     */
    List<GiftFileBean> playingAnimFiles = new ArrayList<>();
    private GiftFilesDownloadViewModel vapFilesViewModel;
    private AnimView   animView;
    private SVGAImageView mSVGAImageView;
    private SVGAParser svgaParser;
    /**
     * SVGA URLs waiting to play; the head is the one being decoded and is removed after the decode
     * succeeds or fails.
     */
    private List<String> SVGAUrlList = new ArrayList<>();
    /**
     * Set while a decode is in flight, because isAnimating is still false then and a second gift
     * would otherwise start a parallel decode.
     */
    private boolean svgaParsing = false;
    private BaseDialogFragment dialogNoMoney;
    /**
     * Becomes true on the first showNoMoneyDialog call and nothing here sets it back, so later
     * "call_no_money" events show no dialog for this activity instance.
     */
    private Boolean dialogNoMoneyIsShow = false;
    private TencentTRTCBeautyManager tencentTRTCBeautyManager;
    private Handler mMainHandler;
    private TRTCCloud mTRTCCloud;
    /**
     * Holds the panel-ready callback until the beauty manager exists; onGLContextCreated hands it
     * to the new manager.
     */
    private BeautyLoader.OnBeautyReadyCallback callback;
    private FrameLayout beautyFragmentContainer;


    /**
     * Swaps in a new call view when the container is live; otherwise it only stores the view for
     * initView. Any exception from the view swap is caught and printed, and the peer bookkeeping
     * still runs afterwards.
     */
    public static void updateBaseView(BaseCallView newCallView, CallingUserModel user) {
        mBaseCallView = newCallView;
        try {
            if (mLayoutContainer != null && mBaseCallView != null) {
                mLayoutContainer.removeAllViews();
                // A View can have only one parent, so it is detached from any old container first;
                // addView would otherwise throw IllegalStateException.
                if (mBaseCallView.getParent() != null) {
                    ((ViewGroup) mBaseCallView.getParent()).removeView(mBaseCallView);
                }
                if (mActivity != null) {
                    // Gives the call view this activity's fragment manager so it can show
                    // fragments inside this screen.
                    mBaseCallView.setFragmentManager(mActivity.getSupportFragmentManager());
                }

                mLayoutContainer.addView(mBaseCallView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取视频通话 对方的最新标签和价格
        if (user != null) {
            try {
                String calling_user_id = user.userId;
                // Later read to pick the gift recipient, to filter incoming gifts, and to decide
                // whether the beauty panel starts visible.
                MMKV.defaultMMKV().encode("calling_user_id", calling_user_id);
                // Posts the peer id so listeners on this key can fetch that peer's current labels
                // and price; with a null id the string "null" is posted.
                LiveEventBus.get("call_price_get_v").post(calling_user_id + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no call screen is alive, since onDestroy clears mActivity.
     */
    static public void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TUILog.i(TAG, "onCreate");

        DeviceUtils.setScreenLockParams(getWindow());
        // Published before the layout is set so that a later updateBaseView call can take the
        // fragment manager from this instance.
        mActivity = this;
        setContentView(R.layout.tuicalling_base_activity);
        initStatusBar();

        // The key defaults to true, so the window blocks screenshots and screen recording unless
        // the stored value is explicitly false.
        if (MMKV.defaultMMKV().decodeBool("windows_flag_secure", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Scoped to this activity, so downloads report back here through the listener set in
        // initAnimView.
        vapFilesViewModel = new ViewModelProvider(this).get(GiftFilesDownloadViewModel.class);
        animView = findViewById(R.id.playerView);
        initAnimView();

        mSVGAImageView = findViewById(R.id.animationView);
        mSVGAImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // Each finished SVGA is cleared and the queue is checked again, which is how
                // queued gifts play back to back.
                mSVGAImageView.clear();//清理内容，释放内存
                startPlaySVGA();
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        // Runs after setContentView because the observers and initMh look up views from the
        // inflated layout.
        initMyLogic();

        initMh();
    }

    private void initMyLogic() {
        //通话界面：用户余额不足
        LiveEventBus.get("call_no_money", String.class).observe(this, data -> {
            LogUtils.eTag("orange", "通话界面：用户余额不足");
            showNoMoneyDialog();
        });
        //余额充值成功
        LiveEventBus.get("CALL_MONEY_RECHARGE_OK", String.class).observe(this, data -> {
            LogUtils.eTag("orange", "通话界面：用户余额充值成功");
            // Dismisses the no-money dialog only if one is showing.
            Fragment shown = getSupportFragmentManager().findFragmentByTag("DialogNoMoney");
            if (shown != null) ((BaseDialogFragment) shown).dismiss();
        });
        //赠送礼物
        LiveEventBus.get("calling_view_gift", String.class).observe(this, data -> {
            LogUtils.eTag("orange", "通话界面 点击送礼物： " + data);
            // The recipient is the current call peer stored by updateBaseView; type 2 marks a gift
            // sent from a call.
            String calling_user_id = MMKV.defaultMMKV().decodeString("calling_user_id");
            showGiftDialog(calling_user_id, 2);
        });
        //礼物接收
        LiveEventBus.get("chat_detail_gift_get", String.class).observe(this, data -> {
            Log.e("orange", "SVGA 我收到的礼物：" + data);
            try {
                if (data.isEmpty()) {
                    return;
                }
                // The payload is a list: sender id, effect URL, then md5. For example,
                // ["u1","x/a.svga","ab12"] while "calling_user_id" is "u1" queues x/a.svga for
                // SVGA playback.
                List<String> ret = MyUtils.stringToList(data);
                if (ret.isEmpty()) {
                    return;
                }
                String calling_user_id = MMKV.defaultMMKV().decodeString("calling_user_id");
                // Gifts from anyone other than the current call peer are ignored.
                if (StringUtils.equals(ret.get(0), calling_user_id)) {
                    GiftFileBean bean = new GiftFileBean();
                    if(ret.size() > 2) bean.setMd5(ret.get(2));
                    if(ret.size() > 1) bean.setSpecial(ret.get(1));
                    showSVGA(bean.getSpecial(), bean.getMd5());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void showGiftDialog(String peerId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("user_id", peerId);
        BaseDialogFragment dialogGift = DialogGift.Companion.newInstance(bundle).setRequestResultListener(new BaseDialogFragment.OnRequestSucceedListener() {
            @Override
            public void result(int requestCode, @NonNull Object data) {
                try {
                    // Only request code 2 carries a chosen gift; other codes and empty data are
                    // ignored.
                    if (requestCode != 2 || data.toString().isEmpty()) return;
                    List<String> ret = MyUtils.stringToList(data.toString());
                    //礼物名称，链接，特效，价格，md5
                    String md5 = ret.size() > 4 ? ret.get(4) : "";
                    String price = ret.size() > 3 ? ret.get(3) : "";
                    String special = ret.size() > 2 ? ret.get(2) : "";
                    String giftLink = ret.size() > 1 ? ret.get(1) : "";
                    String name = ret.size() > 0 ? ret.get(0) : "";
                    LogUtils.eTag("orange", "通话赠送的礼物" + data.toString());
                    sendGiftMessage(name, giftLink, special, price, peerId, md5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialogGift.show(getSupportFragmentManager(), "DialogGift");
    }

    /**
     * Sends a gift by one of two routes. If a chat screen is in the back stack and
     * "chatting_user_id" matches this peer, the message is handed to that screen over an event,
     * and the toast and animation follow at once. Otherwise the IM SDK sends it directly; the
     * toast and animation follow only on success, and an error is silently ignored.
     */
    private void sendGiftMessage(String name, String giftLink, String special, String price, String peerId, String md5) {
        //判断聊天界面是否存在
        boolean chat_activity_alive = ActivityUtils.isActivityExistsInStack(TUIC2CChatActivity.class);
        LogUtils.eTag("orange", "音视频通话送礼物：TUIC2CChatActivity.isActivityAlive = " + chat_activity_alive);
        Gson gson = new Gson();
        CustomHelloMessage chm = new CustomHelloMessage();
        chm.businessID = "text_link";
        chm.text = name;
        chm.link = giftLink;
        chm.svga = special;
        chm.md5 = md5;
        // The gift fields travel as JSON in the custom message's data, with business id
        // "text_link" to mark this message kind.
        String moreData = gson.toJson(chm);
        // Display text is the price in diamonds, for example price "10" gives "+10钻石".
        String text = "+" + price + "钻石";
        TUIMessageBean customMessageBean = ChatMessageBuilder.buildCustomMessage(moreData, chm.text, chm.text.getBytes(), text);
        String chatting_user_id = MMKV.defaultMMKV().decodeString("chatting_user_id");

        if (chat_activity_alive && StringUtils.equals(chatting_user_id, peerId)) {
            //进行拦截发送到 聊天界面赠送礼物
            LiveEventBus.get("calling_view_gift_sender").post(customMessageBean);
            ToastUtils.showShort("赠送成功");
            showSVGA(special, md5);
        } else {
            // Sent one-to-one to peerId with no group id, normal priority, not restricted to
            // online users, and no offline push info.
            V2TIMManager.getMessageManager().sendMessage(customMessageBean.getV2TIMMessage(), peerId, null, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                @Override public void onProgress(int progress) {
                }

                @Override public void onError(int code, String desc) {

                }

                @Override public void onSuccess(V2TIMMessage v2TIMMessage) {
                    ToastUtils.showShort("赠送成功");
                    showSVGA(special, md5);
                }
            });
        }
    }

    /**
     * Routes by URL: anything containing ".svga" joins the SVGA queue and everything else is
     * treated as a VAP file; an empty URL plays nothing.
     */
    private void showSVGA(String url, String md5) {
        if (url.isEmpty()) {
            return;
        }

        //判断是不是svga
        if (url.contains(".svga")) {
            SVGAUrlList.add(url);
            startPlaySVGA();
        } else {//按VAP动画播放
            GiftFileBean bean = new GiftFileBean();
            bean.setSpecial(url);
            bean.setMd5(md5);
            playingAnimFiles.add(bean);
            playVapAnim();
        }
    }

    /**
     * Starts decoding the queue head unless something is already playing or decoding; in that case
     * the SVGA onFinished callback, or the end of the decode, picks up the queue later.
     */
    private void startPlaySVGA() {
        if (mSVGAImageView.isAnimating() || svgaParsing) return;

        if (SVGAUrlList != null && SVGAUrlList.size() > 0) {
            svgaParsing = true;
            svgaParser = new SVGAParser(this);
            try {
                svgaParser.decodeFromURL(new URL(SVGAUrlList.get(0)), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        svgaParsing = false;
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        mSVGAImageView.setImageDrawable(drawable);
                        // The head is removed only after playback starts, so while decoding it is
                        // the entry in progress.
                        mSVGAImageView.startAnimation();
                        if (SVGAUrlList.size() > 0) {
                            SVGAUrlList.remove(0);
                        }
                    }

                    @Override
                    public void onError() {
                        svgaParsing = false;
                        if (SVGAUrlList.size() > 0) {
                            SVGAUrlList.remove(0);
                        }
                        // A failed decode drops its URL and tries the next; each failure removes
                        // one entry, so the recursion stops once the list is empty.
                        startPlaySVGA();
                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {

                    }
                });
            } catch (MalformedURLException e) {
                // A URL that cannot be parsed is treated like a decode failure: it is dropped and
                // the next one is tried.
                e.printStackTrace();
                svgaParsing = false;
                if (SVGAUrlList.size() > 0) {
                    SVGAUrlList.remove(0);
                }
                startPlaySVGA();
            }
        }
    }

    /**
     * Wires the beauty filter into local video. The panel callback is registered first; since no
     * manager exists yet, setOnBeautyReadyCallback stores it in the field that onGLContextCreated
     * later passes to the new manager.
     */
    private void initMh() {
        beautyFragmentContainer = findViewById(R.id.beauty_fragment_container);
        setOnBeautyReadyCallback(new BeautyLoader.OnBeautyReadyCallback() {
            @Override public void onBeautyReady(PanelFragment beautyFragment) {
                // Skips the panel when the fragment manager is already destroyed; a commit that
                // throws, such as after state is saved, is swallowed by the catch.
                if (!getSupportFragmentManager().isDestroyed()) {
                    try {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.beauty_fragment_container, beautyFragment);
                        transaction.commit();
                        //其他人来视频，默认隐藏美颜面板，选择美颜功能显示
                        String calling_user_id = MMKV.defaultMMKV().decodeString("calling_user_id");
                        // The panel starts hidden unless the stored peer id is the literal
                        // "beauty"; the "beauty_control_is_show" event shows or hides it later.
                        if (!StringUtils.equals(calling_user_id, "beauty")) {
                            beautyFragmentContainer.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {

                    }

                }
            }
        });
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        mMainHandler = new Handler(Looper.getMainLooper());
        // Requests 2D-texture frames, so every local video frame passes through
        // onProcessVideoFrame on the SDK's GL thread before it is sent.
        mTRTCCloud.setLocalVideoProcessListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, new TRTCCloudListener.TRTCVideoFrameListener() {
            @Override
            public void onGLContextCreated() {
                // 渲染上下文在SDK内部的OpenGL线程，美颜管理器的创建和启动放到主线程
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tencentTRTCBeautyManager = new TencentTRTCBeautyManager();
                        tencentTRTCBeautyManager.setContext(BaseCallActivity.this);
                        tencentTRTCBeautyManager.setOnBeautyReadyCallback(callback);
                        tencentTRTCBeautyManager.start();
                    }
                });
            }

            @Override
            public int onProcessVideoFrame(TRTCCloudDef.TRTCVideoFrame srcFrame, TRTCCloudDef.TRTCVideoFrame dstFrame) {
                // Until the posted creation runs, frames skip the beauty step. The boolean
                // argument is true only when the frame's rotation is 270.
                if (tencentTRTCBeautyManager != null) {
                    dstFrame.texture.textureId = tencentTRTCBeautyManager.renderWithTexture(srcFrame.texture.textureId, srcFrame.width, srcFrame.height, srcFrame.rotation == 270, srcFrame.rotation);
                }
                return 0;
            }

            @Override
            public void onGLContextDestory() {
                try {
                    // The manager may still be null if the GL context goes away before the posted
                    // creation ran; the catch logs that case.
                    tencentTRTCBeautyManager.textureDestoryed();
                } catch (Exception e) {
                    LogUtils.eTag("orange", "onGLContextDestory Error: " + e.toString());
                }
            }
        });

        //美颜面板显示事件
        LiveEventBus.get("beauty_control_is_show", Boolean.class).observe(this, data -> {
            LogUtils.eTag("orange", "美颜面板显示：" + data);
            // INVISIBLE rather than GONE keeps the container's layout space while hidden.
            beautyFragmentContainer.setVisibility(data ? View.VISIBLE : View.INVISIBLE);
        });

    }

    /**
     * Forwards the callback when the manager already exists, otherwise keeps it for the manager
     * created in onGLContextCreated.
     */
    public void setOnBeautyReadyCallback( BeautyLoader.OnBeautyReadyCallback callback) {
        if (this.tencentTRTCBeautyManager != null) {
            tencentTRTCBeautyManager.setOnBeautyReadyCallback(callback);
        } else {
            this.callback = callback;
        }
    }


    /**
     * From Lollipop on, the status bar is drawn transparent with content laid out beneath it and
     * light-bar flags set; on KitKat only a translucent bar is requested.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        TUILog.i(TAG, "onResume");
        // Re-attaches the shared call view on every resume, in case it was replaced or detached
        // while paused.
        initView();

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted once the call screen is in front.
        manager.cancelAll();
    }

    /**
     * Empties the container first so that only the current call view is shown, and detaches that
     * view from any earlier parent before adding it.
     */
    private void initView() {
        mLayoutContainer = findViewById(R.id.rl_container);
        mLayoutContainer.removeAllViews();
        if (mBaseCallView != null) {
            if (mBaseCallView.getParent() != null) {
                ((ViewGroup) mBaseCallView.getParent()).removeView(mBaseCallView);
            }
            mLayoutContainer.addView(mBaseCallView);
        }
    }

    @Override protected void onDestroy() {
        // Tells conversation-list listeners to refresh now that the call screen is closing.
        LiveEventBus.get("conversation_list_refresh").post("");
        if (mBaseCallView != null) {
            if (mBaseCallView.getParent() != null) {
                ((ViewGroup) mBaseCallView.getParent()).removeView(mBaseCallView);
            }
        }
        // Clearing the statics makes later updateBaseView calls only store a view, and makes
        // finishActivity a no-op.
        mBaseCallView = null;
        mLayoutContainer = null;
        mActivity = null;
        if (mSVGAImageView != null) {
            if (mSVGAImageView.isAnimating()) {
                mSVGAImageView.stopAnimation(true);
            }
            // The SVGA queue is emptied so that no queued gift remains after the screen is gone.
            SVGAUrlList.clear();
        }
        TUILog.i(TAG, "onDestroy");
        // Drops a beauty-manager creation that was posted but has not yet run.
        mMainHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Builds a non-cancelable dialog on each call. A result code of 1 opens the charge dialog and
     * any other code rejects the call. The guard flag is set before the getIs_kefu() check, so
     * when that returns 1 nothing is shown and no later event shows it either.
     */
    private void showNoMoneyDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        dialogNoMoney = DialogNoMoney.Companion.newInstance(bundle)
                .setRequestResultListener(new BaseDialogFragment.OnRequestSucceedListener() {
                    @Override
                    public void result(int resultCode, @NonNull Object resultData) {
                        if (resultCode == 1) {
                            showChargeDialog();
                        } else {
                            reject(null);
                        }
                    }
                });
        dialogNoMoney.setCancelable(false);

        if (dialogNoMoneyIsShow) {
            return;
        } else {
            dialogNoMoneyIsShow = true;
        }

        if (MyApplication.getInstance().getStoredUser().getIs_kefu() != 1) {
            dialogNoMoney.show(getSupportFragmentManager(), "DialogNoMoney");
        }
    }

    public void showChargeDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        // Type 1 selects the charge dialog variant; its result is ignored.
        BaseDialogFragment dialogChatCharge = DialogChatCharge.Companion.newInstance(bundle).setRequestResultListener(new BaseDialogFragment.OnRequestSucceedListener() {
            @Override
            public void result(int i, @NonNull Object data) {

            }
        });
        dialogChatCharge.show(getSupportFragmentManager(), "showChargeDialog");
    }

    /**
     * Rejects through the call engine and resets the shared call status to None on both success
     * and failure. The optional callback is told the outcome, and null skips it.
     */
    private void reject(TUICommonDefine.Callback callback) {
        TUICallEngine.createInstance(getApplicationContext()).reject(new TUICommonDefine.Callback() {
            @Override
            public void onSuccess() {
                TUILog.i(TAG, "reject");
                TUICallingStatusManager.sharedInstance(getApplicationContext())
                        .updateCallStatus(TUICallDefine.Status.None);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                TUICallingStatusManager.sharedInstance(getApplicationContext())
                        .updateCallStatus(TUICallDefine.Status.None);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }

            }
        });
    }

    /**
     * Back presses are swallowed, so this screen closes only through finish.
     */
    @Override public void onBackPressed() {
    }

    /**
     * Download results drive the VAP queue. Code 10010 with non-empty data means a file is ready,
     * so playVapAnim runs again and now finds it on disk. Code 10086 means failure, so the head
     * gift is dropped and the next one is tried.
     */
    private void initAnimView() {
        animView.setScaleType(ScaleType.FIT_CENTER);
        animView.setAnimListener(this);

        vapFilesViewModel.setRequestSucceedListener(new BaseViewModel.OnRequestSucceedListener() {
            @Override public void result(int what, @NonNull Object data) {
                if (what == 10010 && !data.toString().isEmpty()) {//文件下载完成
                    playVapAnim();
                } else if (what == 10086) {//文件下载失败
                    ToastUtils.showShort("礼物动画异常，MD5值不匹配，请稍后重试");
                    if (playingAnimFiles.size() > 0) {
                        playingAnimFiles.remove(0);
                        playVapAnim();
                    }
                }
            }
        });
    }

    /**
     * Plays the head gift from local storage or fetches it first. The file name is the URL's last
     * segment: for example "x/g/rose.mp4" gives "/rose.mp4", whose slash is removed, so the path
     * becomes FILE_PATH + "/rose.mp4".
     */
    private void playVapAnim() {
        if (animView.isRunning()) {
            return;
        }
        if (playingAnimFiles.size() > 0) {
            GiftFileBean bean = playingAnimFiles.get(0);
            String url = bean.getSpecial();
            String file_name = url.substring(url.lastIndexOf("/"));
            if (file_name.isEmpty()) {
                playingAnimFiles.remove(0);
                return;
            }
            String path = Constants.INSTANCE.getFILE_PATH() + "/" + file_name.replace("/", "");
            // A cached file is reused only if its md5 matches the gift's md5; a mismatched file is
            // deleted and downloaded again.
            if (FileUtils.isFileExists(path)) {//文件已存在
                LogUtils.eTag("orange", "文件已存在 " + path + "; md5=" + FileUtils.getFileMD5ToString(path).toLowerCase());
                File file = new File(path);
                String fileMd5 = FileUtils.getFileMD5ToString(file).toLowerCase();
                // The md5 values are compared case-insensitively; a gift without an md5 plays as it is.
                String giftMd5 = bean.getMd5().toLowerCase();
                if (giftMd5.isEmpty() || StringUtils.equals(fileMd5, giftMd5)) {//开始播放视频
                    animView.startPlay(file);
                    // The head is removed only once playback starts, so a gift waiting on a
                    // download stays at the front and is retried when the download finishes.
                    playingAnimFiles.remove(0);
                } else {//目标文件已存在，但是和接口的md5不匹配，重新下载
                    LogUtils.eTag("orange", "文件MD5不匹配 " + path);
                    FileUtils.delete(path);
                    vapFilesViewModel.downloadVapFile(10010, path, url, bean.getMd5());
                }
            } else {//下载文件
                LogUtils.eTag("orange", "文件不存在 " + path);
                // A first download passes no expected md5; the md5 is then checked against the
                // file when playVapAnim runs after the download.
                vapFilesViewModel.downloadVapFile(10010, path, url, "");
            }
        }
    }

    @Override public boolean onVideoConfigReady(AnimConfig config) {
        // Returning true accepts the file's own configuration unchanged.
        return true;
    }

    @Override public void onVideoStart() {
        Log.i(TAG, "onVideoStart");
    }

    @Override public void onVideoRender(int frameIndex, @Nullable AnimConfig config) {
    }

    @Override public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete");
        // Each finished VAP animation starts the next queued gift, if any.
        playVapAnim();
    }

    @Override public void onVideoDestroy() {
        Log.i(TAG, "onVideoDestroy");
    }

    @Override public void onFailed(int errorType, @Nullable String errorMsg) {
        Log.i(TAG, "onFailed errorType=" + errorType + "errorMsg=" + errorMsg);
    }

    /**
     * Stops both players while the screen is not visible; queued gifts stay in their lists.
     */
    @Override protected void onPause() {
        super.onPause();

        if (mSVGAImageView != null) {
            mSVGAImageView.stopAnimation(true);
        }
        if (animView!=null){
            animView.stopPlay();
        }
    }
}
