package com.evmerel.account.base;

import android.graphics.Bitmap;

/**
 * Answer of an HttpConnect request: resultCode HttpConnect.CODE_OK (300) with the body, or
 * HttpConnect.CODE_NET_ERROR (202) with the error.
 */
public interface HttpResponed {
    void respond(HttpConnect connect, Object request, int resultCode, String str);

    void respond(HttpConnect connect, Object request, int resultCode, Bitmap bitmap);
}
