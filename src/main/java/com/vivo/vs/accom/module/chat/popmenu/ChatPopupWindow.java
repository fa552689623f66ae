/*
 * Builds and shows a message's long-press menu as a horizontal row of items in the middle of the
 * screen. Each item closes the menu and posts a PopupItemWrap pairing the message with the chosen
 * item. A new show closes a menu still open, so at most one is shown at a time.
 */
package com.vivo.vs.accom.module.chat.popmenu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.vs.accom.R;
import com.vivo.vs.accom.module.chat.data.ChatBaseModel;
import com.vivo.vs.accom.module.chat.event.PopupItemWrap;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The long-press menu of a chat message. A chosen item is posted as a PopupItemWrap for the chat
 * screen.
 */
public class ChatPopupWindow {

    private final Activity activity;
    /**
     * The window last shown; kept so a later show, or an item tap, can dismiss it.
     */
    private PopupWindow popupWindow;

    public ChatPopupWindow(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when the message offers no menu or the screen is closing.
     */
    public boolean show(List<PopMenuModel> menus, final ChatBaseModel model) {
        // An empty menu or a finishing screen shows nothing, and the caller gets false.
        if (menus == null || menus.isEmpty() || activity.isFinishing()) {
            return false;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundResource(R.drawable.vs_accom_chat_pop_bg);
        for (final PopMenuModel menu : menus) {
            TextView item = (TextView) activity.getLayoutInflater()
                    .inflate(R.layout.vs_accom_chat_pop_item, content, false);
            item.setText(menu.getTitle());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the event is posted, so whatever the chat screen does
                    // with the choice runs with no menu open.
                    popupWindow.dismiss();
                    EventBus.getDefault().post(PopupItemWrap.obtain(model, menu));
                }
            });
            content.addView(item);
        }
        // The window is focusable, so it takes touches.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable lets the focusable window close on a touch outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Shown at the centre of the screen, not next to the pressed message.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return true;
    }
}
