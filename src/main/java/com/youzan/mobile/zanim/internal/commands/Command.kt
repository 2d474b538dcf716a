package com.youzan.mobile.zanim.internal.commands

/**
 * Work for CommandCenter's queue: 0 connects, 1 writes a string, 2 closes.
 */
open class Command(val type: Int)

class ConnectCommand(val host: String, val port: Int) : Command(0)

class StringCommand(val data: String?) : Command(1)
