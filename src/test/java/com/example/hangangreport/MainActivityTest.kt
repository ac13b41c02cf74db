/*
 * Robolectric tests check that MainActivity shows its Compose splash text and then a WebView
 * loading REPORT_URL with JavaScript and DOM storage on. They also check back navigation. Each
 * test first advances the test clock past the splash, then finds the WebView in the window's view
 * tree.
 */
package com.example.hangangreport

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Depth-first search: returns the view itself if it is a WebView, otherwise the first match
     * among a ViewGroup's children in index order, or null.
     */
    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) } }

    private fun webViewAfterSplash(): WebView {
        // Advances the Compose clock 100 ms beyond SPLASH_MILLIS so the splash delay has fully
        // elapsed.
        rule.mainClock.advanceTimeBy(SPLASH_MILLIS + 100)
        rule.waitForIdle()
        // Throws if no WebView is found.
        return findWebView(rule.activity.window.decorView)!!
    }

    /**
     * The back dispatcher is invoked on the UI thread.
     */
    private fun pressBack() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun splashThenReportSite() {
        rule.onNodeWithText("교량 안전감시 시스템").assertIsDisplayed()
        rule.onNodeWithText("BRIDGE SAFETY MONITORING").assertIsDisplayed()
        val webView = webViewAfterSplash()
        assertEquals(REPORT_URL, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(webView.settings.domStorageEnabled)
    }

    @Test
    fun backGoesThroughPagesThenFinishes() {
        val webView = webViewAfterSplash()
        // Two history entries let the test expect the first back press to step back to REPORT_URL
        // and the second, with no earlier page, to finish the activity.
        shadowOf(webView).pushEntryToHistory(REPORT_URL)
        shadowOf(webView).pushEntryToHistory(REPORT_URL + "report")
        pressBack()
        assertEquals(REPORT_URL, webView.url)
        assertFalse(rule.activity.isFinishing)
        pressBack()
        assertTrue(rule.activity.isFinishing)
    }
}
