package analytics.tracking

/** The event store's tables. */
enum class TableName(val tableName: String) {
  EVENTS("events"),
  CRASH("crash"),
  PROF("prof")
}
