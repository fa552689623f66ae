/*
 * Returns the voice message's recorded file unchanged for upload; nothing is compressed. It
 * returns null for a null message, an empty path or a file that does not exist.
 */
package com.vivo.vimlib.file;

import android.text.TextUtils;

import com.vivo.vimlib.message.VoiceMessage;

import java.io.File;

public class VoiceProcessor implements IFileProcessor<VoiceMessage> {

    @Override
    public File compress(VoiceMessage messageBody) {
        if (messageBody == null || TextUtils.isEmpty(messageBody.getLocalFilePath())) {
            return null;
        }

        String localFile = messageBody.getLocalFilePath();
        File file = new File(localFile);
        if (!file.exists()) {
            return null;
        }
        return file;
    }
}
