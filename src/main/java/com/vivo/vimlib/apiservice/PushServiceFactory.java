/*
 * Keeps one process-wide push provider. newInstance returns that same object, or creates and
 * caches an EmptyPushImpl when none was registered.
 */
package com.vivo.vimlib.apiservice;

public final class PushServiceFactory {
    private static PushInterface provider;

    private PushServiceFactory() {
    }

    /**
     * Replaces any earlier provider, including the cached EmptyPushImpl fallback.
     */
    public static void registerProvider(PushInterface provider) {
        PushServiceFactory.provider = provider;
    }

    public static PushInterface newInstance() {
        if (provider == null) {
            provider = new EmptyPushImpl();//为防止空指针
        }
        return provider;
    }
}
