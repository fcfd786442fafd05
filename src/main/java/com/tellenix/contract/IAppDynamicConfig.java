package com.tellenix.contract;

/**
 * 运行时下发的配置.
 */
public interface IAppDynamicConfig {
}
