/*
 * Apache HttpClient DELETE request that can carry a body, since it extends the entity-enclosing
 * base. The constructors differ only in how the target URI is given.
 */
package com.fenravo.common.net;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * body를 포함할 수 있는 DELETE 요청
 */
public class HttpDeleteWithEntity extends HttpEntityEnclosingRequestBase {
	public final static String METHOD_NAME = "DELETE";
	@Override
	public String getMethod() { return METHOD_NAME; }

	public HttpDeleteWithEntity() { super(); }
	/**
	 * URI.create throws IllegalArgumentException on a malformed string.
	 */
	public HttpDeleteWithEntity(final String uri) { super(); setURI(URI.create(uri)); }
	public HttpDeleteWithEntity(final URI uri) { super(); setURI(uri); }
}
