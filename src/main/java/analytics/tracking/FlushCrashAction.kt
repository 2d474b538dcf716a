package analytics.tracking

internal class FlushCrashAction(private val worker: ImageLoader2)
    : () -> Any? {
  override fun invoke(): Any? {
    return worker.sendMessage(EventType2.FLUSH_CRASH, null)
  }
}
