// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.audio.Audio;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.profile.Profile;
import com.teamdev.jxbrowser.search.TextFinder;
import com.teamdev.jxbrowser.zoom.Zoom;

import java.util.Optional;

/**
 * JxBrowser's Browser also has close() and many other methods that this stub leaves out.
 */
public interface Browser {

    <T> T set(Class<T> type, T callback);

    <T> Optional<T> get(Class<T> type);

    <E> Subscription on(Class<E> type, Observer<E> observer);

    String userAgent();

    Profile profile();

    Navigation navigation();

    Optional<Frame> mainFrame();

    TextFinder textFinder();

    Zoom zoom();

    Audio audio();
}
