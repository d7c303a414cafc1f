// Stand-in for the browser engine: a file a load saves instead of showing.
package com.teamdev.jxbrowser.download;

import com.teamdev.jxbrowser.internal.Callbacks;

/** Tells its observers of DownloadUpdated and DownloadFinished. */
public class Download extends Callbacks {
}
