package com.zalvenix.bermi.common.deeplink.handlers;

/**
 * "followeevideo/&lt;videoId&gt;" (the notification that a followed user posted a video): opens
 * that video on the home tab, as a video link does.
 */
public class FollowedVideoLink extends VideoDeepLinkHandler {
}
