/*
 * Stand-in for the vendor's request signer com.vivo.md5.Wave (closed library, served by no
 * registry). Its signing scheme and key are not available, and none is made up here: the signature
 * is empty, so a real account app would refuse it. Only BBKAccountManager.getSignKey calls it.
 */
package com.vivo.md5;

import android.content.Context;

import java.util.ArrayList;

public final class Wave {

    public static String getM2ForPost(Context context, ArrayList<String> values) {
        return "";
    }
}
