// Stand-in for the browser engine: whether a browser is muted.
package com.teamdev.jxbrowser.audio;

public class Audio {

    private volatile boolean muted;

    public void mute() {
        muted = true;
    }

    public void unmute() {
        muted = false;
    }

    public boolean isMuted() {
        return muted;
    }
}
