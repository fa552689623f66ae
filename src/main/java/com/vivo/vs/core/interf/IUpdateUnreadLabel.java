package com.vivo.vs.core.interf;

/**
 * Handed to the accompany tab so it can show its unread message count on the tab label.
 */
public interface IUpdateUnreadLabel {
    void updateUnreadLabel(int count);
}
