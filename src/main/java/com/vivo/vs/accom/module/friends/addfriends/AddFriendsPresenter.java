/*
 * Loads the user's friend-request records, then fetches profile details for them in pages of 20
 * and pushes the merged rows to IAddFriendsView. queryNewFriends resets paging and requests the
 * record list. Its handler stores that list, computes the page count and calls queryFriendsInfo
 * for page 1; later pages come from the view's load-more. The paging fields and loadGeneration are
 * shared by these requests, so starting a new full load causes page responses from the earlier
 * load to be dropped. operationFriendsInfo sends an accept or refuse decision and, on success,
 * restarts the whole load.
 */
package com.vivo.vs.accom.module.friends.addfriends;

import android.content.Context;
import android.support.annotation.NonNull;

import com.vivo.vimlib.VimManager;
import com.vivo.vimlib.message.TextMessage;
import com.vivo.vimlib.model.Message;
import com.vivo.vs.accom.R;
import com.vivo.vs.accom.bean.NewFriendBean;
import com.vivo.vs.accom.bean.NewFriendsBean;
import com.vivo.vs.accom.bean.requestbean.RequestFriends;
import com.vivo.vs.accom.net.AccomRequestUrls;
import com.vivo.vs.accom.utils.AccomCommonUtils;
import com.vivo.vs.accom.utils.AccomPreferencesManager;
import com.vivo.vs.core.base.ui.BasePresenter;
import com.vivo.vs.core.bean.ReturnCommonBean;
import com.vivo.vs.core.bean.UserIdBean;
import com.vivo.vs.core.bean.UserInfoBean;
import com.vivo.vs.core.bean.UserInfosBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestChuserList;
import com.vivo.vs.core.bean.requestbean.RequestOperationFriends;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.net.utils.CommonErrorHandler;
import com.vivo.vs.core.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsPresenter extends BasePresenter<IAddFriendsView> {

    /**
     * Full record list from the latest non-empty record response. Each page indexes into it, and
     * its order sets the order of the rows.
     */
    private List<NewFriendBean> newFriends;
    /**
     * -1 means no non-empty record list has arrived since the last reset. While it is -1,
     * queryFriendsInfo fetches nothing and an empty response is reported as no content.
     */
    private int totalPages = -1;
    /**
     * 1-based number of the next page to request.
     */
    private int currentPage = 1;
    // Incremented on each full reload; page responses from an earlier load are ignored.
    private int loadGeneration = 0;

    public AddFriendsPresenter(Context context, IAddFriendsView iView) {
        super(context, iView);
    }

    public void queryNewFriends() {
        this.totalPages = -1;
        this.currentPage = 1;
        this.loadGeneration++;
        // Empties the view before the request so the coming pages are not appended after old rows.
        iView.cleanData();

        RequestFriends requestFriends = new RequestFriends();
        requestFriends.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestFriends.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        NetWork.url(AccomRequestUrls.NEWFRIENDS_RECORDLIST)
                .requestData(requestFriends).requestService("api.newfriendsrecordlist")
                .reponseClass(NewFriendsBean.class).callBack(new NetWork.ICallBack() {
            @Override
            public void onRequestFinish(@NonNull Object response) {
                handleNewFriendsResult((NewFriendsBean) response);
            }

            public void handleNewFriendsResult(@NonNull NewFriendsBean response) {
                if (iView == null || iView.isFinishing()) {
                    return;
                }

                if (response.getNewFriendsRecordList() != null && response.getNewFriendsRecordList().size() > 0) {
                    // Saves the message id of the first record through AccomPreferencesManager.
                    AccomPreferencesManager.setNewMsgLastId(response.getNewFriendsRecordList().get(0).getMsgId());
                    newFriends = response.getNewFriendsRecordList();

                    // pages of 20 friends each
                    totalPages = newFriends.size() / 20;
                    // Rounds up for a partial last page: 45 records give 45 / 20 = 2, plus 1 for
                    // the 5 left over, so 3 pages.
                    if (newFriends.size() % 20 > 0) {
                        totalPages = totalPages + 1;
                    }

                    // A non-empty list always yields at least one page, so page 1 is fetched
                    // straight away.
                    if (totalPages > 0) {
                        //queryFriendList
                        queryFriendsInfo();
                    }
                } else if (totalPages == -1) {
                    // Reached only when the record list is empty or missing. Since queryNewFriends
                    // reset totalPages to -1, this reports the empty state.
                    iView.nullContent();
                    iView.dismissLoading();
                }
            }

            @Override
            public void onRequestFail(int errorCode, String errorString) {
                if (iView != null && !iView.isFinishing()) {
                    iView.netError();
                    iView.dismissLoading();
                }
            }
        }).execute();
    }

    public void queryFriendsInfo() {
        // Does nothing before the record list has set totalPages, and nothing after the last page
        // has been requested.
        if (currentPage <= totalPages) {
            List<UserIdBean> userIds = new ArrayList<>();
            // Page n covers indices (n-1)*20 up to n*20-1. With 45 records, page 3 spans 40 to 59,
            // and the size check keeps only 40 to 44.
            for (int i = (currentPage - 1) * 20; i < currentPage * 20; i++) {
                if (newFriends != null && newFriends.size() > i) {
                    userIds.add(new UserIdBean().setUserId(newFriends.get(i).getUserId()));
                }
            }
            RequestChuserList requestHuserList = new RequestChuserList();
            requestHuserList.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
            requestHuserList.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
            requestHuserList.setUserIdsList(userIds);
            // Remembers which full load this request belongs to, so a response arriving after a
            // reload is ignored.
            final int generation = loadGeneration;
            // Advanced before the response returns, so another load-more asks for the following
            // page instead of repeating this one. The failure handler can step it back.
            currentPage = currentPage + 1;
            NetWork.url(AccomRequestUrls.QUERY_BATCHUSERLIST)
                    .requestData(requestHuserList)
                    .requestService("api.querybatchuserlist")
                    .reponseClass(UserInfosBean.class).callBack(new NetWork.ICallBack() {
                @Override
                public void onRequestFinish(@NonNull Object response) {
                    handleUserInfosResult((UserInfosBean) response);
                }

                public void handleUserInfosResult(@NonNull UserInfosBean response) {
                    if (iView == null || iView.isFinishing() || generation != loadGeneration) {
                        return;
                    }
                    if (newFriends != null && response != null && response.getUserList() != null && response.getUserList().size() > 0) {

                        List<UserInfoBean> data = new ArrayList<>();

                        // Walks the whole record list, not just this page, and for each record
                        // takes the first profile with a matching user id, copying the record's
                        // status and type onto it. The rows therefore follow the record list's
                        // order and include only users this response returned.
                        for (NewFriendBean tempFriendBean : newFriends) {
                            for (UserInfoBean tempUserInfo : response.getUserList()) {
                                if (tempFriendBean.getUserId() == tempUserInfo.getUserId()) {
                                    tempUserInfo.setStatus(tempFriendBean.getStatus());
                                    tempUserInfo.setType(tempFriendBean.getType());
                                    data.add(tempUserInfo);
                                    break;
                                }
                            }
                        }
                        iView.addNewFriends(data);
                    }
                    // Hides the loading indicator even when the response carried no users, in
                    // which case nothing is added.
                    iView.dismissLoading();
                }

                @Override
                public void onRequestFail(int errorCode, String errorString) {
                    if (iView == null || iView.isFinishing() || generation != loadGeneration) {
                        return;
                    }
                    // For -1004 or any positive code, the page counter steps back so the next
                    // load-more retries this page, and the message is shown as a toast. Other
                    // codes show the network error view.
                    if (errorCode == -1004 || errorCode > 0) {
                        currentPage = currentPage - 1;
                        ToastUtil.showToast(errorString);
                        iView.dismissLoading();
                    } else {
                        iView.netError();
                        iView.dismissLoading();
                    }
                }
            }).execute();
        }
    }

    /**
     * status comes from the caller: the adapter passes 1 to agree and 2 to refuse, and the failure
     * path below re-sends with 3.
     */
    public void operationFriendsInfo(final UserInfoBean userInfo, final int status) {
        RequestOperationFriends requestOperationFriends = new RequestOperationFriends();
        requestOperationFriends.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        requestOperationFriends.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        requestOperationFriends.setTargetUserId(userInfo.getUserId());

        requestOperationFriends.setStatus(status);
        NetWork.url(AccomRequestUrls.APPLY_FRIDENDS)
                .requestData(requestOperationFriends)
                .requestService("api.applyfriends")
                .reponseClass(ReturnCommonBean.class).callBack(new NetWork.ICallBack() {
            @Override
            public void onRequestFinish(@NonNull Object response) {
                handleOperationResult((ReturnCommonBean) response);
            }

            public void handleOperationResult(@NonNull ReturnCommonBean response) {
                // Any successful operation reloads the whole request list from page 1.
                queryNewFriends();

                //发送欢迎语
                if (status == 1) {
                    sendVivo(context.getResources().getString(R.string.vs_add_new_friends_msg), String.valueOf(userInfo.getUserId()));
                }
            }

            @Override
            public void onRequestFail(int errorCode, String errorString) {
                CommonErrorHandler.handleAddFriendErrorMessage(errorCode, errorString);
                // For these two codes the same target is sent again with status 3, and a failure
                // of that call reaches this handler again.
                if (30003 == errorCode || 30004 == errorCode) {
                    operationFriendsInfo(userInfo, 3);
                }
            }
        }).execute();
    }

    public void sendVivo(String content, String targetId) {
        // Sends a text message to the target user. Success and local save are ignored, and only
        // failures are passed to handleChatForbidCode.
        VimManager.sendMessage(targetId, TextMessage.obtain(content), new VimManager.ISendCallBack() {
            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onFail(String desc, int code, Message message) {
                AccomCommonUtils.handleChatForbidCode(desc, code, message);
            }

            @Override
            public void onSaveLocal(Message message) {

            }
        });
    }

}
