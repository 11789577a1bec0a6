/*
 * Retrofit declarations for the keyed Data API endpoints. Each call suspends, and Moshi decodes
 * the body into the response types. Video lists ask for snippet, contentDetails and statistics by
 * default, while search asks only for snippet.
 */
package com.cyviza.app.data.remote

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * YouTube Data API v3 with an API key; the fallback of VideoRepository when the extractor fails.
 */
interface YouTubeApiService {

    /**
     * Trending chart for a region, "IN" unless regionCode is given; a null categoryId is left out
     * of the query.
     */
    @GET("videos")
    suspend fun getPopularVideos(
        @Query("part") part: String = "snippet,contentDetails,statistics",
        @Query("chart") chart: String = "mostPopular",
        @Query("regionCode") regionCode: String = "IN",
        @Query("videoCategoryId") categoryId: String? = null,
        @Query("maxResults") maxResults: Int = 50,
        @Query("key") apiKey: String
    ): YouTubeVideoListResponse

    /**
     * Pass the previous page's nextPageToken as pageToken to continue; null asks for the first
     * page.
     */
    @GET("search")
    suspend fun search(
        @Query("part") part: String = "snippet",
        @Query("type") type: String = "video",
        @Query("q") query: String,
        @Query("maxResults") maxResults: Int = 20,
        @Query("pageToken") pageToken: String? = null,
        @Query("key") apiKey: String
    ): YouTubeSearchResponse

    /**
     * Same endpoint as getPopularVideos, filtered by id instead of chart.
     */
    @GET("videos")
    suspend fun getVideoDetails(
        @Query("part") part: String = "snippet,contentDetails,statistics",
        @Query("id") videoId: String,
        @Query("key") apiKey: String
    ): YouTubeVideoListResponse
}
