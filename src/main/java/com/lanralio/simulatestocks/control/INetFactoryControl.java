/*
 * Contract for obtaining the network access objects for market information, users and combination
 * management, with one getter per module.
 */
package com.lanralio.simulatestocks.control;

import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;

/**
 * 描述：用于通信的网络操作工厂类，主要包括用户模块，市场信息模块，组合管理模块
 */

public interface INetFactoryControl {

    public IMarketNet getMarketNet();//市场信息模块

    public IUserNet getUserNet(); //用户模块

    public ICombNet getCombNet(); //组合管理模块

}
