// Stand-in for the browser engine: its API.
package com.teamdev.jxbrowser.ui;

import java.awt.image.BufferedImage;

public record Bitmap(BufferedImage image) {
}
