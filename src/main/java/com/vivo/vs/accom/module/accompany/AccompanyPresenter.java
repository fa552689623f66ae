/*
 * Feeds IAccompanyView from two sources: the conversations stored by the IM library and several
 * signed network requests. Loading the chats is a chain: read the local conversations, fetch their
 * users' profiles in one batch, then fetch those users' online states. Each stage falls back to
 * showing what it has when its request fails. Friends and the new-application count are single
 * requests. Deleting a friend reports success through DeleteFriendDL instead of to the view.
 */
package com.vivo.vs.accom.module.accompany;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vivo.vimlib.VimManager;
import com.vivo.vimlib.db.DatabaseOperator;
import com.vivo.vs.accom.bean.BatchUserOnLineBean;
import com.vivo.vs.accom.bean.Conversation;
import com.vivo.vs.accom.bean.UnreadMsgCountBean;
import com.vivo.vs.accom.bean.requestbean.RequestFriends;
import com.vivo.vs.accom.module.accompany.mapper.ConversationMapper;
import com.vivo.vs.accom.net.AccomRequestServices;
import com.vivo.vs.accom.net.AccomRequestUrls;
import com.vivo.vs.accom.observer.DeleteFriendDL;
import com.vivo.vs.accom.utils.AccomPreferencesManager;
import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.ReturnCommonBean;
import com.vivo.vs.core.bean.UserIdBean;
import com.vivo.vs.core.bean.UserInfoBean;
import com.vivo.vs.core.bean.UserInfosBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestBase;
import com.vivo.vs.core.bean.requestbean.RequestChuserList;
import com.vivo.vs.core.bean.requestbean.RequestOperationFriends;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Loads the accompany tab: the IM conversations with their users' profiles and online state, the
 * friends, and the count of new friend applications; deletes friends.
 */
public class AccompanyPresenter extends BasePresenter<IAccompanyView> {

    public AccompanyPresenter(Context context, IAccompanyView iView) {
        super(context, iView);
    }

    /**
     * Checked inside each callback before the view is touched, since responses can arrive after
     * the tab has been left.
     */
    private boolean gone() {
        return iView == null || iView.isFinishing();
    }

    /**
     * Fills in the signed-in user's id and auth token from UserInfoCache and returns the same
     * object, keeping its concrete type for the request's own setters.
     */
    private static <T extends RequestBase> T signed(T request) {
        request.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        request.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        return request;
    }

    public void loadConversations() {
        VimManager.getAllConversation(new DatabaseOperator.IResultCallBack<List<com.vivo.vimlib.model.Conversation>>() {
            @Override
            public void onResult(List<com.vivo.vimlib.model.Conversation> list) {
                if (gone()) {
                    return;
                }
                // With no conversations the chat list is cleared at once, and no network request
                // is made.
                if (list == null || list.isEmpty()) {
                    iView.showConversations(new ArrayList<Conversation>());
                } else {
                    queryUsers(list);
                }
            }
        });
    }

    /**
     * The profiles of the conversations' users, then their online state.
     */
    private void queryUsers(final List<com.vivo.vimlib.model.Conversation> list) {
        // This request is kept and reused for the online-state query, so both calls carry the same
        // id list.
        final RequestChuserList request = signed(new RequestChuserList());
        List<UserIdBean> ids = new ArrayList<>();
        for (com.vivo.vimlib.model.Conversation conversation : list) {
            // Conversation target ids must be decimal user ids; Integer.parseInt throws on any
            // other text.
            ids.add(new UserIdBean().setUserId(Integer.parseInt(conversation.getTargetID())));
        }
        request.setUserIdsList(ids);
        // Keyed by the user id as a decimal string, the same form as the conversation target ids.
        final HashMap<String, UserInfoBean> users = new HashMap<>();
        NetWork.url(AccomRequestUrls.QUERY_BATCHUSERLIST).requestData(request)
                .requestService(AccomRequestServices.QUERY_BATCHUSERLIST).reponseClass(UserInfosBean.class)
                .callBack(new NetWork.ICallBack<UserInfosBean>() {
                    @Override
                    public void onRequestFinish(@NonNull UserInfosBean response) {
                        // A null user list leaves the map empty, and the conversations are still
                        // mapped without profile data.
                        if (response.getUserList() != null) {
                            for (UserInfoBean user : response.getUserList()) {
                                users.put(String.valueOf(user.getUserId()), user);
                            }
                        }
                        // Moves on to the online query even if the view is gone; the check happens
                        // when that response arrives.
                        queryOnline(request, ConversationMapper.getVivoConversation(list, users), users);
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                        if (!gone()) {
                            // On failure the conversations are shown with whatever profiles the
                            // map holds, which here is none.
                            iView.showConversations(ConversationMapper.getVivoConversation(list, users));
                        }
                    }
                }).execute();
    }

