/*
 * Shows one list that joins the IM conversations and the friends, filled by AccompanyPresenter
 * through the IAccompanyView callbacks. Each time the tab becomes visible, refresh() installs an
 * IM message receiver and asks the presenter for chats, friends and the new-application count.
 * Each incoming message posts one reload of the chats to the main thread. The two backing lists
 * are owned here and read by the inner adapter, which places a header row between them. A friend
 * deletion goes through the presenter and comes back through the DeleteFriendDL observer, which
 * reloads the lists.
 */
package com.vivo.vs.accom.module.accompany;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.bean.Conversation;
import com.vivo.vs.accom.module.chat.ChatActivity;
import com.vivo.vs.accom.module.cpwait.CpWaitActivity;
import com.vivo.vs.accom.module.friends.addfriends.AddFriendsActivity;
import com.vivo.vs.accom.module.friends.friendslist.FriendsListItem;
import com.vivo.vs.accom.observer.DeleteFriendDL;
import com.vivo.vs.accom.observer.DeleteFriendObserver;
import com.vivo.vs.accom.utils.TimeUtil;
import com.vivo.vs.core.apiservice.im.IMContract;
import com.vivo.vs.core.apiservice.im.IMInterface;
import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.ui.BaseMVPFragment;
import com.vivo.vs.core.bean.UserInfoBean;
import com.vivo.vs.core.interf.IUpdateUnreadLabel;
import com.vivo.vs.core.unite.report.DataReportUtils;
import com.vivo.vs.core.utils.ProhibitFastClickUtils;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.core.utils.image.ImageLoader;
import com.vivo.vs.core.widget.customdialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The accompany tab: the chats (newest first, with unread counts and online state) and, below,
 * the friends. New messages refresh the chats and the tab's unread label; buttons lead to the
 * friend requests and to the cp match. A long press on a friend deletes the friendship.
 */
public class AccompanyFragment extends BaseMVPFragment<AccompanyPresenter> implements IAccompanyView, DeleteFriendObserver {

