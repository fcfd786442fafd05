package com.tellenix.contract;

/**
 * 分享.
 */
public interface IShareComponent {
}
