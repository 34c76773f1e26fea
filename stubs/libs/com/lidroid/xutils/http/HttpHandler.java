// Stands in for xUtils' HttpHandler: the value send() returns; callers never use it.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
