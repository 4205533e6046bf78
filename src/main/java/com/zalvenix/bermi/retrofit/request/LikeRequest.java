/*
 * Like or unlike body: nested user and video objects, plus an action of "like" or "unlike" chosen
 * by isLiked.
 */
package com.zalvenix.bermi.retrofit.request;

public class LikeRequest {

    User user;
    Video video;
    String action;

    public LikeRequest(String userHash, String videoId, boolean isLiked) {
        user = new User(userHash);
        video = new Video(videoId);
        action = isLiked? "like" : "unlike";
    }

    static class User{
        String user_hash;
        User(String userHash){
            user_hash = userHash;
        }
    }

    static class Video{
        String id;
        Video(String videoId){
            id = videoId;}
    }
}
