/*
 * Asks the worker to handle FLUSH_QUEUE with no payload, and returns the worker's result.
 */
package analytics.tracking

internal class FlushQueueAction(private val worker: EventWorker)
    : () -> Any? {
  override fun invoke(): Any? {
    return worker.sendMessage(WorkerMessage.FLUSH_QUEUE, null)
  }
}
