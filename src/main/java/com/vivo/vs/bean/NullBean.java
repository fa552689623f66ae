package com.vivo.vs.bean;

import com.vivo.vs.bean.requestbean.RequestBase;

/**
 * Description :空request请求
 */
public class NullBean extends RequestBase {
}
