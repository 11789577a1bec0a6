// Stands in, under Robolectric, for the device's credential service (android.credentials.CredentialManager, which
// androidx.credentials' CredentialManager calls on API 34+): a request for a Google ID credential is answered with the
// stand-in Google account (StandInAccount), as if the person picked it in the account chooser.
package com.cyviza.stubs;

import android.content.Context;
import android.credentials.Credential;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = android.credentials.CredentialManager.class, minSdk = 34)
public class ShadowCredentialManager {

    /**
     * The platform service shows an account chooser and honors the cancellation signal. This stub
     * ignores the context and the signal and answers at once with one fixed account for the first
     * Google ID option.
     */
    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        for (CredentialOption option : request.getCredentialOptions()) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(option.getType())) {
                Bundle data = new GoogleIdTokenCredential.Builder()
                        .setId(StandInAccount.EMAIL)
                        .setIdToken(StandInAccount.idToken())
                        .setDisplayName(StandInAccount.NAME)
                        .setProfilePictureUri(Uri.parse(StandInAccount.photoUrl()))
                        .build()
                        .getData();
                StandInAccount.setSignedIn(true);
                executor.execute(() -> callback.onResult(new GetCredentialResponse(new Credential(option.getType(), data))));
                return;
            }
        }
        executor.execute(() -> callback.onError(
                new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No stand-in credential of the requested types")));
    }
}
