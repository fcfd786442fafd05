package com.tellenix.bean;

import java.io.Serializable;

/**
 * 所有数据实体的基类，可放入Bundle传递.
 */
public class God implements Serializable {
}
