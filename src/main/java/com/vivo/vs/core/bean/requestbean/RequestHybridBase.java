/*
 * Request parameters that add hybrid platform and package state, read from HybridUtil, to the base
 * device and app values.
 */
package com.vivo.vs.core.bean.requestbean;

import com.vivo.vs.core.utils.HybridUtil;

public class RequestHybridBase extends RequestBase{

    /**
     * 壳版本
     * */
    private int hybridPkgVer;

    /**
     * 壳版本名称
     * */
    private String hybridPkgVerName;

    /**
     * 水平组件状态
     * */
    private boolean hybridState;

    /**
     * 水平组件版本
     * */
    private int hybridVersion;

    /**
     * 水平组件版本名称
     * */
    private String hybridVersionName;

    /**
     * The RequestBase constructor runs first, so the base values are filled before the hybrid
     * fields. All of them are captured once, at construction.
     */
    public RequestHybridBase() {
        initHybrid();
    }

    /**
     * 添加Hybrid相关参数
     */
    private void initHybrid() {
        this.hybridState=HybridUtil.isPlatformInstalled();
        this.hybridVersion=HybridUtil.getPlatformVersionCode();
        this.hybridVersionName=HybridUtil.getPlatformVersionName();
        this.hybridPkgVer=HybridUtil.getPkgVersionCode();
        this.hybridPkgVerName=HybridUtil.getPkgVersionName();
    }

}
