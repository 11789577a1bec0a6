/*
 * Provides one NewPipeDownloader built on the graph's OkHttpClient and one extractor wrapper that
 * uses that downloader.
 */
package com.cyviza.app.di

import com.cyviza.app.data.remote.NewPipeDownloader
import com.cyviza.app.data.remote.NewPipeExtractorWrapper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
object ExtractorModule {

    @Provides
    @Singleton
    fun provideNewPipeDownloader(client: OkHttpClient): NewPipeDownloader {
        return NewPipeDownloader(client)
    }

    @Provides
    @Singleton
    fun provideNewPipeExtractorWrapper(downloader: NewPipeDownloader): NewPipeExtractorWrapper {
        // init() runs once inside the singleton provider, so every class that injects the wrapper
        // receives it already initialized.
        return NewPipeExtractorWrapper(downloader).also { it.init() }
    }
}
