package app.matcher.listener;

public interface ScanListener {
}