    /**
     * Set only by instance(). A fragment made by its no-argument constructor keeps it null, which
     * showConversations checks before updating the label.
     */
    private IUpdateUnreadLabel updateUnreadLabel;
    private TextView newFriendsView;
    /**
     * Cleared and refilled in place by the show methods, so the adapter always reads the latest
     * data through the same list objects.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private final List<UserInfoBean> friends = new ArrayList<>();
    private final ListAdapter adapter = new ListAdapter();
    /**
     * Bound to the main looper, so reloads triggered from the IM receiver run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance lets onDestroy drop every pending reload at once. The isFinishing
     * check skips a reload that runs after the fragment has left its activity.
     */
    private final Runnable reloadChats = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                presenter.loadConversations();
            }
        }
    };

    public static AccompanyFragment instance(IUpdateUnreadLabel updateUnreadLabel) {
        AccompanyFragment fragment = new AccompanyFragment();
        fragment.updateUnreadLabel = updateUnreadLabel;
        return fragment;
    }

    @Override
    protected int provideViewLayoutId() {
        return R.layout.vs_accom_fragment_accompany;
    }

    @Override
    protected AccompanyPresenter getPresenter() {
        return new AccompanyPresenter(getContext(), this);
    }

    @Override
    public void bindView() {
        newFriendsView = (TextView) view.findViewById(R.id.tv_new_friends_num);
        ListView listView = (ListView) view.findViewById(R.id.lv_accompany);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The header row yields null here, which onRowClick ignores; the adapter also
                // disables that row.
                onRowClick(adapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                Object item = adapter.getItem(position);
                // Only friend rows offer deletion; returning false leaves a long press on a chat
                // or the header unconsumed.
                if (item instanceof UserInfoBean) {
                    showDeleteDialog((UserInfoBean) item);
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.rl_add_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips taps that ProhibitFastClickUtils.isFastClick reports as fast repeats.
                if (!ProhibitFastClickUtils.isFastClick()) {
                    AddFriendsActivity.toAddFriendsActivity(getActivity());
                }
            }
        });
        view.findViewById(R.id.tv_cp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ProhibitFastClickUtils.isFastClick()) {
                    startActivity(new Intent(getActivity(), CpWaitActivity.class));
                }
            }
        });
    }

    @Override
    public void init() {
        // Registers for friend-deletion notices; onDestroy removes the registration.
        DeleteFriendDL.getInstance().setObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume covers returning to the activity and onHiddenChanged covers switching tabs, so
        // both call refresh, and only while the fragment is visible.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * A chat screen takes the IM receiver while it is open, so the tab takes it back each time it
     * shows.
     */
    private void refresh() {
        try {
            // If getting the IM service is interrupted, the failure is only logged and the three
            // loads below still run, though without a new receiver.
            IMInterface im = IMServiceFactory.newInstance(IMServiceFactory.VIM_PROVIDER_NAME);
            im.registerChatMessageReceiver(new IMContract.OnReceiveMessage() {
                @Override
                public void onReceive() {
                    // Posts instead of loading directly, which moves the reload onto the main
                    // thread whatever thread delivers the message.
                    handler.post(reloadChats);
                }
            });
            im.openChatList();
        } catch (InterruptedException e) {
            Timber.tag("IMServiceFactory").i(e, e.getMessage());
        }
        presenter.loadConversations();
        presenter.loadFriends();
        presenter.loadNewFriendsCount();
    }

    @Override
    public void onDestroy() {
        // Removes any queued reloadChats before the fragment goes away.
        handler.removeCallbacksAndMessages(null);
        DeleteFriendDL.getInstance().cleanObserver();
        super.onDestroy();
    }

    @Override
    public boolean isFinishing() {
        // True once the fragment has no activity, its activity is finishing, or it is no longer
        // added. The presenter skips view updates while this holds.
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }

    @Override
    public void showConversations(List<Conversation> list) {
        // The unread total is summed from the new list. For counts 2, 0 and 5 the tab label
        // becomes 7.
        conversations.clear();
        conversations.addAll(list);
        adapter.notifyDataSetChanged();
        int unread = 0;
        for (Conversation conversation : list) {
            unread += conversation.getUnReadCount();
        }
        if (updateUnreadLabel != null) {
            updateUnreadLabel.updateUnreadLabel(unread);
        }
    }

    @Override
    public void showFriends(List<UserInfoBean> list) {
        friends.clear();
        friends.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNewFriendsCount(int count) {
        // Zero hides the badge, and the text is capped: 120 shows as 99+, while 42 shows as 42.
        newFriendsView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        newFriendsView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public void deleteFriendObserver(int temporary) {
        if (!isFinishing()) {
            presenter.loadFriends();
            presenter.loadConversations();
        }
    }

    private void onRowClick(Object item) {
        if (ProhibitFastClickUtils.isFastClick()) {
            return;
        }
        // Chat rows open the chat screen with that user. Friend rows report a click event and open
        // that user's screen. The header's null matches neither branch.
        if (item instanceof Conversation) {
            Conversation c = (Conversation) item;
            ChatActivity.toChatActivity(getActivity(), ChatActivity.SHOW_NO, c.getUserId(), c.getNickname(),
                    c.getHeadImg(), c.isAiUser(), "0");
        } else if (item instanceof UserInfoBean) {
            DataReportUtils.onTraceImmediateEvent(DataReportUtils.VIVO_FRIEND_LIST_CLICK, DataReportUtils.TYPE_JUMP, null);
            Router.toOtherUserActivity(getActivity(), ((UserInfoBean) item).getUserId(), "1");
        }
    }

    private void showDeleteDialog(final UserInfoBean friend) {
        new CustomDialog.Builder(getActivity())
                .setTitle(getString(R.string.vs_accom_delete_friend_title, friend.getNickName()))
                .setNegativeButton(R.string.vs_constant_canncel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.vs_accom_delete_friend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The list is not changed here; it reloads when the presenter's success
                        // notifies the DeleteFriendDL observer.
                        presenter.deleteFriend(friend);
                    }
                }).create().show();
    }

    /**
     * The chats, then a "friends" header and the friends.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The header row is always counted, even with no chats and no friends. With 2 chats
            // and 3 friends there are 6 rows: 0 and 1 are chats, 2 is the header, 3 to 5 are
            // friends.
            return conversations.size() + 1 + friends.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < conversations.size()) {
                return conversations.get(position);
            }
            // Steps past the chats and the header. With 2 chats, position 2 becomes -1 and returns
            // null for the header, and position 4 becomes 1, the second friend.
            position -= conversations.size() + 1;
            return position < 0 ? null : friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is a chat, 1 the header and 2 a friend, matching getItemViewType. ListView
            // recycles a view only into a row of the same type.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            return item instanceof Conversation ? 0 : item == null ? 1 : 2;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disables the header row so it takes no clicks.
            return getItem(position) != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            if (item instanceof UserInfoBean) {
                // Reuses the recycled view only when it is already a FriendsListItem; every friend
                // row passes true to setData.
                FriendsListItem row = convertView instanceof FriendsListItem ? (FriendsListItem) convertView
                        : new FriendsListItem(parent.getContext());
                row.setData((UserInfoBean) item, true);
                return row;
            }
            if (item == null) {
                // The header has no data to bind, so a recycled view is returned unchanged.
                return convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.vs_accom_item_friends_header, parent, false);
            }
            // Chat rows bind the head image, name, last message and formatted time onto the reused
            // or inflated conversation layout.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.vs_accom_item_conversation, parent, false);
            Conversation c = (Conversation) item;
            ImageLoader.loadUserHeadImg(parent.getContext(), (ImageView) row.findViewById(R.id.iv_head), c.getHeadImg());
            ((TextView) row.findViewById(R.id.tv_name)).setText(c.getNickname());
            ((TextView) row.findViewById(R.id.tv_message)).setText(c.getMessage());
            ((TextView) row.findViewById(R.id.tv_time)).setText(TimeUtil.getConversationTime(c.getTime()));
            TextView unread = (TextView) row.findViewById(R.id.tv_unread);
            // The badge text is set even when the badge is hidden at 0.
            unread.setVisibility(c.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(c.getUnReadCount()));
            row.findViewById(R.id.tv_online_state).setVisibility(c.getOnLineStatus() == 1 ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
