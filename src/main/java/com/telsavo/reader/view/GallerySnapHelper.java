package com.telsavo.reader.view;

import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Snaps a horizontal card list so that one card comes to rest in the middle after a fling.
 */
public class GallerySnapHelper extends LinearSnapHelper {
}
