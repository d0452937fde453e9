/*
 * Default INetFactoryControl that hands out the market, user and combination network modules. Each
 * getter constructs a new instance on every call, so callers share no state through this factory.
 */
package com.lanralio.simulatestocks.control;

import com.lanralio.simulatestocks.net.DefaultCombNet;
import com.lanralio.simulatestocks.net.DefaultMarketNet;
import com.lanralio.simulatestocks.net.DefaultUserNet;
import com.lanralio.simulatestocks.net.ICombNet;
import com.lanralio.simulatestocks.net.IMarketNet;
import com.lanralio.simulatestocks.net.IUserNet;

public class DefaultNetFactoryControl implements INetFactoryControl {
    @Override
    public IMarketNet getMarketNet() {
        return new DefaultMarketNet();
    }

    @Override
    public IUserNet getUserNet() {
        return new DefaultUserNet();
    }

    @Override
    public ICombNet getCombNet() {
        return new DefaultCombNet();
    }
}
