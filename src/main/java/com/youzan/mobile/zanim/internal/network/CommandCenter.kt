/*
 * Serialises all work on the connection through a blocking queue consumed by one worker thread.
 * open queues a ConnectCommand and starts an Exec loop, offer adds outgoing commands, and close
 * queues Command(2), which makes the loop close the channel and exit. The pendingToWork flag keeps
 * open and close paired, and offer does nothing before the first open because the queue is still
 * null. Messages leave through the shared Channel, and incoming data reaches the parsers added
 * here.
 */
package com.youzan.mobile.zanim.internal.network

import android.util.Log

import com.google.gson.Gson
import com.youzan.mobile.zanim.internal.commands.Command
import com.youzan.mobile.zanim.internal.commands.ConnectCommand
import com.youzan.mobile.zanim.internal.commands.StringCommand

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

internal class CommandCenter {
    private var pendingToWork = false
    private var commands: LinkedBlockingQueue<Command>? = null
    private val worker = Executors.newSingleThreadExecutor()
    private val protocolParser = ProtocolParser(Gson(), false)
    val channel = Channel()

    fun addParser(parser: Parser) {
        channel.addParser(parser)
    }

    private fun cleanUp() {
        channel.close()
    }

    /**
     * Queues the stop request behind any commands already waiting, so they are sent before the
     * channel closes.
     */
    fun close() {
        if (pendingToWork) {
            pendingToWork = false
            //post message to pipeline
            offer(Command(2))
        } else {
            Log.i(TAG, "command center close error: pendingToWork = $pendingToWork")
        }
    }

    fun isConnected(): Boolean {
        return channel.isConnected
    }

    fun offer(command: Command) {
        commands?.offer(command)
    }

    /**
     * open parallel command task
     */
    fun open(address: String, port: Int) {
        if (pendingToWork) {
            Log.i(TAG, "command center open error: pendingToWork = $pendingToWork")
            return
        } else {
            pendingToWork = true
            commands = LinkedBlockingQueue<Command>()
            offer(ConnectCommand(address, port))
            worker.submit(Exec(commands!!))
        }
    }

    fun removeParser(parser: Parser) {
        channel.removeParser(parser)
    }

    fun setOnConnectStateChangedListener(listener: OnConnectStateChangedListener) {
        channel.setOnConnectionStateChangedListener(listener)
    }

    /**
     * Handles type 0 by connecting, type 1 by appending CRLF, passing the line to protocolParser
     * and writing it, and type 2 by closing the channel and stopping. Any exception also ends the
     * loop.
     */
    inner class Exec internal constructor(private val queue: LinkedBlockingQueue<Command>) : Runnable {

        override fun run() {
            var running = true
            while (running) {
                try {
                    //blocking method
                    val command = queue.take()
                    when (command.type) {
                        0 -> {
                            val connectCommand = command as ConnectCommand
                            val host = connectCommand.host
                            val port = connectCommand.port
                            channel.connect(host, port)
                        }
                        1 -> {
                            val message = (command as StringCommand).data + "\r\n"
                            protocolParser.parse(message)
                            channel.write(message.toByteArray())
                        }
                        2 -> {
                            cleanUp()
                            running = false
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error occured", e)
                    running = false
                }
            }
            // Discards commands left in this loop's queue once it stops.
            queue.clear()
            Log.d(TAG, "command queue exist")
        }
    }

    companion object {
        var TAG = "ZanIM"
            private set
    }
}
