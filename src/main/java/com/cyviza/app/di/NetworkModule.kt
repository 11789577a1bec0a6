/*
 * Hilt module that provides one app-wide instance of each networking object. A single OkHttpClient
 * and Moshi back the Retrofit services for the keyed and signed-in YouTube APIs and SponsorBlock.
 * The same client also backs the Gemini classifier and the update checker, so they all share its
 * connection pool and timeouts.
 */
package com.cyviza.app.di

import com.cyviza.app.BuildConfig
import com.cyviza.app.data.remote.GeminiQueryClassifier
import com.cyviza.app.data.remote.SponsorBlockApi
import com.cyviza.app.data.remote.UpdateChecker
import com.cyviza.app.data.remote.YouTubeApiService
import com.cyviza.app.data.remote.YouTubeUserApiService
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Base addresses and keys are read from system properties, defaulting to the real services.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Read each time a service is built. Both YouTube services share this base, which ends in a
     * slash because Retrofit requires that before relative paths like "videos".
     */
    private val youtubeApiUrl: String
        get() = System.getProperty("cyviza.youtube.api.url") ?: "https://www.googleapis.com/youtube/v3/"

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        // 30 seconds each for connecting and for reading; the write timeout and overall call time
        // keep OkHttp's defaults.
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * No generated adapters exist: KotlinJsonAdapterFactory falls back to reflection for the
     * @JsonClass(generateAdapter = true) classes.
     */
    @Provides
    @Singleton
    fun provideMoshi(): Moshi {
        return Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * Each service gets its own Retrofit with the shared client and Moshi converter; only the base
     * URL differs.
     */
    private fun retrofit(baseUrl: String, client: OkHttpClient, moshi: Moshi): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    @Provides
    @Singleton
    fun provideYouTubeApiService(client: OkHttpClient, moshi: Moshi): YouTubeApiService {
        return retrofit(youtubeApiUrl, client, moshi).create(YouTubeApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideYouTubeUserApiService(client: OkHttpClient, moshi: Moshi): YouTubeUserApiService {
        return retrofit(youtubeApiUrl, client, moshi).create(YouTubeUserApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideSponsorBlockApi(client: OkHttpClient, moshi: Moshi): SponsorBlockApi {
        // SponsorBlock's address comes from a constant on its interface, not from a system
        // property.
        return retrofit(SponsorBlockApi.BASE_URL, client, moshi).create(SponsorBlockApi::class.java)
    }

    @Provides
    @Singleton
    fun provideGeminiQueryClassifier(client: OkHttpClient): GeminiQueryClassifier {
        // The system property, when set, overrides the key built into the app.
        return GeminiQueryClassifier(
            client,
            System.getProperty("cyviza.gemini.api.key") ?: BuildConfig.GEMINI_API_KEY
        )
    }

    @Provides
    @Singleton
    fun provideUpdateChecker(client: OkHttpClient): UpdateChecker {
        // A plain instance; @Singleton makes Hilt keep just one.
        return UpdateChecker(client)
    }
}
