package com.youzan.apub.updatelib.http;

/**
 * The business payload inside a Carmen "response": {"data": ...}.
 */
public class BizResponse<T> {

    public T data;
}
