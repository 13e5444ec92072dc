// Stand-in for the beauty SDK's panel (com.cosmos): the names of its settings, no filters (no camera here).
package com.cosmos.ui.ext.extension.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class PanelFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView panel = new TextView(inflater.getContext());
        panel.setText("美颜：磨皮 美白 瘦脸 滤镜");
        return panel;
    }
}
