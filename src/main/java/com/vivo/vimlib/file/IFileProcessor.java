/*
 * Produces the file to upload from a message body, or null when none is usable.
 */
package com.vivo.vimlib.file;

import com.vivo.vimlib.model.MessageBody;

import java.io.File;

public interface IFileProcessor<T extends MessageBody> {
    File compress(T messageBody);
}
