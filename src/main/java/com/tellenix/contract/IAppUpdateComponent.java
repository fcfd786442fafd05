package com.tellenix.contract;

/**
 * 应用更新.
 */
public interface IAppUpdateComponent {
}
