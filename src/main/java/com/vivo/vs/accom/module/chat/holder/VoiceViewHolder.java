/*
 * Shows a voice clip in its bubble and adds a menu item to switch between speaker and receiver.
 * Each bind sets the bar's width from the clip's length, the seconds text, and the playing mark
 * from shouldAnim. It also sets the unread dot, shown only on a received row whose read state is
 * 0.
 */
package com.vivo.vs.accom.module.chat.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.ChatPageAdapter;
import com.vivo.vs.accom.module.chat.data.ChatMessageModel;
import com.vivo.vs.accom.module.chat.data.ChatVoiceModel;
import com.vivo.vs.accom.module.chat.popmenu.PopMenuModel;
import com.vivo.vs.accom.utils.AccomPreferencesManager;
import com.vivo.vs.core.utils.UIUtils;

import java.util.List;

/**
 * A voice message row: a bar as long as the clip, its seconds, the playing mark while it plays
 * and, for a received clip not played yet, the unread dot. Tapping the bar plays it.
 */
abstract class VoiceViewHolder extends ChatMessageViewHolder {

    private View voiceBar;
    private View playingView;
    private TextView secondsView;
    private View unreadView;

    VoiceViewHolder(ViewGroup parent, int layoutId, boolean isSend) {
        super(parent, layoutId, isSend);
    }

    @Override
    protected void onBindContentView(View view) {
        voiceBar = view.findViewById(R.id.ll_voice);
        voiceBar.setVisibility(View.VISIBLE);
        playingView = view.findViewById(R.id.iv_voice_playing);
        secondsView = (TextView) view.findViewById(R.id.tv_voice_seconds);
        unreadView = view.findViewById(R.id.v_voice_unread);
    }

    @Override
    protected void onBindContent(ChatMessageModel data, List<PopMenuModel> menus) {
        ChatVoiceModel model = (ChatVoiceModel) data;
        ViewGroup.LayoutParams params = voiceBar.getLayoutParams();
        // The length is multiplied by 4 dp and turned into pixels. A length of 20 on a density of
        // 3 gives 20 * 4 * 3 = 240 px.
        params.width = (int) (model.getVoiceViewLen() * 4 * voiceBar.getResources().getDisplayMetrics().density);
        voiceBar.setLayoutParams(params);
        secondsView.setText(model.getSecondsStr());
        // INVISIBLE rather than GONE keeps the mark's space, so the bar does not shift when
        // playing starts or stops.
        playingView.setVisibility(model.shouldAnim() ? View.VISIBLE : View.INVISIBLE);
        // The view type from the adapter tells a received row; sent rows never show the dot.
        unreadView.setVisibility(getItemViewType() == ChatPageAdapter.TYPE_RECV_VOICE
                && model.getReadState() == 0 ? View.VISIBLE : View.GONE);
        // The item names the route not in use: receiver while the speaker is chosen, and speaker
        // otherwise.
        menus.add(new PopMenuModel(PopMenuModel.TYPE_VOICE_MODE, UIUtils.getString(
                AccomPreferencesManager.isChatVoicePlaySpeaker() ? R.string.vs_accom_chat_pop_receiver : R.string.vs_accom_chat_pop_speaker)));
    }
}
