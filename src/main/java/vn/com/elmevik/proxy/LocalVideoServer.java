/*
 * Declares an empty public class with no fields or methods.
 */
package vn.com.elmevik.proxy;

public class LocalVideoServer {
}
