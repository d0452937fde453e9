package com.lanralio.simulatestocks.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VolFormatterTest {

    @Test
    public void scalesToTheUnitOfItsDivisor() {
        // 手: the callers pass 10, values stay whole numbers
        assertEquals("9999", new VolFormatter(10).getFormattedValue(9999f, null));
        // 万 and 亿; the axis minimum 0 stays "0"
        assertEquals("25.00万", new VolFormatter(10000).getFormattedValue(250000f, null));
        assertEquals("0", new VolFormatter(10000).getFormattedValue(0f, null));
        assertEquals("3.50亿", new VolFormatter(100000000).getFormattedValue(3.5e8f, null));
    }
}
