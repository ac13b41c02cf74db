/*
 * Shows a painted bridge splash screen for two seconds and then a full-screen WebView that loads
 * the report site. MainActivity holds a Compose flag that a one-time coroutine clears after the
 * delay. Clearing the flag swaps SplashScreen for WebViewScreen. WebViewScreen hands its WebView
 * back through a callback, and the activity keeps it in a field. The back-press handler reads that
 * field, so back navigation works inside the web page only after the splash has ended.
 */
package com.example.hangangreport

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.delay

/**
 * Background colour of the splash box only.
 */
private val DarkBlue = Color(0xFF0A1628)

// 교량 안전 신고 사이트 주소: 앱을 실제 사이트에 연결하려면 여기를 바꾼다
const val REPORT_URL = "http://localhost:8080/"
/**
 * Splash duration in milliseconds; 2000L keeps the logo up for two seconds.
 */
const val SPLASH_MILLIS = 2000L

class MainActivity : ComponentActivity() {
    /**
     * Stays null until WebViewScreen's callback runs after the splash, and is read by the back
     * handler.
     */
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 뒤로 가기: 웹 페이지 기록이 있으면 이전 페이지로, 없으면 앱 종료
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val view = webView
                // While the splash shows, the field is still null, so back closes the activity.
                if (view != null && view.canGoBack()) view.goBack() else finish()
            }
        })
        setContent {
            // Starts true and is flipped once; recomposition then replaces the splash with the web
            // view.
            var splash by remember { mutableStateOf(true) }
            // The Unit key starts this effect once when the content enters composition, not on
            // each recomposition.
            LaunchedEffect(Unit) {
                delay(SPLASH_MILLIS)
                splash = false
            }
            if (splash) SplashScreen() else WebViewScreen(REPORT_URL) { webView = it }
        }
    }
}

// 다리 로고: 아치 상판 + 케이블 + 물결
@Composable
fun BridgeLogo(modifier: Modifier = Modifier) {
    Canvas(modifier) {
        val w = size.width
        val h = size.height
        // Maps a 32-by-32 design grid onto the canvas. At a 180-by-130 size, sx is 5.625 and sy is
        // 4.0625, so the arcs become ellipses and stroke widths follow the horizontal scale.
        val sx = w / 32f
        val sy = h / 32f

        val blue  = Color(0xFFA8C4E8)
        val deep  = Color(0xFF6080AA)
        val dim   = Color(0xFF90AAC4)

        // 상판 아치 (가장 넓음)
        drawArc(blue, 180f, 180f, false,
            Offset(3 * sx, 7 * sy), Size(26 * sx, 26 * sy),
            style = Stroke(width = 1.3f * sx, cap = StrokeCap.Round))

        // 케이블 아치 (중간)
        drawArc(deep, 180f, 180f, false,
            Offset(7 * sx, 11 * sy), Size(18 * sx, 18 * sy),
            style = Stroke(width = 0.9f * sx, cap = StrokeCap.Round))

        // 타워 아치 (가장 좁음)
        drawArc(dim, 180f, 180f, false,
            Offset(11 * sx, 15 * sy), Size(10 * sx, 10 * sy),
            style = Stroke(width = 0.7f * sx, cap = StrokeCap.Round))

        // 수면
        drawLine(blue, Offset(2 * sx, 20 * sy), Offset(30 * sx, 20 * sy),
            strokeWidth = 0.7f * sx, cap = StrokeCap.Round)

        // 물결 (Z 형태)
        val wave = listOf(
            Offset(8 * sx, 20 * sy), Offset(11 * sx, 20 * sy),
            Offset(13 * sx, 16 * sy), Offset(15 * sx, 24 * sy),
            Offset(17 * sx, 16 * sy), Offset(19 * sx, 20 * sy),
            Offset(24 * sx, 20 * sy)
        )
        // Seven points give six segments, each joining point i to point i + 1.
        for (i in 0 until wave.size - 1) {
            drawLine(blue, wave[i], wave[i + 1],
                strokeWidth = 0.6f * sx, cap = StrokeCap.Round)
        }
    }
}

// 스플래시 화면
@Composable
fun SplashScreen() {
    Box(
        modifier = Modifier.fillMaxSize().background(DarkBlue),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The box is not square, so the logo is stretched wider than tall.
            BridgeLogo(Modifier.size(180.dp, 130.dp))
            Spacer(Modifier.height(32.dp))
            Text(
                "교량 안전감시 시스템",
                color = Color(0xFFA8C4E8),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "BRIDGE SAFETY MONITORING",
                color = Color(0xFF6080AA),
                fontSize = 11.sp,
                letterSpacing = 2.sp
            )
        }
    }
}

@Composable
fun WebViewScreen(url: String, onWebViewCreated: (WebView) -> Unit) {
    val context = LocalContext.current
    // Remember keeps one WebView across recompositions, so the page and its history are not
    // rebuilt each time.
    val webView = remember {
        WebView(context).apply {
            // With a WebViewClient set, clicked links load inside this view rather than opening
            // another app.
            webViewClient = WebViewClient()
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true
                setSupportZoom(false)
            }
            // Passes the view to the activity before loading starts, so the back handler can
            // already reach it.
            onWebViewCreated(this)
            loadUrl(url)
        }
    }
    // The factory returns the remembered view instead of building a new one.
    AndroidView({ webView }, Modifier.fillMaxSize())
}
