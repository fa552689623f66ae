/*
 * Builds tab fragments from providers registered under name keys in a thread-safe map. The game,
 * accom and mine names are the keys callers use. When a provider is missing, both lookups return
 * null instead of throwing.
 */
package com.vivo.vs.core.apiservice.tab;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.vivo.vs.core.base.ui.BaseFragment;
import com.vivo.vs.core.interf.IUpdateUnreadLabel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TabFactory {

    public static final String GAME_PROVIDER_NAME = "game_provider_name";
    public static final String ACCOM_PROVIDER_NAME = "accom_provider_name";
    public static final String MINE_PROVIDER_NAME = "mine_provider_name";
    /**
     * Registering a second provider under the same name replaces the first, and ConcurrentHashMap
     * throws on a null provider.
     */
    private static final Map<String, TabProvider> providers = new ConcurrentHashMap<>();

    private TabFactory() {
    }

    public static void registerProvider(@NonNull String providerName, TabProvider provider) {
        providers.put(providerName, provider);

    }

    @Nullable
    public static BaseFragment newInstance(@NonNull String providerName) {
        TabProvider provider = providers.get(providerName);

        if (provider == null) {
            return null;
        }

        // Calls newFragment on each lookup, so the provider decides whether it returns a new
        // fragment.
        return provider.newFragment();

    }

    @Nullable
    public static BaseFragment newInstance(@NonNull String providerName, IUpdateUnreadLabel updateUnreadLabel) {
        TabProvider provider = providers.get(providerName);

        if (provider == null) {
            return null;
        }
        // Only an AccomTabProvider receives updateUnreadLabel; any other provider ignores it and
        // builds its plain fragment.
        if (provider instanceof AccomTabProvider) {
            return ((AccomTabProvider) provider).newFragment(updateUnreadLabel);
        } else {
            return provider.newFragment();
        }

    }
}
