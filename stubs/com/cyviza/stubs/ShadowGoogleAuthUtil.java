// Stands in, under Robolectric, for GoogleAuthUtil.getToken (an OAuth token from Google Play services): the stand-in
// Google account (StandInAccount) gets its access token for the YouTube read scope, which StubServer accepts as bearer.
package com.cyviza.stubs;

import android.accounts.Account;
import android.content.Context;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleAuthUtil.class)
public class ShadowGoogleAuthUtil {

    @Implementation
    protected static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        if (!StandInAccount.getSignedIn() || !StandInAccount.EMAIL.equals(account.name)) {
            throw new GoogleAuthException("Account is not signed in: " + account.name);
        }
        if (!scope.contains(StandInAccount.YOUTUBE_SCOPE)) {
            throw new GoogleAuthException("No stand-in token for scope " + scope);
        }
        return StandInAccount.ACCESS_TOKEN;
    }
}
