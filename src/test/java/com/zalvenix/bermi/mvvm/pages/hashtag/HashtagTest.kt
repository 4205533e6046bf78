package com.zalvenix.bermi.mvvm.pages.hashtag

import com.zalvenix.bermi.common.JsonHelper
import com.zalvenix.bermi.common2.ViewModelFactory
import com.zalvenix.bermi.retrofit.schema.Video
import com.zalvenix.bermi.testing.AppRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The hashtag page's view model against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HashtagTest {

    @get:Rule
    val app = AppRule()

    /** The page lists the videos carrying the tag (search_video by hashtag); a tap opens the player on that video. */
    @Test
    fun showsTheTagsVideosAndOpensOne() {
        val state = app.state()
        val maya = state.addUser("maya", "maya@example.com", "secret1")
        state.addVideo(maya.userHash, "Cat nap", "pets")
        repeat(3) { state.addVideo(maya.userHash, "Dance ${it + 1}", "dance") }
        val page = ViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
            .create(HashtagViewModel::class.java)

        page.setHashtag("dance")
        AppRule.waitFor("the tag's videos") { page.getVideos().value != null }
        assertEquals(listOf("Dance 3", "Dance 2", "Dance 1"), page.getVideos().value!!.entireList.map { it.title })

        page.onItemClick(1)
        val player = page.getNextPageLoadedMap().value!!.peekContent()
        val window = JsonHelper.getInstance().fromJsonList(player.getString("ARG_VIDEO_LIST"), Array<Video>::class.java)
        assertEquals(listOf("Dance 3", "Dance 2", "Dance 1"), window.map { it.title })
        assertEquals(1, player.getInt("ARG_SCROLL_TO"))
        assertEquals(5, player.getInt("ARG_VIDEO_MODEL"))
    }
}
