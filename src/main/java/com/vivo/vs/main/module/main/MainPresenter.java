package com.vivo.vs.main.module.main;

import android.content.Context;

import com.vivo.vs.core.apiservice.im.IMContract;
import com.vivo.vs.core.apiservice.im.IMInterface;
import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.ui.BasePresenter;

import timber.log.Timber;

/**
 * Keeps the main page's unread count: asks the IM service for the total now and again whenever a
 * chat message arrives.
 */
public class MainPresenter extends BasePresenter<IMainView> {

    public MainPresenter(Context context, IMainView iView) {
        super(context, iView);
    }

    /**
     * Registers for new messages (the IM service keeps one receiver, so this is repeated on every
     * resume) and queries the total.
     */
    public void watchUnreadCount() {
        IMInterface im = imService();
        if (im == null) {
            return;
        }
        im.registerChatMessageReceiver(new IMContract.OnReceiveMessage() {
            @Override
            public void onReceive() {
                queryUnreadCount();
            }
        });
        queryUnreadCount();
    }

    private void queryUnreadCount() {
        IMInterface im = imService();
        if (im == null) {
            return;
        }
        im.getTotalUnreadCount(new IMContract.OnQueryUnreadCount() {
            @Override
            public void onResult(int unreadCount) {
                if (iView != null) {
                    iView.updateUnreadLabel(unreadCount);
                }
            }
        });
    }

    private IMInterface imService() {
        try {
            return IMServiceFactory.newInstance(IMServiceFactory.VIM_PROVIDER_NAME);
        } catch (InterruptedException e) {
            Timber.tag("MainPresenter").i(e.getMessage());
            return null;
        }
    }
}
