/*
 * Receives a download's update events and its completion, and supplies the file the downloaded
 * bytes are saved to.
 */
package jxbrowser.impl;

import com.teamdev.jxbrowser.download.event.DownloadUpdated;

import java.io.File;

public interface DownloadHandler {

    void downloadUpdate(DownloadUpdated event);

    void downloadComplete();

    File getDestinationFile();
}
