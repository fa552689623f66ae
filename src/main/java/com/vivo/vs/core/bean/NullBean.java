package com.vivo.vs.core.bean;

import com.vivo.vs.core.bean.requestbean.RequestBase;

/**
 * 请求无额外参数类
 */
public class NullBean extends RequestBase {

}
