/*
 * Lets a view report, per direction, whether it can scroll vertically or horizontally.
 */
package vn.com.elmevik.view;

public interface IScrollable {
    boolean canScrollVertically (int direct);
    boolean canScrollHorizontal(int direct);
}
