/*
 * Owns one TCP socket connection and exposes it as okio buffered streams. After connect succeeds,
 * a StreamWorker is started on a private single-thread executor to read from the source with the
 * registered parsers, while write sends bytes through the sink on the caller's thread. Every
 * outcome is reported through the listener as state 1 on success or state 2 on failure, with a
 * ConnectionCode and a message. isConnected gates both connect and close, so each works only from
 * the opposite state.
 */
package com.youzan.mobile.zanim.internal.network

import android.net.TrafficStats
import android.util.Log

import java.io.Closeable
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import okio.BufferedSink
import okio.BufferedSource
import okio.Okio

class Channel internal constructor() : Closeable, StreamWorker.StreamListener {
    private val workers: ExecutorService
    /**
     * Parsers are handed to each StreamWorker at connect time, so add them before connecting.
     */
    private val parsers = arrayListOf<Parser>()
    private lateinit var rawSocket: Socket
    private var sink: BufferedSink? = null
    private var source: BufferedSource? = null
    private lateinit var stream: StreamWorker
    private var listener: OnConnectStateChangedListener? = null
    var isConnected = false
        private set

    init {
        workers = Executors.newSingleThreadExecutor()
    }

    fun addParser(parser: Parser) {
        parsers.add(parser)
    }

    /**
     * Only a connected channel is closed. It stops the reader, closes the sink and socket, and
     * clears isConnected first so that writes made afterwards return early.
     */
    override fun close() {
        if (isConnected) {
            isConnected = false
            stream.quit()
            closeQuietly(sink)
            closeQuietly(rawSocket)
        } else {
            Log.i(TAG, "channel close error: isConnected = $isConnected")
        }
    }

    /**
     * Blocks for up to 5000 ms while connecting, so it is called from CommandCenter's worker
     * thread. Failures are reported to the listener, not thrown.
     */
    @Throws(IOException::class)
    fun connect(address: String, port: Int) {
        if (isConnected) {
            Log.i(TAG, "channel connect error: isConnected = $isConnected")
            return
        }
        try {
            rawSocket = Socket()
            // Tags socket traffic from this thread for TrafficStats accounting, and the finally
            // block clears the tag.
            TrafficStats.setThreadStatsTag(Random().nextInt())
            rawSocket.connect(InetSocketAddress(address, port), 5000)
            sink = Okio.buffer(Okio.sink(rawSocket))
            source = Okio.buffer(Okio.source(rawSocket))
            isConnected = true
            Log.d(TAG, "Connect Success")
            // The listener hears of success before the reader thread is created and started.
            listener?.onStateChanged(1, ConnectionCode.SUCCESS, "connect success")
            stream = StreamWorker(source!!, parsers, this)
            workers.submit(stream)
        } catch (e: SocketTimeoutException) {
            listener?.onStateChanged(2,
                    ConnectionCode.CONN_TIME_OUT, "Socket Connected timeout: ${e.message}")
        } catch (e: IOException) {
            Log.e(TAG, "Connect Occured IOException", e)
            closeQuietly(sink)
            closeQuietly(source)
            listener?.onStateChanged(2,
                    ConnectionCode.CONN_IO_EXCEPTION, "Connect IOException: ${e.message}")
        } catch (e: SecurityException) {
            Log.e(TAG, "Connect Occured SecurityException", e)
            closeQuietly(sink)
            closeQuietly(source)
            listener?.onStateChanged(2,
                    ConnectionCode.CONN_SECUTIRY_EXCEPTION, "Connect SecurityException: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Connect Occured SecurityException", e)
            closeQuietly(sink)
            closeQuietly(source)
            listener?.onStateChanged(2,
                    ConnectionCode.UNKNOWN_EXCEPTION, "Connect exception ${e.javaClass.simpleName}: ${e.message}")
        } finally {
            if (rawSocket != null) {
                TrafficStats.clearThreadStatsTag()
            }
        }
    }

    fun removeParser(parser: Parser) {
        parsers.remove(parser)
    }

    fun setOnConnectionStateChangedListener(listener: OnConnectStateChangedListener) {
        this.listener = listener
    }

    /**
     * Called by StreamWorker when reading stops with an exception, and reported as READ_EXCEPTION.
     */
    override fun streamClosed(e: Exception) {
        listener?.onStateChanged(2, ConnectionCode.READ_EXCEPTION, "streamClosed: ${e.message}")
    }

    /**
     * Returns silently when not connected. An IOException is reported as WRITE_IO_EXCEPTION but
     * leaves isConnected as it is.
     */
    fun write(data: ByteArray) {
        if (!isConnected) {
            Log.i("ZanIM","write: socket connection not ready; return")
            return
        }
        try {
            if (sink == null) {
                Log.i("ZanIM","sink == null")
            }
            sink?.write(data)
            sink?.flush()
        } catch (e: IOException) {
            Log.e(TAG, "IOException", e)
            listener?.onStateChanged(2,
                    ConnectionCode.WRITE_IO_EXCEPTION, "write IOException: ${e.message}")
        }
    }

    companion object {
        var TAG = "ZanIM"
            private set
    }
}
