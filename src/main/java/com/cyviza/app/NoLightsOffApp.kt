/*
 * Application class that sets up analytics and logs an app-open event when the process starts, and
 * builds the app-wide Coil image loader through SingletonImageLoader.Factory.
 */
package com.cyviza.app

import android.app.Application
import android.content.Context
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.request.crossfade
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyviza.app.util.AnalyticsHelper
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class NoLightsOffApp : Hilt_NoLightsOffApp(), SingletonImageLoader.Factory {
    override fun onCreate() {
        super.onCreate()
        // The helper receives the analytics instance before the first event is logged.
        FirebaseAnalytics.getInstance(this).also { analytics ->
            AnalyticsHelper.init(analytics)
            AnalyticsHelper.logAppOpen()
        }
    }

    /**
     * Coil calls this to build the shared loader, so every image it loads appears without a
     * fade-in.
     */
    override fun newImageLoader(context: Context): ImageLoader {
        return ImageLoader.Builder(context)
            .crossfade(0) // Disable crossfade
            .build()
    }
}
