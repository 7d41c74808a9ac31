package com.cyrabex.cyrabex_prakash;

import callbacks.MediaGalleryCallback;
import mediagallery.MediaGalleryHost;

public final class MediaGalleryBridge implements MediaGalleryCallback {
    public final MediaGalleryHost mediaGallery;

    public MediaGalleryBridge(MediaGalleryHost mediaGallery) {
        this.mediaGallery = mediaGallery;
    }
}
