// Stand-in for the Facebook SDK's HttpMethod: the methods the stand-in Request tells apart.
package com.facebook;

public enum HttpMethod {
	GET, POST
}
