package analytics.tracking

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/**
 * The event worker: on its own thread it stores the events it is handed and posts the stored ones, in batches, to
 * the upload endpoint ("youzanke.analytics.uploadUrl"; absent, nothing is sent), deleting what was sent.
 */
internal class EventWorker(context: Context) : Handler.Callback {
  val sequenceBatch = System.currentTimeMillis()
  private val nextSequenceNo = AtomicInteger()
  val sequenceNo: Int get() = nextSequenceNo.getAndIncrement()

  private val store = EventStore.getInstance(context)
  private val client = OkHttpClient()
  private val handler = Handler(HandlerThread("analytics-worker").apply { start() }.looper, this)

  fun sendMessage(type: WorkerMessage, obj: Any?) = handler.sendMessage(handler.obtainMessage(type.code, obj))

  override fun handleMessage(msg: Message): Boolean {
    when (msg.what) {
      WorkerMessage.ENQUEUE_EVENT.code -> store.insertEvent(msg.obj as Event)
      WorkerMessage.ENQUEUE_CRASH.code -> store.insertCrashEvent(msg.obj as Event)
      WorkerMessage.ENQUEUE_PROF.code -> store.insertProfEvent(msg.obj as Event)
      WorkerMessage.FLUSH_QUEUE.code -> flush(TableName.EVENTS)
      WorkerMessage.FLUSH_CRASH.code -> flush(TableName.CRASH)
      WorkerMessage.SEND_EVENT_IMMEDIATELY.code -> {
        store.insertEvent(msg.obj as Event)
        flush(TableName.EVENTS)
      }
      WorkerMessage.CLEAR_TIMEOUT_EVENTS.code -> store.clearEventsByTime(msg.obj as Long)
      else -> return false
    }
    return true
  }

  /** Posts each stored batch as a JSON array; stops at the first one the server refuses, which stays stored. */
  private fun flush(table: TableName) {
    val url = System.getProperty("youzanke.analytics.uploadUrl") ?: return
    val batches = mutableListOf<Pair<Long, JSONArray>>()
    // the reader's limit is on the batch's summed data length; batches are cut at 30 events
    store.readEventBatches(table, { seq, batch, _ -> batches.add(seq to JSONArray(batch)) }, Long.MAX_VALUE)
    for ((seq, events) in batches) {
      val request = Request.Builder().url(url)
        .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), events.toString())).build()
      val sent = try {
        client.newCall(request).execute().use { it.isSuccessful }
      } catch (e: IOException) {
        false
      }
      if (!sent) return
      store.deleteBefore(table, seq, true)
    }
  }
}
