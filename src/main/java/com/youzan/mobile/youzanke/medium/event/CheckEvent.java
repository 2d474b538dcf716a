/*
 * Wraps one boolean flag, given at construction and read back through isCheck().
 */
package com.youzan.mobile.youzanke.medium.event;

public class CheckEvent {

    public boolean isCheck;

    public CheckEvent(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isCheck(){
        return isCheck;
    }
}
