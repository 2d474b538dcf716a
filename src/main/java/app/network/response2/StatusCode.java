/*
 * A plain holder for an integer status code, 0 until set.
 */
package app.network.response2;

public class StatusCode {

    // ------------------------------------------------- 상태 코드 -------------------------------------------------

    public int code;
}
