// Stand-in for the support media router (not served): the status of a remotely played item.
package android.support.v7.media;

public final class MediaItemStatus {
}
