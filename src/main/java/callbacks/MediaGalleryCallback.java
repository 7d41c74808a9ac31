/*
 * MediaGalleryAdapter reports a tapped row through this callback, passing the row's adapter
 * position.
 */
package callbacks;

// Tap on a row of the media gallery list
public interface MediaGalleryCallback {
    void onItemClick(int position);
}
