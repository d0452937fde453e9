/*
 * Declares no members; it is the common supertype of ICombNet, IMarketNet and IUserNet.
 */
package com.lanralio.simulatestocks.net;

public interface INet {

}
