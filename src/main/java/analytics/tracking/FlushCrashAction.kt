package analytics.tracking

internal class FlushCrashAction(private val store: ImageLoader2)
    : () -> Any? {
  override fun invoke(): Any? {
    return store.sendMessage(EventType2.FLUSH_CRASH, null)
  }
}
