/*
 * Holds build-time constants for the app: base URLs for several HTTP APIs, two WebSocket
 * endpoints, a key and IV pair, log file settings, feature switches and version identity. Every
 * field is a static final primitive or String with a constant initializer, so javac inlines the
 * values into the classes that read them, and changing one means recompiling those classes too.
 */
package com.belnotix.fine;

/**
 * 应用配置常量
 */
public final class AppConfig {
  public static final String CHAT_SERVER_URL = "wss://ws2.app-host.example/otc-chat/chatServer/";
  public static final String CHAIN_SECRET_KEY = "your-16-char-key";
  public static final String CHAIN_SECRET_IV = "your-16-char-key";
  public static final String AUDIT_API_URL = "http://auditapi.app-host.example/";
  public static final String APP_API_URL = "https://appapi.app-host.example/";
  public static final String LOG_FILE_NAME = "linkkt_log";
  public static final String KLINE_WS_URL = "wss://ws.app-host.example/kline-api/ws";
  public static final String APP_API_V2_URL = "https://appapiv2.app-host.example/";
  public static final boolean ENABLE_LOG = false;
  public static final boolean ENABLE_MOCK = false;
  public static final String DEFAULT_TEXT = "";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.15";
  public static final String OTC_APP_API_URL = "http://otcappapi.app-host.example/exchange-otc-app-api/";
  public static final String PACKAGE_NAME = "com.belnotix.fine";
  public static final int VERSION_CODE = 4148;
  public static final String BACKUP_APP_API_V2_URL = "https://appapiv2.app-host.example/";
}
