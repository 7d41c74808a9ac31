package com.cyrabex.cyrabex_prakash;

public final class VideoPlayClickHandler implements VdoTutorialAdapter.VideoPlayListener {
    public final com.cyrabex.cyrabex_prakash.LoadTutorialsTask tutorial;

    public VideoPlayClickHandler(com.cyrabex.cyrabex_prakash.LoadTutorialsTask tutorial) {
        this.tutorial = tutorial;
    }
}
