package com.zalvenix.bermi.common.deeplink.handlers;

/**
 * "videoviewed/&lt;videoId&gt;" (the notification that one's video reached a number of views):
 * opens that video on the home tab, as a video link does.
 */
public class VideoViewedLink extends VideoDeepLinkHandler {
}
