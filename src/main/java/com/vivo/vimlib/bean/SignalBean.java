/*
 * A push payload whose only field is its numeric push type.
 */
package com.vivo.vimlib.bean;

public class SignalBean extends PushBean {
    private int pushType;

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }
}
