// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflectUtils {
   private ReflectUtils() {
   }

   // Joins the field arrays in the order given (e.g. superclass fields, then the class's own)
   public static Field[] concat(Field[][] groups) {
      List<Field> all = new ArrayList<>();
      for (Field[] group : groups) {
         all.addAll(Arrays.asList(group));
      }
      return all.toArray(new Field[0]);
   }
}
