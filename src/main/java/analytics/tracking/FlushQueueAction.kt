package analytics.tracking

internal class FlushQueueAction(private val worker: ImageLoader2)
    : () -> Any? {
  override fun invoke(): Any? {
    return worker.sendMessage(EventType2.FLUSH_QUEUE, null)
  }
}
