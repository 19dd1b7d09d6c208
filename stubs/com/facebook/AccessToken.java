// Stand-in for the Facebook SDK: nobody is signed in to Facebook here.
package com.facebook;

public final class AccessToken {
    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
