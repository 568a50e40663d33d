// Stands in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: the result of a request (the body as
// text, or the downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
