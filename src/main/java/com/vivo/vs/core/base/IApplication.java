package com.vivo.vs.core.base;

/**
 * 继承该接口可以使Application成为一个服务， 可以在登陆或者初始化之后调度这些服务实例
 */
public interface IApplication {

    /**
     * 该方法在BaseApplication的onCreate中回调使用
     */
    void init();
}
