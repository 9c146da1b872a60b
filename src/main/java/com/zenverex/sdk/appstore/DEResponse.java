/*
 * Generic callback pair for an asynchronous request: onSuccess receives data of type D, onError an
 * exception of type E.
 */
package com.zenverex.sdk.appstore;

/**
 * 定义Http请求成功和失败后的回调
 *
 */
public interface DEResponse<D, E extends Exception> {

    void onSuccess(D data);

    void onError(E error);
}
