/*
 * Maps a message body to its upload processor and MIME type; only VoiceMessage is recognised, and
 * any other body, including null, gets null from both methods.
 */
package com.vivo.vimlib.file;

import com.vivo.vimlib.message.VoiceMessage;
import com.vivo.vimlib.model.MessageBody;

public class FileUploadFactory {
    public static IFileProcessor getFileProcessor(MessageBody body) {
        if (body instanceof VoiceMessage) {
            return new VoiceProcessor();
        }

        return null;
    }

    public static String getFileMime(MessageBody body) {
        if (body instanceof VoiceMessage) {
            return "audio/mpeg";
        }

        return null;
    }
}
