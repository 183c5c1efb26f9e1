/*
 * Turns JSON text into an object of the requested class with Gson. If parsing fails, it falls back
 * to a reflectively created instance, and after that to a plain Object.
 */
package com.priralor.app.common;

import java.lang.reflect.Array;

public class JsonHelper {

    @SuppressWarnings("unchecked")
    public <T> T parseJson(String content, Class<T> contentType) {
        try {
            // Primitives.wrap maps a primitive class such as int.class to Integer.class, so the
            // cast also works for primitive targets.
            return com.google.gson.internal.Primitives.wrap(contentType).cast(new com.google.gson.Gson().fromJson(content, contentType));
        } catch (Exception ex) {
            try {
                String className = String.valueOf(contentType.getCanonicalName());
                // A canonical array name such as "a.B[]" becomes "[La.B;", the name form
                // Class.forName accepts for object arrays.
                if (className.endsWith("[]")) {
                    className = "[L" + className.substring(0, className.length() - 2) + ";";
                }
                Class<?> arrayType = Class.forName(className);
                Object baseArray = arrayType.newInstance();
                T[] returnValue = (T[]) Array.newInstance(arrayType, 0);
                return (T) baseArray;
            } catch (Exception e) {
                return (T) new Object();
            }

        }
    }


}
