// Stands in, under Robolectric, for Google Sign-In's silent sign-in and sign-out (GoogleSignInClient, which needs Google
// Play services): while the stand-in Google account (StandInAccount) is signed in on the device, silent sign-in returns
// it with the client's requested scopes; sign-out signs it out.
package com.cyviza.stubs;

import android.accounts.Account;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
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

    @Implementation
    protected Task<Void> signOut() {
        StandInAccount.setSignedIn(false);
        return Tasks.forResult(null);
    }
}
