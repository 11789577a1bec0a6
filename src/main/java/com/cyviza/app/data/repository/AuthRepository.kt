package com.cyviza.app.data.repository

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.cyviza.app.data.preferences.UserPreferences
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

@Singleton
class AuthRepository @Inject constructor(
    private val firebaseAuth: FirebaseAuth,
    private val userPreferences: UserPreferences
) {

    companion object {
        private const val TAG = "AuthRepository"
        // Web client ID of the OAuth client
        private const val WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

        // OAuth scope string for YouTube read access
        private const val YOUTUBE_OAUTH_SCOPE = "oauth2:https://www.googleapis.com/auth/youtube.readonly"

        // Scope object for Google Sign-In permission check
        private val YOUTUBE_SCOPE = Scope("https://www.googleapis.com/auth/youtube.readonly")
    }

    /**
     * Null while no user is signed in.
     */
    val currentUser: FirebaseUser?
        get() = firebaseAuth.currentUser

    val isSignedIn: Boolean
        get() = firebaseAuth.currentUser != null

    suspend fun signInWithGoogle(context: Context): Result<FirebaseUser> {
        return try {
            val credentialManager = CredentialManager.create(context)

            // Lists every Google account on the device, not just ones that have used the app
            // before, and always shows the picker.
            val googleIdOption = GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(WEB_CLIENT_ID)
                .setAutoSelectEnabled(false)
                .build()

            val request = GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build()

            val result = credentialManager.getCredential(context, request)
            val credential = result.credential

            // Any other credential type is reported as a failure instead of being parsed.
            if (credential is CustomCredential &&
                credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                val idToken = googleIdTokenCredential.idToken

                // Firebase needs only the ID token here, so the access token argument is null.
                val firebaseCredential = GoogleAuthProvider.getCredential(idToken, null)
                val authResult = firebaseAuth.signInWithCredential(firebaseCredential).await()

                // requestYouTubeAccess catches every exception and returns null, so a missing
                // YouTube token never turns a successful Firebase sign-in into a failure. Its
                // result is ignored here.
                authResult.user?.let { user ->
                    Log.d(TAG, "Google sign-in successful: ${user.displayName}")

                    // Silently obtain YouTube access token during sign-in
                    requestYouTubeAccess(context)

                    Result.success(user)
                } ?: Result.failure(Exception("Firebase authentication returned null user"))
            } else {
                Result.failure(Exception("Unexpected credential type"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Google sign-in failed", e)
            Result.failure(e)
        }
    }

    /**
     * Requests YouTube access using the legacy GoogleSignIn API: tries a silent sign-in
     * and stores the obtained access token.
     */
    suspend fun requestYouTubeAccess(context: Context): String? = withContext(Dispatchers.IO) {
        try {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(WEB_CLIENT_ID)
                .requestScopes(YOUTUBE_SCOPE)
                .build()

            val googleSignInClient = GoogleSignIn.getClient(context, gso)

            // Try silent sign-in first (no UI popup)
            val silentTask = googleSignInClient.silentSignIn()
            // A failed silent sign-in becomes null instead of propagating, so the caller gets null
            // and can offer the interactive intent.
            val account = try {
                silentTask.await()
            } catch (e: Exception) {
                Log.w(TAG, "Silent sign-in failed, YouTube sync needs interactive sign-in", e)
                null
            }

            if (account?.account != null) {
                val accessToken = try {
                    // GoogleAuthUtil.getToken blocks on the network, which is why this method runs
                    // on Dispatchers.IO; calling it on the main thread would throw.
                    GoogleAuthUtil.getToken(context, account.account!!, YOUTUBE_OAUTH_SCOPE)
                } catch (e: Exception) {
                    Log.w(TAG, "GoogleAuthUtil.getToken failed", e)
                    null
                }
                if (accessToken != null) {
                    userPreferences.setYoutubeAccessToken(accessToken)
                    Log.d(TAG, "YouTube access token obtained successfully via GoogleAuthUtil")
                    return@withContext accessToken
                }
            }

            Log.w(TAG, "Could not obtain YouTube access token silently")
            null
        } catch (e: Exception) {
            Log.e(TAG, "YouTube access request failed", e)
            null
        }
    }

    /**
     * Returns the sign-in Intent that triggers the interactive Google Sign-In dialog.
     * Use this from an Activity context where you can handle the result via
     * ActivityResultLauncher.
     */
    fun getYouTubeSignInIntent(context: Context): Intent {
        // Same options as the silent path, so an interactive grant covers the scope that
        // requestYouTubeAccess asks for.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(WEB_CLIENT_ID)
            .requestScopes(YOUTUBE_SCOPE)
            .build()

        val googleSignInClient = GoogleSignIn.getClient(context, gso)
        return googleSignInClient.signInIntent
    }

    /**
     * Handles the result from the interactive Google Sign-In intent.
     * Call this with the Intent returned by the sign-in activity.
     *
     * @return true if YouTube access was successfully obtained, false otherwise.
     */
    suspend fun handleYouTubeSignInResult(
        intent: Intent,
        context: Context
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            val task = GoogleSignIn.getSignedInAccountFromIntent(intent)
            val account = task.await()

            // getToken needs an Account, so a result without one counts as not granted.
            if (account?.account == null) {
                return@withContext false
            }

            // Verify that the requested scope was granted
            if (!GoogleSignIn.hasPermissions(account, YOUTUBE_SCOPE)) {
                Log.w(TAG, "User did not grant YouTube permissions on the consent screen")
                return@withContext false
            }

            val accessToken = try {
                GoogleAuthUtil.getToken(context, account.account!!, YOUTUBE_OAUTH_SCOPE)
            } catch (e: Exception) {
                Log.w(TAG, "GoogleAuthUtil.getToken failed after interactive sign-in", e)
                null
            }

            if (accessToken != null) {
                userPreferences.setYoutubeAccessToken(accessToken)
                Log.d(TAG, "YouTube access token obtained successfully after interactive sign in")
                return@withContext true
            }

            false
        } catch (e: Exception) {
            Log.e(TAG, "Interactive YouTube sign-in failed", e)
            false
        }
    }

    suspend fun hasYouTubeAccess(): Boolean {
        // Logout stores an empty string, so a blank value means no access. Only the current value
        // is read, not later updates.
        return userPreferences.getYoutubeAccessToken().first().isNotBlank()
    }

    /**
     * This only ends the Firebase session; the YouTube token and the Google Sign-In account stay,
     * unlike fullLogout.
     */
    fun signOut() {
        firebaseAuth.signOut()
    }

    /**
     * Full logout: signs out of Firebase, clears YouTube token and sync state,
     * and signs out of Google Sign-In so the user can choose a different account.
     */
    suspend fun fullLogout(context: Context) {
        withContext(Dispatchers.IO) {
            // Firebase sign out
            firebaseAuth.signOut()

            // Clear YouTube token and reset sync state
            userPreferences.setYoutubeAccessToken("")
            userPreferences.setYtSyncCompletedAt(0L)

            // Sign out of Google Sign-In so user can pick a different account next time
            try {
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(WEB_CLIENT_ID)
                    .build()
                val googleSignInClient = GoogleSignIn.getClient(context, gso)
                googleSignInClient.signOut().await()
                Log.d(TAG, "Google sign-out successful")
            } catch (e: Exception) {
                // Firebase and the stored token are already cleared above, so a failed Google
                // sign-out still leaves the app logged out locally.
                Log.w(TAG, "Google sign-out failed (non-critical)", e)
            }
        }
    }
}
