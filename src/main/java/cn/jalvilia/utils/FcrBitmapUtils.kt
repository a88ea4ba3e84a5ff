/*
 * Bitmap helpers for the whiteboard download: stacks page snapshots top to bottom into one image,
 * and saves an image to the device gallery as a PNG (0 on success, -1 on failure).
 */
package cn.jalvilia.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import cn.jalvilia.log.LogX

object FcrBitmapUtils {
    private const val TAG = "FcrBitmapUtils"

    /**
     * As wide as the widest page and as high as all pages together; narrower pages are centred on
     * the background colour. An empty list gives null.
     */
    fun combineBitmapsVertically(bitmaps: List<Bitmap>, backgroundColor: Int = Color.TRANSPARENT): Bitmap? {
        if (bitmaps.isEmpty()) return null
        val width = bitmaps.maxOf { it.width }
        val height = bitmaps.sumOf { it.height }
        if (width <= 0 || height <= 0) return null
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(backgroundColor)
        var top = 0f
        bitmaps.forEach {
            canvas.drawBitmap(it, (width - it.width) / 2f, top, null)
            top += it.height
        }
        return result
    }

    fun saveToGallery(context: Context, bitmap: Bitmap, name: String): Int {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "$name.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        return try {
            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return -1
            val written = resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
            if (!written) {
                resolver.delete(uri, null, null)
                return -1
            }
            0
        } catch (e: Exception) {
            LogX.e(TAG, "saveToGallery failed: ${e.message}")
            -1
        }
    }
}
