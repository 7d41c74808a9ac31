/*
 * Opens mediagallerynews for a tapped gallery item, passing the string form of the news id at that
 * position as the NEWS_ID extra; the position must be a valid index into mediaGallery.newsIds.
 */
package com.cyrabex.cyrabex_prakash;

import android.content.Intent;

import callbacks.MediaGalleryCallback;

public final class MediaGalleryBridge implements MediaGalleryCallback {
    public final mediagallery mediaGallery;

    public MediaGalleryBridge(mediagallery mediaGallery) {
        this.mediaGallery = mediaGallery;
    }

    // opens the tapped clipping at full size
    @Override
    public final void onItemClick(int position) {
        Intent intent = new Intent(mediaGallery, mediagallerynews.class);
        intent.putExtra("NEWS_ID", mediaGallery.newsIds.get(position).toString());
        mediaGallery.startActivity(intent);
    }
}
