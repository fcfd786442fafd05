package com.sytatia.escode;

import com.tellenix.business.XmlResourceParser;
import com.tellenix.contract.AppComponent;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for each test in one JVM; AppComponent allows one instance
 * per process, so the previous test's instance is forgotten first (and so is the chapter parser's).
 */
public class TestEscodeApplication extends EscodeApplication {

    @Override
    public void onCreate() {
        try {
            Field field = AppComponent.class.getDeclaredField("APP_COMPONENT");
            field.setAccessible(true);
            field.set(null, null);
            // the parser keeps the first application it was given
            Field parser = XmlResourceParser.class.getDeclaredField("instance");
            parser.setAccessible(true);
            parser.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
