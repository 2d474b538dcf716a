package analytics.tracking

internal class SendEventAction(private val store: ImageLoader2,
  private val event: Event)
    : () -> Any? {
  override fun invoke(): Any? {
    event.eventSequenceBatch = store.sequenceBatch
    event.eventSequenceNo = store.sequenceNo

    return store.sendMessage(EventType2.SEND_EVENT_IMMEDIATELY, event)
  }
}
