// Stand-in for the support media router (not served): the status of a remote playback session.
package android.support.v7.media;

public final class MediaSessionStatus {
}
