package app.permission;

/**
 * @description 某些特殊权限
 */
public enum SpecialPermission {
    /**
     * 通知权限
     */
    NOTIFICATION,
    /**
     * 直接显示到其它应用上
     */
    SYSTEM_ALERT,
    /**
     * 安装未知来源app
     */
    UNKNOWN_APP_SOURCES,
    /**
     * 是否有权限修改系统设置
     */
    WRITE_SETTINGS,
}
