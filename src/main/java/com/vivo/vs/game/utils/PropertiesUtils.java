/*
 * Loads config.properties from the application's assets once, in a static block run when the class
 * is first used, and serves its values by key through readProperty.
 */
package com.vivo.vs.game.utils;

import com.vivo.vs.core.base.BaseApplication;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesUtils {
    private static Properties  properties = new Properties();

    static {
        InputStream in = null;
        try {
            in = BaseApplication.getInstance().getAssets().open("config.properties");
            // The file is decoded as UTF-8; if opening or loading fails, the exception is only
            // printed and the table stays empty, so every later lookup returns null.
            properties.load(new InputStreamReader(in, "utf-8"));
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns null when the key is absent.
     */
    public static String readProperty(String key){
        Object value = properties.get(key);
        return (String) value;
    }


}
