/*
 * Supplies app-wide singletons to Hilt: preferences built on the application context, the default
 * FirebaseAuth instance, and an AuthRepository assembled from those two, so every injection point
 * shares one instance of each.
 */
package com.cyviza.app.di

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.cyviza.app.data.preferences.UserPreferences
import com.cyviza.app.data.repository.AuthRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideUserPreferences(@ApplicationContext context: Context): UserPreferences {
        return UserPreferences(context)
    }

    @Provides
    @Singleton
    fun provideFirebaseAuth(): FirebaseAuth {
        return FirebaseAuth.getInstance()
    }

    @Provides
    @Singleton
    fun provideAuthRepository(
        firebaseAuth: FirebaseAuth,
        userPreferences: UserPreferences
    ): AuthRepository {
        // Receives the same scoped FirebaseAuth and UserPreferences instances that the two methods
        // above provide.
        return AuthRepository(firebaseAuth, userPreferences)
    }
}
