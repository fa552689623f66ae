/*
 * Builds the chat input bar from a layout and routes its clicks. Send posts the trimmed text on
 * EventBus and clears the field, the voice and game buttons toggle their panel, and a tap on the
 * field closes the panels for the keyboard. Each switch between keyboard and panel also posts a
 * SoftInputModelWrap, so the chat screen can change how the window adjusts. While the receiver is
 * registered, each headset plug change is posted as a HeadsetStateWrap; destroy unregisters it and
 * tears down the voice panel.
 */
package com.vivo.vs.accom.module.chat.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.event.HeadsetStateWrap;
import com.vivo.vs.accom.module.chat.event.SoftInputModelWrap;
import com.vivo.vs.accom.module.chat.event.TextWrap;
import com.vivo.vs.accom.module.chat.event.VoiceRecordWrap;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat's input: a text field with its send button, and buttons that open the voice panel
 * (hold to talk) or the game panel (invite to a game) in place of the keyboard. It also passes on
 * headset plug changes.
 */
public class ChatInputView extends LinearLayout implements View.OnClickListener {

    private EditText inputView;
    private ImageView voiceButton;
    private View gameButton;
    private VoicePanelView voicePanel;
    private GamePanelView gamePanel;
    /**
     * Set on attach; keeps destroy from unregistering a receiver that is not registered, which
     * Context would reject with an exception.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_HEADSET_PLUG is sticky, so registering delivers the current state at once.
            // That first delivery is skipped and only later changes are posted.
            if (!isInitialStickyBroadcast()) {
                EventBus.getDefault().post(HeadsetStateWrap.obtain(intent.getIntExtra("state", 0)));
            }
        }
    };

    public ChatInputView(Context context) {
        this(context, null);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.vs_accom_chat_input_view, this);
        inputView = (EditText) findViewById(R.id.et_input);
        voiceButton = (ImageView) findViewById(R.id.iv_voice);
        gameButton = findViewById(R.id.iv_game);
        voicePanel = (VoicePanelView) findViewById(R.id.voice_panel);
        gamePanel = (GamePanelView) findViewById(R.id.game_panel);
        voiceButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        inputView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send) {
            // The text is trimmed and posted even when empty; the field is cleared either way.
            EventBus.getDefault().post(TextWrap.obtain(inputView.getText().toString().trim()));
            inputView.setText("");
        } else if (id == R.id.iv_voice) {
            togglePanel(voicePanel, gamePanel);
        } else if (id == R.id.iv_game) {
            togglePanel(gamePanel, voicePanel);
        } else if (id == R.id.et_input) {
            // The keyboard takes the panel's place; the window resizes for it again.
            hidePanels();
            EventBus.getDefault().post(SoftInputModelWrap.obtain(false, true));
        }
    }

    /**
     * A second tap on an open panel just closes it and restores the keyboard mode. Otherwise the
     * keyboard goes, the other panel is hidden, and the panel mode (true, false) is posted.
     */
    private void togglePanel(View show, View other) {
        if (show.getVisibility() == VISIBLE) {
            show.setVisibility(GONE);
            EventBus.getDefault().post(SoftInputModelWrap.obtain(false, true));
            return;
        }
        hideKeyboard();
        other.setVisibility(GONE);
        show.setVisibility(VISIBLE);
        EventBus.getDefault().post(SoftInputModelWrap.obtain(true, false));
    }

    /**
     * Reports whether either panel was visible before both are hidden, so hideKeyBoardAndPanel can
     * return it.
     */
    private boolean hidePanels() {
        boolean shown = voicePanel.getVisibility() == VISIBLE || gamePanel.getVisibility() == VISIBLE;
        voicePanel.setVisibility(GONE);
        gamePanel.setVisibility(GONE);
        return shown;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        inputView.clearFocus();
    }

    /**
     * True while the voice panel reports that a hold-to-talk is in progress.
     */
    public boolean isVocieRecording() {
        return voicePanel.isTalking();
    }

    /**
     * Closes the keyboard and any panel; true when a panel was open. With notify the chat screen
     * is told the window resizes for the keyboard again.
     */
    public boolean hideKeyBoardAndPanel(boolean notify) {
        hideKeyboard();
        boolean shown = hidePanels();
        if (shown && notify) {
            EventBus.getDefault().post(SoftInputModelWrap.obtain(false, true));
        }
        return shown;
    }

    public void setTalkUserId(int userId) {
        voicePanel.setTalkUserId(userId);
    }

    /**
     * While recording the voice button takes the colour of the recording state.
     */
    public void updateVoicePanel(VoiceRecordWrap wrap) {
        // States 1 and 3 tint the button in the wrap's colour; every other state removes the tint.
        if (wrap.getState() == 1 || wrap.getState() == 3) {
            voiceButton.setColorFilter(wrap.getColor(), PorterDuff.Mode.SRC_IN);
        } else {
            voiceButton.clearColorFilter();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Owners must call destroy to unregister it; detaching alone leaves it registered.
        getContext().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        receiverRegistered = true;
    }

    public void destroy() {
        voicePanel.destroy();
        if (receiverRegistered) {
            receiverRegistered = false;
            getContext().unregisterReceiver(headsetReceiver);
        }
    }
}
