/*
 * Runs on a dedicated thread, reading the socket stream line by line as UTF-8 and handing each
 * line to every parser in list order. Reading stops at end of stream or on any exception, which is
 * reported through the listener before the source is closed. quit marks the worker as quitting and
 * closes the source, so the read error this causes ends the loop without a report.
 */
package com.youzan.mobile.zanim.internal.network

import android.util.Log
import okio.BufferedSource
import java.io.IOException

/**
 * 常驻线程，持续读取tcp流，
 * 读取到内容后会调用对应的[Parser]进行解析
 */
class StreamWorker(
    private val source: BufferedSource,
    private val parsers: List<Parser>,
    private var listener: StreamListener?
) : Runnable {
    private var quiting = false

    interface StreamListener {
        /**
         * 触发条件 当读取到的内容为空或读取出错时会调用该方法
         */
        fun streamClosed(e: Exception)
    }

    private fun reportStreamClosed(e: Exception) {
        if (!quiting) {
            Log.e(TAG, "Stream Closed", e)
            listener?.streamClosed(e)
        }
    }

    fun quit() {
        quiting = true
        closeQuietly(source)
    }

    override fun run() {
        var workContinue = true
        while (workContinue) {
            try {
                val line = source.readUtf8Line()
                if (line != null) {
                    parsers.forEach { it.parse(line) }
                } else {
                    reportStreamClosed(IOException("Remote Socket Closed, read null"))
                    workContinue = false
                    break
                }
            } catch (e: Exception) {
                Log.e(TAG, "IOException", e)
                reportStreamClosed(e)
                workContinue = false
                break
            }
        }
        closeQuietly(source)
    }

    companion object {
        var TAG = ""
            private set
    }
}
