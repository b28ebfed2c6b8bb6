package com.valvalio.insight.module;

/**
 * <p>
 * 数据契约
 */
public interface Provider {

}
