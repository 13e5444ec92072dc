package com.galnera.application;

import static com.galnera.application.AppHarness.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import com.galnera.application.ui.index1.dynamic.DynamicDetailActivity;
import com.galnera.application.ui.index4.gift.DialogGift;
import com.galnera.application.ui.main.UserBean;
import com.galnera.mylibrary.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The moments tab: feeds, post detail, gifts and topics, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    private static int next = 1000;
    private UserBean me;

    @Before
    public void server() {
        useServer();
    }

    /** A post by another user (a woman); its id. */
    private static int postByAnother(String form) throws Exception {
        String token = otherToken(newMobile(), 0);
        return post("api/dynamic/add", "token=" + token + "&" + form).getAsJsonObject("data").get("id").getAsInt();
    }

    private int gold() throws Exception {
        return post("api/user/money", "token=" + me.getToken()).getAsJsonObject("data").get("gold").getAsInt();
    }

    private static DynamicDetailActivity openDetail(int id) {
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().length() > 0);
        return detail;
    }

    /** Opens the gift panel of the post detail once its gifts have come. */
    private static DialogGift openGifts(FragmentActivity detail) {
        detail.findViewById(R.id.ll_gift).performClick();
        DialogGift[] dialog = new DialogGift[1];
        waitUntil(() -> (dialog[0] = (DialogGift) detail.getSupportFragmentManager().findFragmentByTag("DialogGift")) != null
                && dialog[0].getView() != null && laidOut((RecyclerView) dialog[0].requireView().findViewById(R.id.recyclerView)).getChildCount() > 0);
        return dialog[0];
    }

    private static <V extends View> V laidOut(V v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /** A18: a gift from the post detail costs gold, is counted on the post and plays its effect (a VAP file). */
    @Test
    public void giftFromPostDetailCostsGoldAndPlays() throws Exception {
        int id = postByAnother("content=看海");
        me = signInAs(newMobile(), 1);
        server.setGold(me.getId(), 1000);
        DynamicDetailActivity detail = openDetail(id);
        DialogGift dialog = openGifts(detail);
        RecyclerView gifts = dialog.requireView().findViewById(R.id.recyclerView);
        gifts.getChildAt(1).performClick();                     // 跑车, 100 gold, a VAP effect
        dialog.requireView().findViewById(R.id.btn_submit).performClick();
        File effect = new File(Constants.INSTANCE.getFILE_PATH(), "2.mp4");
        waitUntil(effect::exists);
        assertEquals("赠送成功", lastToast());
        assertEquals(900, gold());
        assertEquals(1, post("api/dynamic/detail", "token=" + me.getToken() + "&id=" + id)
                .getAsJsonObject("data").get("gift_count").getAsInt());
    }

    /** A18: without gold the server refuses the gift with its message. */
    @Test
    public void giftWithoutGoldIsRefused() throws Exception {
        int id = postByAnother("content=看山");
        me = signInAs(newMobile(), 1);
        DialogGift dialog = openGifts(openDetail(id));
        dialog.requireView().findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "金币不足，请先充值".equals(lastToast()));
        assertEquals(0, post("api/dynamic/detail", "token=" + me.getToken() + "&id=" + id)
                .getAsJsonObject("data").get("gift_count").getAsInt());
    }
}
