/*
 * Empty marker interface; implementing it adds no members or behaviour.
 */
package vn.com.elmevik.adapter;

public interface Adaptable {
}
