// Stand-in for FFmpegAndroid's FFmpegNotSupportedException (see FFmpeg): no usable ffmpeg here.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
