package app.network;

/**
 * Lock object AppHelper synchronizes on while it builds a Retrofit instance.
 */
public class RetrofitHolder {
}
