// Stands in, under Robolectric, for Google Sign-In's silent sign-in and sign-out (GoogleSignInClient, which needs Google
// Play services): while the stand-in Google account (StandInAccount) is signed in on the device, silent sign-in returns
// it with the client's requested scopes; sign-out signs it out. answerSignIn stands in for Google's interactive sign-in
// screen, which the device shows for the client's sign-in intent.
package com.cyviza.stubs;

import android.accounts.Account;
import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GoogleSignInClient.class)
public class ShadowGoogleSignInClient {
    @RealObject
    private GoogleSignInClient realClient;

    @Implementation
    protected Task<GoogleSignInAccount> silentSignIn() {
        if (!StandInAccount.getSignedIn()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account(StandInAccount.EMAIL, "com.google"));
        return Tasks.forResult(account.requestExtraScopes(realClient.getApiOptions().getScopeArray()));
    }

    /**
     * Google's sign-in screen answering the client's sign-in intent (SignInHubActivity): the stand-in account is chosen
     * and grants the YouTube read scope, as on the silent path. The result carries the account and status the way the
     * client's getSignedInAccountFromIntent reads them. Null for any other intent.
     */
    public static Intent answerSignIn(Intent request) {
        if (request.getComponent() == null || !SignInHubActivity.class.getName().equals(request.getComponent().getClassName())) {
            return null;
        }
        StandInAccount.setSignedIn(true);
        // fromAccount's own factory (zaa: id, ID token, email, names, photo, expiry, account name, granted scopes), as
        // fromAccount leaves the granted scopes empty.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(null, null, StandInAccount.EMAIL, null, null, null, null, 0L,
                StandInAccount.EMAIL, Collections.singleton(new Scope(StandInAccount.YOUTUBE_SCOPE)));
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    @Implementation
    protected Task<Void> signOut() {
        StandInAccount.setSignedIn(false);
        return Tasks.forResult(null);
    }
}
