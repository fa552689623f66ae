package com.vivo.hybrid.game.utils;

import android.content.Context;

/**
 * Image loader set-up before a game starts. No view of the game screens draws through an image
 * loader (the loading view shows no icon), so there is nothing to set up.
 */
public class FrescoUtils {

    public static void initialize(Context context) {
    }
}
