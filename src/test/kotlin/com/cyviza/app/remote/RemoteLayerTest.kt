/*
 * Builds the app's network stack by calling the Hilt module provider functions directly and runs
 * it against StubServer. One OkHttpClient and one Moshi are shared by the YouTube, SponsorBlock,
 * classifier, extractor, user-API and update-check clients. Repositories built from those clients
 * are called inside runBlocking and their results are checked. Only the sync test also writes,
 * through the DAOs of an in-memory Room database. JUnit makes a new instance for each test, so the
 * server, every field and the database are rebuilt for each test and torn down in tearDown.
 */
package com.cyviza.app.remote

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.cyviza.app.data.local.AppDatabase
import com.cyviza.app.data.remote.parseIsoDuration
import com.cyviza.app.data.remote.toVideoItem
import com.cyviza.app.data.repository.AuthRepository
import com.cyviza.app.data.repository.SearchRepository
import com.cyviza.app.data.repository.VideoRepository
import com.cyviza.app.data.repository.YouTubeSyncRepository
import com.cyviza.app.di.AppModule
import com.cyviza.app.di.ExtractorModule
import com.cyviza.app.di.NetworkModule
import com.cyviza.app.domain.StudyContentPolicy
import com.cyviza.stubs.StubServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The remote layer built by the app's Hilt modules, against the stand-in server (stubs/catalog.json). */
@RunWith(RobolectricTestRunner::class)
class RemoteLayerTest {
    /**
     * This init block sits above the property initializers, and Kotlin runs both in declaration
     * order, so the server is already up when the clients below are built.
     */
    init { StubServer.start() }

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val client = NetworkModule.provideOkHttpClient()
    private val moshi = NetworkModule.provideMoshi()
    private val prefs = AppModule.provideUserPreferences(context)
    private val extractor = ExtractorModule.provideNewPipeExtractorWrapper(ExtractorModule.provideNewPipeDownloader(client))
    private val youtubeApi = NetworkModule.provideYouTubeApiService(client, moshi)
    private val videos = VideoRepository(extractor, youtubeApi, NetworkModule.provideSponsorBlockApi(client, moshi))
    private val search = SearchRepository(extractor, prefs, NetworkModule.provideGeminiQueryClassifier(client))
    /**
     * Under Robolectric the test body runs on the main thread, so Room's check against main-thread
     * queries is switched off for the DAO calls made in runBlocking. The in-memory database is
     * gone once tearDown closes it.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()

    @After fun tearDown() { db.close(); StubServer.stop() }

    @Test fun studyFeedFromTheExtractorKeepsOnlyStudyVideos() = runBlocking {
        // getOrThrow rethrows the stored failure, so a failed fetch fails the test with its own
        // cause rather than showing up as an empty list.
        val trending = videos.getTrending().getOrThrow()
        val ids = trending.map { it.id }
        assertTrue("gameSpeed01" in ids && "calcDeriv01" in ids)
        assertFalse("calcShort01" in ids) // shorts are dropped by the extractor wrapper
        // The expected set is exact, so any trending item that starts or stops passing the filters
        // breaks this assertion.
        val feed = trending.filter(StudyContentPolicy::passesAppFilters).map { it.id }.toSet()
        assertEquals(setOf("calcDeriv01", "physNewton1", "physOptics1", "pyBasics001", "algoSorting",
            "dsBstTrees1", "histRome001", "histIndus01"), feed)
        // Keywords match whole words: "great", "created" and "location" hold no study keyword.
        val prank = trending.first { it.id == "prankMall01" }.copy(title = "Great prank created at a secret location")
        assertFalse(StudyContentPolicy.passesAppFilters(prank))
        val calc = trending.first { it.id == "calcDeriv01" }
        assertEquals("Quanta Classroom", calc.channelName)
        assertEquals("https://www.youtube.com/watch?v=calcDeriv01", calc.videoUrl)
        assertTrue(videos.getSponsorSegments("calcDeriv01").isNotEmpty())
        // getComments takes the full watch URL rather than the id, and it returns a Result, while
        // getSponsorSegments returns a plain list.
        assertTrue(videos.getComments(calc.videoUrl).getOrThrow().all { it.author.isNotBlank() && it.text.isNotBlank() })
    }

    @Test fun searchGateUsesLocalListsThenCacheThenClassifier() = runBlocking {
        // The first two queries are expected to be settled by local lists. The next two go to the
        // classifier, whose answer is then stored under the exact query text.
        assertTrue(search.isQueryAllowed("physics lecture"))
        assertFalse(search.isQueryAllowed("bollywood movie"))
        assertTrue(search.isQueryAllowed("quantum entanglement"))          // classifier: STUDY
        assertEquals("STUDY", prefs.getGeminiClassification("quantum entanglement"))
        assertFalse(search.isQueryAllowed("vintage sneakers"))             // classifier: BLOCK
        assertEquals("BLOCK", prefs.getGeminiClassification("vintage sneakers"))
        prefs.saveGeminiClassification("red sneakers", "STUDY")
        assertTrue(search.isQueryAllowed("red sneakers"))                  // the cache answers first
        // start() is called again here only for its base URL, and the appended path is expected to
        // make the classifier call fail. System properties are JVM-wide, so this one stays set
        // after the test.
        System.setProperty("cyviza.gemini.url", StubServer.start() + "no-such-model")
        assertFalse(search.isQueryAllowed("quantum tunnelling"))        // classifier fails: blocked
        // A failed classification is expected to block the query and store nothing; a new query
        // text is used so the cache cannot answer.
        assertNull(prefs.getGeminiClassification("quantum tunnelling"))
    }

    @Test fun youTubeSyncImportsPlaylistsLikedVideosAndSubscriptions() = runBlocking {
        val auth = AuthRepository(AppModule.provideFirebaseAuth(), prefs)
        assertTrue(auth.signInWithGoogle(context).isSuccess)
        assertTrue(auth.hasYouTubeAccess())
        val sync = YouTubeSyncRepository(NetworkModule.provideYouTubeUserApiService(client, moshi),
            db.playlistDao(), db.savedVideoDao(), db.subscriptionDao(), prefs)
        assertTrue(sync.syncAll(forceResync = true).isSuccess)
        assertNotNull(db.playlistDao().getByExternalPlaylistUrl("https://www.youtube.com/playlist?list=PLquantaCalcPhysics01"))
        assertEquals(2, db.playlistDao().getAllPlaylists().first().size)
        assertEquals(setOf("physNewton1", "algoSorting"), db.savedVideoDao().getAllSaved().first().map { it.videoId }.toSet())
        assertEquals(setOf("UCquantaClassroom0000001", "UCcodeCraftAcademy000001"),
            db.subscriptionDao().getAll().first().map { it.channelId }.toSet())

        prefs.setYoutubeAccessToken("expired")                              // 401: the token is cleared
        assertTrue(sync.syncAll(forceResync = true).isFailure)
        assertFalse(auth.hasYouTubeAccess())
    }

    @Test fun updateCheckComparesVersions() = runBlocking {
        val checker = NetworkModule.provideUpdateChecker(client)
        // !! fails the test if checkForUpdate returns null.
        val info = checker.checkForUpdate("1.0.0")!!
        assertEquals("1.1.0", info.latestVersion)
        assertTrue(info.apkUrl.endsWith("app-1.1.0.apk"))
        assertTrue(info.isUpdateAvailable())
        assertTrue(checker.checkForUpdate()!!.isUpdateAvailable())          // BuildConfig.VERSION_NAME 1.0.0
        assertFalse(checker.checkForUpdate("1.1.0")!!.isUpdateAvailable())
        // The expected answers follow a part-by-part numeric comparison with 1.1.0. For 1.10 the
        // minor part is 10, above 1, so no update is offered. For 1.0.9 the minor part is 0, below
        // 1, so one is offered.
        assertFalse(checker.checkForUpdate("1.10")!!.isUpdateAvailable())
        assertTrue(checker.checkForUpdate("1.0.9")!!.isUpdateAvailable())
    }

    @Test fun dataApiItemsBecomeVideoItemsWithSecondsAndViews() = runBlocking {
        // The key is read from a JVM system property, and !! fails the test when it is unset.
        val popular = youtubeApi.getPopularVideos(apiKey = System.getProperty("cyviza.youtube.api.key")!!)
        val items = popular.items.map { it.toVideoItem() }.associateBy { it.id }
        assertEquals(1260L, items.getValue("calcDeriv01").duration)        // PT21M
        assertEquals(215L, items.getValue("musicNeon01").duration)          // PT3M35S
        assertTrue(items.values.all { it.viewCount > 0 })
        // Worked example: 1 h is 3600 s and 2 min is 120 s, so adding 3 s gives 3723. On the next
        // line the day part counts 86 400 s, and 1 s more gives 86 401.
        assertEquals(3723L, parseIsoDuration("PT1H2M3S"))
        assertEquals(86_401L, parseIsoDuration("P1DT1S"))
        assertEquals(0L, parseIsoDuration(""))
        val page = videos.searchWithPagination("python").getOrThrow()
        // searchWithPagination returns a pair whose first element is the result list, and
        // pyBasics001 is expected to rank first.
        assertEquals("pyBasics001", page.first.first().id)
    }
}
