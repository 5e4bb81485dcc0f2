/*
 * Plain data holder pairing a device guid with an integer result code from a batch add.
 */
package com.dratelor.acct;

/**
 * 批量添加设备的单个结果, result为0表示添加成功
 */
public class UDevAddDevResult {
    public String guid;
    public int result;
}
