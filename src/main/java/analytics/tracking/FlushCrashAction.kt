/*
 * Asks the worker to handle FLUSH_CRASH with no payload, and returns the worker's result.
 */
package analytics.tracking

internal class FlushCrashAction(private val worker: EventWorker)
    : () -> Any? {
  override fun invoke(): Any? {
    return worker.sendMessage(WorkerMessage.FLUSH_CRASH, null)
  }
}
