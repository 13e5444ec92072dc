// Stand-in for the chat UI kit's TUIC2CChatActivity: hosts the app's TUIC2CChatFragment for the
// chat the intent names (chatId, chatName, chatType, as TUIUtils.startChat puts them), under the
// page's top bars (layout chat_activity, whose views the fragment finds in this activity).
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;

public class TUIC2CChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(getIntent().getStringExtra("chatId"));
        chatInfo.setChatName(getIntent().getStringExtra("chatName"));
        chatInfo.setType(getIntent().getIntExtra("chatType", 1));
        if (chatInfo.getId() == null || chatInfo.getId().isEmpty()) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatInfo", chatInfo);
        TUIC2CChatFragment fragment = new TUIC2CChatFragment();
        fragment.setArguments(bundle);
        fragment.setPresenter(new C2CChatPresenter());
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_layout, fragment).commitNow();
    }
}
