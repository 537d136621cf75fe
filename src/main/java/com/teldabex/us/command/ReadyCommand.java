/*
 * Posts noti/ready and announces a session change once all startup data is in place. Categories,
 * app config and config must be loaded, and the user must be logged in or hold a non-empty guest
 * token.
 */
package com.teldabex.us.command;

import android.text.TextUtils;

import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.nexus.interfaces.ICommand;
import com.teldabex.us.nexus.interfaces.INotification;

public class ReadyCommand implements ICommand {

    @Override
    public void execute(INotification notification) {
        //진입시 필요한 정보의 로딩이 끝났는지 판단하기위한 notification
        boolean isReady = ConfigManager.get().isCategoryLoaded()
                && (SessionManager.get().isLogined() || !TextUtils.isEmpty(SessionManager.get().getGuestToken()))
                && ConfigManager.get().isAppConfigLoaded()
                && ConfigManager.get().isConfigLoaded();
        // If any check fails, nothing is posted in that run, so noti/ready appears only when some
        // later execute finds every condition true.
        if (isReady) {
            Nexus.getInstance().post(notification.getContext(), "noti/ready");
            SessionManager.get().notifySessionChange();
        }
    }
}
