/*
 * Lists the tracked event kinds, each pairing the code string sent for it with a category string.
 */
package analytics.tracking

enum class EventType private constructor(val code: String, val category: String) {
  //DISPLAY
  EnterPage("enterpage", "display"),
  LeavePage("leavepage", "display"),
  Session("session", "custom"),
  //CRASH
  Error("track_crash", "crash"),

  //APP STATUS
  Background("app_background", "custom"),

  //AUTO CLICK
  ViewClick("auto_click", "click");

}
