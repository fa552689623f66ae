/*
 * Keeps a thread-safe map of named IMInterface implementations. Callers register one under
 * VIM_PROVIDER_NAME or another key, then look it up with newInstance.
 */
package com.vivo.vs.core.apiservice.im;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取IM方面服务的工厂类
 */

public class IMServiceFactory {

    /* interface provider name*/
    public static final String VIM_PROVIDER_NAME = "vim_provider_name";

    private static final Map<String, IMInterface> providers = new ConcurrentHashMap<>();

    private IMServiceFactory() {

    }

    /**
     * 注册实现的接口
     *
     * @param providerName vim的接口
     */
    public static void registerProvider(@NonNull String providerName, IMInterface imInterface) {
        // ConcurrentHashMap rejects null keys and values, so registering a null implementation
        // throws NullPointerException.
        providers.put(providerName, imInterface);
    }

    public static IMInterface newInstance(@NonNull String providerName)
            throws InterruptedException {
        // Returns the registered object itself; no new instance is created.
        IMInterface provider = providers.get(providerName);

        if (provider == null) {
            // A missing provider is reported as an InterruptedException, which callers must catch.
            throw new InterruptedException("no provider registered with name: "
                    + providerName);
        }

        return provider;
    }
}
