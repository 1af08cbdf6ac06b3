package com.zenlavex.homemate.model.gateway.upgrade;

/**
 * Hub 升级状态检查器接口
 * <p>
 * 用于检测 Hub 升级状态，支持两种模式：
 * <ul>
 *   <li>定时轮询模式：每 10 秒检查一次，直到所有 Hub 升级完成或超时</li>
 *   <li>立即检查模式：立即检查一次状态</li>
 * </ul>
 */
public interface HubUpgradeChecker {
    /**
     * 开始检查 Hub 升级状态
     *
     * @param targetUid 目标 Hub UID（实际检查当前家庭内所有 Hub）
     * @param immediate 是否立即检查一次。true:立即检查，false:使用10秒间隔轮询检查
     */
    void check(String targetUid, boolean immediate);

    /**
     * 取消检查
     * 停止轮询或取消定时检查，释放资源
     */
    void cancel();

}
