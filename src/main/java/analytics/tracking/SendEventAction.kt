/*
 * Stamps the event with the worker's current batch and sequence number, then sends it as
 * SEND_EVENT_IMMEDIATELY.
 */
package analytics.tracking

internal class SendEventAction(private val worker: EventWorker,
  private val event: Event)
    : () -> Any? {
  override fun invoke(): Any? {
    event.eventSequenceBatch = worker.sequenceBatch
    event.eventSequenceNo = worker.sequenceNo

    return worker.sendMessage(WorkerMessage.SEND_EVENT_IMMEDIATELY, event)
  }
}
