package com.cyviza.app.data.remote

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit resolves "skipSegments" against BASE_URL, which must keep its trailing slash to
 * preserve the /api/ prefix.
 */
interface SponsorBlockApi {

    // Fetch segments to skip for a given video
    // Categories: sponsor, selfpromo, interaction, intro, outro, music_offtopic
    @GET("skipSegments")
    suspend fun getSegments(
        @Query("videoID") videoId: String,
        @Query("categories") categories: String = """["sponsor","selfpromo","interaction","intro","outro","music_offtopic"]"""
    ): List<SponsorSegment>

    companion object {
        val BASE_URL: String get() = System.getProperty("cyviza.sponsorblock.url") ?: "https://sponsor.ajay.app/api/"
    }
}
