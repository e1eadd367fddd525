/*
 * Extends ICallback with a doWork hook that takes an untyped argument and returns a boolean, plus
 * a getter for the current device of type T.
 */
package com.calsalio.common.bind.logic.ble.extral.callback;

import com.calsalio.common.bind.logic.ICallback;

public interface ICallBackExtral<T>extends ICallback<T>{
    public static final int SCAN=0X01;
    public static final int CONNECT=0X02;


    public boolean doWork(Object object);
    public T getCurrentDevice();
}
