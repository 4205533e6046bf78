/*
 * Body for a profile edit: the user hash plus username, bio, photo name and a base64 photo sent
 * under "image_binary".
 */
package com.zalvenix.bermi.retrofit.request;

import com.zalvenix.bermi.retrofit.schema.Profile;
import com.google.gson.annotations.SerializedName;

public class EditProfileRequest {
    @SerializedName(value = "username")
    public String username;
    @SerializedName(value = "bio")
    public String bio;

    @SerializedName(value = "profile_photo")
    public String profilePhoto;

    @SerializedName(value = "user_hash")
    public String userHash;

    @SerializedName(value = "image_binary")
    public String profilePhotoBase64;

    /**
     * Sets only the user hash; every other field stays null.
     */
    public EditProfileRequest(String userHash) {
        this.userHash = userHash;
    }

    /**
     * Takes the edited values from the Profile, not its current ones, for the name and bio.
     */
    public EditProfileRequest(Profile profile) {
        this.userHash = profile.getUserHash();
        this.username = profile.getEditedUsername();
        this.bio = profile.getEditedBio();
        this.profilePhoto = profile.getProfilePhotoName();
        this.profilePhotoBase64 = profile.getProfilePhotoBase64();
    }
}
