/*
 * Holds one static UpgradeInterface. newInstance returns it, filling in an EmptyUpgradeImpl when
 * none is set. A later registerProvider still replaces that fallback.
 */
package com.vivo.vs.core.apiservice.upgrade;

public class UpgradeFactory {

    public static final int CHECK_WHEN_LAUNCH = 0;
    public static final int CHECK_BY_USER = 1;

    /**
     * Not volatile or synchronized.
     */
    private static UpgradeInterface provider;

    private UpgradeFactory(){

    }

    public static void registerProvider(UpgradeInterface pro){
        provider = pro;
    }

    public static UpgradeInterface newInstance(){
        if (provider == null){
            provider = new EmptyUpgradeImpl();
        }
        return provider;
    }
}
