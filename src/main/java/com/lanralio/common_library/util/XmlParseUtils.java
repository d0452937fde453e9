/*
 * Reads an XML stream with a pull parser into a list of cls instances, creating one at each
 * list_element start tag and adding it at the matching end tag. elements and fields are parallel
 * lists: a child tag found at index i in elements has its text stored into the field named at
 * index i in fields, through reflection. Any exception stops parsing, is printed, and the objects
 * finished so far are returned.
 */
package com.lanralio.common_library.util;

import android.text.TextUtils;
import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParseUtils {

	
	public static List<Object> parseList(InputStream inputStream, Class<?> cls,
			List<String> fields, List<String> elements, String list_element) {

		List<Object> objs = new ArrayList<Object>();
		try {
			XmlPullParser xmlParse = Xml.newPullParser();
			xmlParse.setInput(inputStream, "UTF-8");
			Object temp = null;
			int event = xmlParse.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (!TextUtils.isEmpty(list_element)) {
						if (list_element.equals(xmlParse.getName())) {
							// Needs an accessible no-arg constructor; if it fails, the outer catch
							// ends the whole parse.
							temp = cls.newInstance();
						}
					}
					// Child tags are mapped only while an object is open, so matching tags outside
					// a list_element are ignored.
					if (temp != null&&elements!=null&&elements.contains(xmlParse.getName())) {
						String temEle=xmlParse.getName();
						int index=elements.indexOf(temEle);
						String targetFiled=fields.get(index);
						// Consumes the event after the child's start tag so getText reads its
						// content; the loop's own next() then moves on from there.
						xmlParse.next();
						String value=xmlParse.getText();
						setFieldValue(temp, targetFiled, value);
					}
					break;
				case XmlPullParser.END_TAG:
					if (!TextUtils.isEmpty(list_element)) {
						if (list_element.equals(xmlParse.getName())) {
							// The current object is only added once its closing list_element tag
							// is reached, so an object still open when an exception occurs is
							// never returned.
							objs.add(temp);
							temp = null;
						}
					}
					break;
				}
				event = xmlParse.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objs;
	}
	/**
	 * getDeclaredField searches only the object's own runtime class, so inherited fields are not
	 * found. The value is stored as given, so a non-String field fails on set; that error is
	 * printed and the field is left unchanged.
	 */
	public static void setFieldValue(Object obj, String fieldName, Object value) {
		try {
			Field field = obj.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(obj, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
