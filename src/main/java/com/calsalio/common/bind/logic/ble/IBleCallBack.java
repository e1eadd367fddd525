package com.calsalio.common.bind.logic.ble;

import com.calsalio.common.bind.logic.ble.extral.callback.ICallBackExtral;

import java.util.Set;

/**
 * ble设备绑定
 *
 */
public interface IBleCallBack<T> {
    /**
     * 增加已经绑定的列表
     *
     */
    public void addSelect(T object) throws Exception;

    /**
     * 选中后的绑定操作
     *
     */
    public void bind() throws Exception;

    /**
     * 单个设备连接，鉴权
     *
     * @param callback
     */
    public void connect(ICallBackExtral<T> callback) throws Exception;

    /**
     * 删除单个已经选择的列表绑定
     *
     */
    public void deleteSelect(T object) throws Exception;

    /**
     * 获取绑定的列表
     *
     * @return
     */
    public Set<String> getSelectSet() throws Exception;

    /**
     * 初始化
     */
    public int init() throws Exception;

    /**
     *
     * 注销
     */
    public void release() throws Exception;

    /**
     *
     * 扫描
     *
     * @param scanPeriod
     *            扫描时间
     * @param callback
     *            扫描结果
     */
    public void scan(int scanPeriod, ICallBackExtral<T> callback) throws Exception;

}
