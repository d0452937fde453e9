package com.lidroid.xutils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanralio.simulatestocks.entity.OptionStock;
import com.lanralio.simulatestocks.sqlitedo.OptionDbDao;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    /** 删除自选股时（OptionFragment/ZiXuanFragment 的调用），只删掉该代码的本地行。 */
    @Test
    public void deleteRemovesOnlyMatchingOptionStockRows() {
        Context context = RuntimeEnvironment.getApplication();
        OptionDbDao dao = new OptionDbDao(context);
        dao.insertOptionStock(stock(600000, "sh600000"));
        dao.insertOptionStock(stock(1, "sz000001"));

        DbUtils.create(context).delete(OptionStock.class, WhereBuilder.b("symbol", "=", "sh600000"));

        assertNull(dao.selectBySymbol("sh600000"));
        assertNotNull(dao.selectBySymbol("sz000001"));
    }

    private static OptionStock stock(int id, String symbol) {
        OptionStock stock = new OptionStock();
        stock.setId(id);
        stock.setSymbol(symbol);
        return stock;
    }
}
