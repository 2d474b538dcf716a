package app.launch;

/**
 * 启动检查时发送的事件
 */
public class SetupPage {
}
