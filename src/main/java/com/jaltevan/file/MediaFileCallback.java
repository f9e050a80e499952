/*
 * Receives either a concatenated ExoPlayer media source with text, or a start-from-first-video
 * flag.
 */
package com.jaltevan.file;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

public interface MediaFileCallback {
  public void onMediaFileReceive(ConcatenatingMediaSource file,String text);
  public void onMediaFileReceive(boolean isStartFromFirstVideo);
}
