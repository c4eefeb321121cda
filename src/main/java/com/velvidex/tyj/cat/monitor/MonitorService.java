package com.velvidex.tyj.cat.monitor;

/**
 * 接口调用监控
 */
public interface MonitorService {

    /**
     * 记录一次接口调用
     *
     * @param command     接口地址
     * @param network     网络类型
     * @param tunnel      通道
     * @param code        返回码
     * @param requestBytes  请求长度
     * @param responseBytes 响应长度
     * @param responseTime  耗时（毫秒）
     * @param ip          服务器地址，可为 null
     */
    void pvWithCommand(String command, int network, int tunnel, int code, int requestBytes, int responseBytes, int responseTime, String ip);
}
