// Stands in for the Google account that Google's sign-in services (the device's credential service, Google Sign-In and
// GoogleAuthUtil, all needing Google Play services) would hand out: its identity, an ID token carrying its claims, and
// the OAuth access token for the YouTube read scope that StubServer accepts as bearer.
package com.cyviza.stubs

import java.util.Base64
import org.json.JSONObject

object StandInAccount {
    const val NAME = "Sam Student"
    const val EMAIL = "sam.student@example.com"
    const val SUBJECT = "104200000000000000042"
    const val YOUTUBE_SCOPE = "https://www.googleapis.com/auth/youtube.readonly"
    const val ACCESS_TOKEN = "ya29.stand-in-youtube-readonly"

    /** Set when the credential service hands the account to the app; cleared by Google sign-out. */
    @Volatile
    @JvmStatic
    var signedIn = false

    @JvmStatic
    fun photoUrl(): String = System.getProperty("cyviza.catalog.url").orEmpty().substringBeforeLast('/') + "/img/sam-student.png"

    /** An unsigned JWT with the account's claims. */
    @JvmStatic
    fun idToken(): String {
        val now = System.currentTimeMillis() / 1000
        val claims = JSONObject().put("iss", "https://accounts.google.com").put("sub", SUBJECT).put("email", EMAIL)
            .put("email_verified", true).put("name", NAME).put("picture", photoUrl()).put("iat", now).put("exp", now + 3600)
        val enc = Base64.getUrlEncoder().withoutPadding()
        return enc.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray()) + "." +
            enc.encodeToString(claims.toString().toByteArray()) + "."
    }
}
