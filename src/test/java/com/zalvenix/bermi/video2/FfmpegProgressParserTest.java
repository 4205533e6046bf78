/*
 * Checks the shared parser: durations are read as milliseconds (0 if absent), and progress is
 * elapsed time as a percentage of the duration, capped at 100, or -1 without a duration or a time
 * field.
 */
package com.zalvenix.bermi.video2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How ffmpeg's output lines become the progress the converters report. */
public class FfmpegProgressParserTest {

    private final FfmpegProgressParser parser = FfmpegProgressParser.INSTANCE;

    @Test
    public void hundredthsOfASecondCountAsTenMilliseconds() {
        // 1:02.50 is 62 s plus 50 hundredths, giving 62,500 ms.
        assertEquals(62_500L, parser.parseDuration("  Duration: 00:01:02.50, start: 0.000000, bitrate: 1 kb/s"));
        assertEquals(3_723_040L, parser.parseDuration("Duration: 01:02:03.04"));
        assertEquals(0L, parser.parseDuration("Stream #0:0: Video: h264"));
    }

    @Test
    public void progressIsTheShareOfTheDurationDoneCappedAt100() {
        // 31.25 s of 62.5 s is 50%.
        assertEquals(50, parser.parseProgress(62_500L, "frame=  30 fps=0.0 time=00:00:31.25 bitrate=N/A"));
        assertEquals(100, parser.parseProgress(2_000L, "time=00:00:02.40"));
        assertEquals(-1, parser.parseProgress(0L, "time=00:00:01.00"));
        assertEquals(-1, parser.parseProgress(2_000L, "frame=1"));
    }
}
