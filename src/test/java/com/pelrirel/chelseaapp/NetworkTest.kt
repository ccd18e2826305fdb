/*
 * Calls the backend directly through AppNetworkService and DataService, without any screens. It
 * covers news filtering and paging, the comment round trip, a report, DataService's failure result
 * and what the App stores at start.
 */
package com.pelrirel.chelseaapp

import backend.NewsBackend
import com.pelrirel.chelseaapp.models.News
import com.pelrirel.chelseaapp.services.AppNetworkService
import com.pelrirel.chelseaapp.services.DataService
import com.pelrirel.chelseaapp.services.ServiceGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.pelrirel.chelseaapp.helpers.SettingsManager
import org.junit.Test

class NetworkTest : AppTest() {
    private val service get() = ServiceGenerator.createService(AppNetworkService::class.java)

    /**
     * Runs the call synchronously and unwraps both the body and its newsList, so a null body or a
     * null list fails the test.
     */
    private fun fetch(vararg params: Pair<String, String>): List<News> =
        service.fetchNews(ServiceGenerator.headers, mapOf(*params)).execute().body()!!.newsList!!

    @Test
    fun newsAreFilteredByTagSourcesAndVideoAndPaged() {
        // The source list ends with a comma. With l=5, the first page must be full.
        val page1 = fetch("t" to "limited", "tag" to "transfers", "s" to "pitch-report,", "p" to "1", "l" to "5")
        assertEquals(5, page1.size)
        assertTrue(page1.all { it.tags.contains("transfers") && it.source == "pitch-report" })
        val page2 = fetch("t" to "limited", "tag" to "transfers", "s" to "pitch-report,", "p" to "2", "l" to "5")
        assertTrue(page2.none { n -> page1.any { it.id == n.id } })
        assertTrue(fetch("t" to "default", "vt" to "true").all { it.videos.isNotEmpty() })
        assertEquals(listOf(7L), fetch("t" to "single", "id" to "7").map { it.id })
    }

    @Test
    fun commentsArePostedListedAndDeleted() {
        // The stored comment, found by prefix, must also be the last of the article's
        // simpleComments when fetched with t=single.
        assertEquals("OK", service.postComment(mapOf("newsId" to "3", "username" to "Tester", "message" to "Hello there")).execute().body())
        val comments = service.fetchComments(mapOf("id" to "3")).execute().body()!!
        val mine = comments.single { it.startsWith("Tester[::]Hello there[::]") }
        assertEquals(mine, fetch("t" to "single", "id" to "3").single().simpleComments.last())
        assertEquals("OK", service.deleteComment(mapOf("newsId" to "3", "comment" to mine)).execute().body())
        assertTrue(service.fetchComments(mapOf("id" to "3")).execute().body()!!.none { it == mine })
        // Deleting the same string a second time answers 404, since it is already gone.
        assertEquals(404, service.deleteComment(mapOf("newsId" to "3", "comment" to mine)).execute().code())
    }

    @Test
    fun reportReachesTheBackend() {
        News().apply { id = 42L }.report("debug")
        waitFor { NewsBackend.reports.contains("42") }
    }

    @Test
    fun dataServiceGivesNullOnFailure() {
        // An unknown path gives null, while an existing page gives its text.
        assertNull(DataService.fetch(NewsBackend.url + "missing"))
        assertTrue(DataService.fetch(NewsBackend.url + "pages/clip9")!!.contains("media/clip9.mp4"))
    }

    @Test
    fun startCountsTheLaunchAndSetsTheLocationFromTheBackend() {
        // location is set asynchronously at start. After that, the launch count is 1 and lat_lng
        // holds the backend's coordinates.
        waitFor { app.location != null }
        assertEquals(1, SettingsManager.getLaunchCount(app))
        assertEquals("51.4817,-0.191", app.getSharedPreferences("com.pelrirel.chelseaapp", 0).getString("lat_lng", ""))
        assertEquals(51.4817, app.location!!.latitude, 1e-6)
        assertEquals(-0.191, app.location!!.longitude, 1e-6)
    }
}
