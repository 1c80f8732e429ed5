/*
 * Turns text into a black-and-white QR bitmap and reads QR text back from a luminance plane, both
 * through ZXing with UTF-8. Each call builds its own writer or reader, so calls share no mutable
 * state.
 */
package com.evdenex.niannian.ui

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QrCode {

    /**
     * The margin is counted in modules, so it also adds 4 to what modules() returns.
     */
    private val encodeHints = mapOf(
        EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
        EncodeHintType.MARGIN to 2,
        EncodeHintType.CHARACTER_SET to "UTF-8",
    )

    fun encode(text: String, sizePx: Int): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, sizePx, sizePx, encodeHints)
        val w = matrix.width
        val h = matrix.height
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            val row = y * w
            for (x in 0 until w) {
                // Pixels are laid out row by row: in a 300-wide matrix, (x=5, y=2) lands at
                // 2*300+5 = 605.
                pixels[row + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * Returns null instead of throwing when the text cannot be encoded.
     */
    fun encodeOrNull(text: String, sizePx: Int): Bitmap? = runCatching {
        encode(text, sizePx)
    }.getOrNull()

    /**
     * Requesting 1x1 lets ZXing use one pixel per module, so a 21-module code returns 25 once the
     * margin is added; this call is not wrapped and can throw.
     */
    fun modules(text: String): Int =
        QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 1, 1, encodeHints).width

    private val decodeHints = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
        DecodeHintType.TRY_HARDER to true,
        DecodeHintType.CHARACTER_SET to "UTF-8",
    )

    /**
     * Returns null for non-positive sizes, for a buffer shorter than dataWidth*height, or when no
     * QR is found; dataWidth also serves as the crop width, so any padding columns are scanned
     * too.
     */
    fun decodeY(yBytes: ByteArray, dataWidth: Int, height: Int): String? {
        if (dataWidth <= 0 || height <= 0) return null
        return runCatching {
            val source = PlanarYUVLuminanceSource(
                yBytes, dataWidth, height, 0, 0, dataWidth, height, false,
            )
            val binary = BinaryBitmap(HybridBinarizer(source))
            val reader = MultiFormatReader()
            reader.setHints(decodeHints)
            try {
                reader.decodeWithState(binary).text
            } finally {
                reader.reset()
            }
        }.getOrNull()
    }
}
