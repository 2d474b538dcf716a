/*
 * Target for the error_response object; it has no fields, so no error detail is kept.
 */
package app.lanvalio.net;

public class ApiError {
}
