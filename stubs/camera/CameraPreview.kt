/*
 * Stand-in for the device camera (no camera here, and CameraX is not served): instead of a live preview it
 * shows a black box and, about ten times a second on a background thread as a camera does, hands [onFrame]
 * a greyscale frame (width * height luminance bytes, like a camera's Y plane) showing the QR code of the
 * text in the system property `app.camera.text`; with the property unset no frames come.
 */
package com.example.camera

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/** The camera's preview; every frame goes to [onFrame] as luminance bytes with its size. */
@Composable
fun CameraPreview(modifier: Modifier = Modifier, onFrame: (data: ByteArray, width: Int, height: Int) -> Unit) {
    Box(modifier.background(Color.Black))
    LaunchedEffect(Unit) {
        withContext(Dispatchers.Default) {
            while (isActive) {
                System.getProperty("app.camera.text")?.let { text ->
                    val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 480, 360)
                    onFrame(ByteArray(m.width * m.height) { i -> if (m[i % m.width, i / m.width]) 0 else -1 }, m.width, m.height)
                }
                delay(100)
            }
        }
    }
}
