// Stand-in for the beauty SDK's BeautyLoader (com.cosmos, a vendor SDK not served here): its ready callback.
package com.cosmos.ui.beauty;

import com.cosmos.ui.ext.extension.ui.PanelFragment;

public class BeautyLoader {
    public interface OnBeautyReadyCallback {
        void onBeautyReady(PanelFragment beautyFragment);
    }
}
