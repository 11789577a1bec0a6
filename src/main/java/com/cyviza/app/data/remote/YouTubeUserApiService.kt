/*
 * Retrofit declarations for the signed-in user's playlists, one playlist's entries, and
 * subscriptions, each asking for up to 50 items per page. Every call takes the Authorization
 * header as its first argument and an optional pageToken, where null asks for the first page.
 */
package com.cyviza.app.data.remote

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * YouTube Data API v3 for the signed-in user; bearerToken is the whole "Bearer <token>" header.
 */
interface YouTubeUserApiService {

    @GET("playlists")
    suspend fun getMyPlaylists(
        @Header("Authorization") bearerToken: String,
        @Query("part") part: String = "snippet,contentDetails",
        @Query("mine") mine: Boolean = true,
        @Query("maxResults") maxResults: Int = 50,
        @Query("pageToken") pageToken: String? = null
    ): YtPlaylistListResponse

    /**
     * Entries decode into YtPlaylistListResponse as well, the same shape getMyPlaylists uses.
     */
    @GET("playlistItems")
    suspend fun getPlaylistItems(
        @Header("Authorization") bearerToken: String,
        @Query("part") part: String = "snippet,contentDetails",
        @Query("playlistId") playlistId: String,
        @Query("maxResults") maxResults: Int = 50,
        @Query("pageToken") pageToken: String? = null
    ): YtPlaylistListResponse

    /**
     * Requests only the snippet part by default, and mine=true limits the list to the token's own
     * account.
     */
    @GET("subscriptions")
    suspend fun getMySubscriptions(
        @Header("Authorization") bearerToken: String,
        @Query("part") part: String = "snippet",
        @Query("mine") mine: Boolean = true,
        @Query("maxResults") maxResults: Int = 50,
        @Query("pageToken") pageToken: String? = null
    ): YtSubscriptionListResponse
}
