// Stand-in for Google Sign-In: the signed-in account, named by its account name. It has no photo.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

public class GoogleSignInAccount {
    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getId() {
        return name;
    }

    public Account getAccount() {
        return new Account(name, "com.google");
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
