// Stands in for Firebase Authentication (com.google.firebase.auth: FirebaseAuth, FirebaseUser, AuthResult,
// AuthCredential, GoogleAuthProvider): signs in the user named by the Google ID token it is given (the token's claims),
// keeps currentUser in memory and signs out.
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Base64
import org.json.JSONObject

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = try {
        val idToken = (credential as? GoogleAuthCredential)?.idToken
            ?: throw IllegalArgumentException("Unsupported credential: ${credential.provider}")
        // Decodes the token's claims without checking signature or expiry and builds the uid from
        // the Google sub; Firebase verifies the token on its servers and assigns its own uid.
        val claims = JSONObject(String(Base64.getUrlDecoder().decode(idToken.split('.')[1])))
        val user = FirebaseUser(
            "uid-" + claims.getString("sub"), claims.optString("name").ifEmpty { null }, claims.optString("email").ifEmpty { null },
            claims.optString("picture").ifEmpty { null }?.let(Uri::parse)
        )
        currentUser = user
        Tasks.forResult(AuthResult(user))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class FirebaseUser(val uid: String, val displayName: String?, val email: String?, val photoUrl: Uri?)

class AuthResult(val user: FirebaseUser?)

open class AuthCredential(val provider: String)

class GoogleAuthCredential(val idToken: String?, val accessToken: String?) : AuthCredential("google.com")

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = GoogleAuthCredential(idToken, accessToken)
}
