package analytics.tracking

internal class SendEventAction(private val worker: ImageLoader2,
  private val event: Event)
    : () -> Any? {
  override fun invoke(): Any? {
    event.eventSequenceBatch = worker.sequenceBatch
    event.eventSequenceNo = worker.sequenceNo

    return worker.sendMessage(EventType2.SEND_EVENT_IMMEDIATELY, event)
  }
}
