/*
 * Carries the email and password of a login request, set only through the constructor.
 */
package com.zalvenix.bermi.retrofit.request;

/**
 * Body of login_user.
 */
public class LoginRequest {
    private String email;
    private String password;

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
