// Stand-in for the call kit's call view (BaseCallView): the two users, the call's clock (mm:ss), a gift
// control (posts LiveEventBus "calling_view_gift", as the kit's gift button does), in a video call a beauty
// control (posts "beauty_control_is_show" true, then false at the next tap, to open and close the beauty panel)
// and a hang-up control (ends the call through the engine; the calling status then goes back to None). No video is drawn.
package com.tencent.qcloud.tuikit.tuicallkit.view.root;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuikit.TUICommonDefine;
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine;
import com.tencent.qcloud.tuikit.tuicallengine.TUICallEngine;
import com.tencent.qcloud.tuikit.tuicallkit.base.TUICallingStatusManager;

import java.util.Locale;

public class BaseCallView extends RelativeLayout {
    public final TextView users;
    public final TextView clock;
    public final Button gift;
    public final Button beauty;
    private boolean beautyShown;
    public final Button hangUp;
    private FragmentManager fragmentManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long s = TUICallEngine.createInstance(getContext()).getDuration();
            clock.setText(String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60));
            main.postDelayed(this, 1000);
        }
    };

    public BaseCallView(Context context, String peerName, TUICallDefine.MediaType mediaType) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        users = new TextView(context);
        users.setText((mediaType == TUICallDefine.MediaType.Video ? "视频通话" : "语音通话") + "：我(" + TUILogin.getLoginUser() + ") ↔ " + peerName);
        clock = new TextView(context);
        clock.setText("00:00");
        gift = new Button(context);
        gift.setText("礼物");
        gift.setOnClickListener(v -> LiveEventBus.get("calling_view_gift").post(""));
        beauty = new Button(context);
        beauty.setText("美颜");
        beauty.setOnClickListener(v -> LiveEventBus.get("beauty_control_is_show").post(beautyShown = !beautyShown));
        beauty.setVisibility(mediaType == TUICallDefine.MediaType.Video ? VISIBLE : GONE);
        hangUp = new Button(context);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> TUICallEngine.createInstance(context).hangup(new TUICommonDefine.Callback() {
            @Override
            public void onSuccess() {
                TUICallingStatusManager.sharedInstance(context).updateCallStatus(TUICallDefine.Status.None);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onSuccess();
            }
        }));
        column.addView(users);
        column.addView(clock);
        column.addView(gift);
        column.addView(beauty);
        column.addView(hangUp);
        addView(column);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        main.post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        main.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
