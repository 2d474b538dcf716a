/*
 * Delivers one progress update from ProgressCallback to the listener on the main looper.
 */
package app.upload

class ProgressRunnable(val listener: ImageUploader.ProgressCallback,
                       val total: Long, private val written: Long) : Runnable {
    override fun run() {
        listener.listener!!.uploading(total, written)
    }
}
