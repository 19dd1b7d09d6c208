// Stand-in for Google Sign-In (a sign-in service that needs Google Play services). Whoever plays
// the sign-in screen (a run or a test) answers the sign-in intent with a result Intent whose
// EXTRA_ACCOUNT_NAME names the account; only such an answer signs in. The account is remembered
// until sign-out, and silent sign-in returns it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT_NAME = "authAccount";

    private static GoogleSignInAccount remembered;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
        if (name == null || name.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        remembered = new GoogleSignInAccount(name);
        return new GoogleSignInResult(remembered);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(new GoogleSignInResult(remembered));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        remembered = null;
        return new PendingResult<>(new Status());
    }
}
