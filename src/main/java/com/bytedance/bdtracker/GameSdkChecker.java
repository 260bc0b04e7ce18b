/*
 * Reports whether a game SDK class can be loaded and instantiated by reflection; any Exception,
 * including a missing class, gives false.
 */
package com.bytedance.bdtracker;

/**
 * 游戏SDK本地依赖检查工具类
 */
public class GameSdkChecker {
    
    /**
     * 检查游戏SDK是否可用
     * @return true-SDK可用，false-SDK不可用
     */
    public static boolean isGameSdkAvailable() {
        try {
            // 尝试加载游戏SDK的核心类
            Class.forName("com.cysanor.lbgamesdk.util.CmGameImageLoader").newInstance();
            return true;
        } catch (Exception e) {
            // 游戏SDK不可用
            return false;
        }
    }
}
