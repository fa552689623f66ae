/*
 * Holds a process-wide registry of API service implementations in a thread-safe map. Services are
 * keyed by the simple name of their interface, so registration and lookup must use the same
 * interface class.
 */
package com.vivo.vs.core.apiservice;

import android.support.annotation.Nullable;

import com.vivo.ic.VLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * API service 管理类 所有接口实现在这里注册
 * demo :
 * 注册 ServiceFactory.registerService(Iinterface.class，implInstance)
 * 使用 ServiceFactory.service(Iinterface.class)
 *
 */

public final class ServiceFactory {

    private static final Map<String, Object> services = new ConcurrentHashMap<>();

    public static <T> void registerService(Class<T> apiService, T serviceInstance) {
        if (apiService == null || serviceInstance == null) {
            return;
        }
        // Two interfaces with the same simple name share one key, and the later registration
        // replaces the earlier one.
        services.put(apiService.getSimpleName(), serviceInstance);
        VLog.d("ServiceFactory", "registerService " + apiService.getSimpleName());
    }

    public static <T> void unRegisterService(Class<T> apiService) {
        if (apiService == null) {
            return;
        }
        services.remove(apiService.getSimpleName());
        VLog.d("ServiceFactory", "unRegisterService " + apiService.getSimpleName());
    }

    @Nullable
    public static <T> T service(Class<T> apiService) {
        if (apiService == null) {
            return null;
        }

        // The cast is unchecked; a missing key returns null.
        return (T) services.get(apiService.getSimpleName());
    }
}
