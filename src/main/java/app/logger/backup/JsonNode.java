package app.logger.backup;

/**
 * Desc: 保存Json的类
 */
public interface JsonNode {

  Object toJson();
}
