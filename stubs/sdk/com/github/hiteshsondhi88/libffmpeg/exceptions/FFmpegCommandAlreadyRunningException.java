// Stand-in for FFmpegAndroid's FFmpegCommandAlreadyRunningException (see FFmpeg): one command at a time.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
