/*
 * Posted by StartCallback so startUpLoad runs on the main thread.
 */
package app.upload

class StartRunnable(private val listener: ImageUploader.StartCallback) : Runnable {
    override fun run() {
        listener.listener!!.startUpLoad()
    }
}
