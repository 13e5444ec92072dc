// Stand-in for the chat UI kit's BaseInputFragment: a panel of the input bar.
package com.tencent.qcloud.tuikit.tuichat.ui.view.input;

import androidx.fragment.app.Fragment;

public class BaseInputFragment extends Fragment {
}
