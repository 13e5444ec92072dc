// Stand-in for the OpenInstall attribution SDK's install-data callback.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

public interface AppInstallListener {

    /** error is null on success. */
    void onInstallFinish(AppData appData, Error error);
}