    private void queryOnline(RequestChuserList request, final List<Conversation> conversations,
                             final HashMap<String, UserInfoBean> users) {
        // Same request object and id list as the profile query, now with type 1.
        request.setType(1);
        NetWork.url(AccomRequestUrls.BATCH_USER_ON_LINESTATUS).requestData(request)
                .requestService(AccomRequestServices.BATCH_USER_ON_LINESTATUS).reponseClass(BatchUserOnLineBean.class)
                .callBack(new NetWork.ICallBack<BatchUserOnLineBean>() {
                    @Override
                    public void onRequestFinish(@NonNull BatchUserOnLineBean response) {
                        if (!gone()) {
                            // Without an online list the profile-mapped conversations are shown
                            // unchanged; otherwise the mapper merges the states in.
                            iView.showConversations(response.getUserList() == null ? conversations
                                    : ConversationMapper.getConversation(conversations, response, users));
                        }
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                        if (!gone()) {
                            // A failed online query still shows the chats with their profiles.
                            iView.showConversations(conversations);
                        }
                    }
                }).execute();
    }

    public void loadFriends() {
        NetWork.url(AccomRequestUrls.QUERY_FRIENDS).requestData(signed(new RequestFriends()))
                .requestService(AccomRequestServices.QUERY_FRIENDS).reponseClass(UserInfosBean.class)
                .callBack(new NetWork.ICallBack<UserInfosBean>() {
                    @Override
                    public void onRequestFinish(@NonNull UserInfosBean response) {
                        if (!gone()) {
                            // A null list is shown as empty, which clears any friends shown
                            // before.
                            iView.showFriends(response.getUserList() == null ? new ArrayList<UserInfoBean>() : response.getUserList());
                        }
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                        // On failure the friend list keeps its previous contents; only a non-empty
                        // error text is toasted.
                        if (!gone() && !TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortToast(errorMsg);
                        }
                    }
                }).execute();
    }

    /**
     * Applications newer than the last one the friend-request screen showed.
     */
    public void loadNewFriendsCount() {
        RequestFriends request = signed(new RequestFriends());
        // The stored last message id sets where the counting starts.
        request.setLastMsgId(AccomPreferencesManager.getNewMsgLastId());
        NetWork.url(AccomRequestUrls.GET_UNREADMSGCOUNT).requestData(request)
                .requestService(AccomRequestServices.GET_UNREADMSGCOUNT).reponseClass(UnreadMsgCountBean.class)
                .callBack(new NetWork.ICallBack<UnreadMsgCountBean>() {
                    @Override
                    public void onRequestFinish(@NonNull UnreadMsgCountBean response) {
                        if (!gone()) {
                            iView.showNewFriendsCount(response.getUnreadCount());
                        }
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                    }
                }).execute();
    }

    /**
     * Status 3 ends the friendship; the other player's chat is told, and the delete observer
     * reloads the lists.
     */
    public void deleteFriend(final UserInfoBean friend) {
        RequestOperationFriends request = signed(new RequestOperationFriends());
        request.setTargetUserId(friend.getUserId());
        request.setStatus(3);
        NetWork.url(AccomRequestUrls.APPLY_FRIDENDS).requestData(request)
                .requestService(AccomRequestServices.APPLY_FRIDENDS).reponseClass(ReturnCommonBean.class)
                .callBack(new NetWork.ICallBack<ReturnCommonBean>() {
                    @Override
                    public void onRequestFinish(@NonNull ReturnCommonBean response) {
                        // The IM notice is sent before the observer fires. An interrupted IM
                        // lookup is only logged, so the lists still reload.
                        try {
                            IMServiceFactory.newInstance("vim_provider_name").sendUpdateFriendsMessage(String.valueOf(friend.getUserId()));
                        } catch (InterruptedException e) {
                            Timber.tag("IMServiceFactory").i(e, e.getMessage());
                        }
                        // Not guarded by gone(); the observer's own check decides whether to
                        // reload, which in AccompanyFragment is isFinishing.
                        DeleteFriendDL.getInstance().notifyObserver(0);
                    }

                    @Override
                    public void onRequestFail(int errorCode, String errorMsg) {
                        // A failed delete changes nothing locally; only a non-empty error text is
                        // shown.
                        if (!gone() && !TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortToast(errorMsg);
                        }
                    }
                }).execute();
    }
}
