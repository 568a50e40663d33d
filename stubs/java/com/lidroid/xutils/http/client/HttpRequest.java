// Stands in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest: here only its HttpMethod names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
