package app.bridge.plugin;

//桥接插件
public interface BridgePlugin {
}
