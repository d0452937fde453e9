package com.lanralio.common_library.view;

import static org.junit.Assert.assertEquals;

import com.lanralio.common_library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityPickerLayoutTest {

    @Test
    public void cityWheelFollowsProvince() {
        CityPickerLayout picker = new CityPickerLayout(RuntimeEnvironment.getApplication());
        assertEquals("北京市", picker.getProvince());
        assertEquals("东城区", picker.getCity());

        WheelView provinces = (WheelView) picker.findViewById(R.id.wv_province);
        WheelView cities = (WheelView) picker.findViewById(R.id.wv_city);
        WheelViewTest.drag(provinces, -2 * WheelViewTest.itemHeight(provinces));
        assertEquals("河北省", picker.getProvince());
        assertEquals("石家庄市", picker.getCity());

        WheelViewTest.drag(cities, -WheelViewTest.itemHeight(cities));
        assertEquals("唐山市", picker.getCity());
        provinces.setDefault(99);
        assertEquals("澳门特别行政区", picker.getProvince());
        assertEquals("澳门半岛", picker.getCity());
    }
}
