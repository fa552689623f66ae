/*
 * Wraps a Context so that audio service lookups resolve through the application context, while
 * every other system service comes from the wrapped context.
 */
package com.vivo.vs.game.module.gameweb;

import android.content.Context;
import android.content.ContextWrapper;

public class AudioServiceContext extends ContextWrapper {

    public AudioServiceContext(Context base) {
        super(base);
    }

    /**
     * Factory that returns a new wrapper around the given context on each call.
     */
    public static ContextWrapper getContext(Context base){
        return new AudioServiceContext(base);
    }

    @Override
    public Object getSystemService(String name) {
        //重点，判断所有AudioManager，用ApplicationContext
        if(Context.AUDIO_SERVICE.equals(name)){
            return getApplicationContext().getSystemService(name);
        }else {
            return super.getSystemService(name);
        }
    }
}
