package vn.com.elmevik.item;

/**
 * Marker interface for classes that must not be affected by proguard.
 */

public interface UnProguardable {

}
