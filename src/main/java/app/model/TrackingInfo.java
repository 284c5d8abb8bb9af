package app.model;

/**
 * 跟踪信息类，保存跟踪过程中的状态数据。
 */
public class TrackingInfo {
    public long timestampMs;        // 时间戳（毫秒）
    public long durationMs;         // 持续时间（毫秒）
    public long frameId;            // 帧ID
    public int[] flags;             // 标志数组
    public String label;            // 标签
    public boolean enabled = false; // 是否启用
    public String title;            // 标题
    public String description;      // 描述

    /**
     * 检查跟踪是否激活。
     *
     * @return 如果标志数组存在且第32项为4，则返回true；否则返回false
     */
    public boolean isActive() {
        // When flags is non-null but has fewer than 33 entries, this returns false.
        return flags!=null && flags.length > 32 && flags[32]==4;
    }
}
