// Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid), whose bundled ffmpeg is an Android
// binary that cannot run on this host: loadBinary() finds this machine's ffmpeg (/usr/bin/ffmpeg or
// one on PATH), execute() runs it with the app's arguments on a background thread and, as the library
// does, reports onStart, each output line through onProgress, then onSuccess or onFailure with the
// whole output, then onFinish, all on the main looper and never inside the call that asked.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * When loadBinary() has not succeeded, execute() searches /usr/bin and PATH again, and if that
 * also finds nothing the program name becomes the text "null", the process fails to start and the
 * IOException message is what onFailure receives; the bundled library binary is never used.
 */
public class FFmpeg {
    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String binary;
    private volatile boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        final String found = findBinary();
        if (found == null) {
            throw new FFmpegNotSupportedException("No ffmpeg executable on this device");
        }
        mainHandler.post(() -> {
            handler.onStart();
            binary = found;
            handler.onSuccess();
            handler.onFinish();
        });
    }

    public void execute(String[] cmd, final FFmpegExecuteResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException(
                    "FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        if (cmd.length == 0) {
            throw new IllegalArgumentException("shell command cannot be empty");
        }
        final List<String> command = new ArrayList<>();
        command.add(binary != null ? binary : String.valueOf(findBinary()));
        command.addAll(Arrays.asList(cmd));
        running = true;
        mainHandler.post(handler::onStart);
        Thread thread = new Thread(() -> run(command, handler), "ffmpeg");
        thread.setDaemon(true);
        thread.start();
    }

    private void run(List<String> command, final FFmpegExecuteResponseHandler handler) {
        final StringBuilder output = new StringBuilder();
        boolean success;
        try {
            Process process = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectInput(new File("/dev/null"))
                    .start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    final String message = line;
                    output.append(line).append('\n');
                    mainHandler.post(() -> handler.onProgress(message));
                }
            }
            success = process.waitFor() == 0;
        } catch (IOException e) {
            output.append(e.getMessage());
            success = false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            success = false;
        }
        running = false;
        final boolean ok = success;
        final String result = output.toString();
        mainHandler.post(() -> {
            if (ok) {
                handler.onSuccess(result);
            } else {
                handler.onFailure(result);
            }
            handler.onFinish();
        });
    }

    private static String findBinary() {
        List<String> candidates = new ArrayList<>();
        candidates.add("/usr/bin/ffmpeg");
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                candidates.add(new File(dir, "ffmpeg").getPath());
            }
        }
        for (String candidate : candidates) {
            File file = new File(candidate);
            if (file.isFile() && file.canExecute()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
