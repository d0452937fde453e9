/*
 * Contract for supplying the data behind the guide screen's items.
 */
package com.lanralio.simulatestocks.control;

import com.lanralio.simulatestocks.entity.MetaGuide;

import java.util.ArrayList;

/**
 * 描述：定义界面服务，提供控制
 */

public interface IVersionCenter {

    public ArrayList<MetaGuide> getGuideMeta();//获得向导界面GVItem
}
