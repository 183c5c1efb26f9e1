// Stand-in for a class of the payment SDK, which is not in the tree: written from its callers (app/*, it/*, Strutture/Sottoscrizione).
package app.payment.sdk.internal.mac;

import app.model.mac.NameValue;
import app.payment.sdk.internal.annotations.Priority;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FieldPairs {
   private FieldPairs() {
   }

   // The fields that carry @Priority, in ascending priority, each as its serialized name and its value
   // on obj (null stays null)
   public static NameValue[] collect(Field[] fields, Object obj) {
      List<Field> signed = new ArrayList<>();
      for (Field field : fields) {
         if (field.getAnnotation(Priority.class) != null) {
            signed.add(field);
         }
      }

      Collections.sort(signed, new Comparator<Field>() {
         @Override
         public int compare(Field a, Field b) {
            return Integer.compare(a.getAnnotation(Priority.class).priority(), b.getAnnotation(Priority.class).priority());
         }
      });

      NameValue[] pairs = new NameValue[signed.size()];
      for (int i = 0; i < pairs.length; ++i) {
         Field field = signed.get(i);
         SerializedName serializedName = field.getAnnotation(SerializedName.class);
         String name = serializedName != null ? serializedName.value() : field.getName();
         Object value;
         try {
            field.setAccessible(true);
            value = field.get(obj);
         } catch (IllegalAccessException e) {
            throw new IllegalStateException("Campo " + field.getName() + " non leggibile", e);
         }
         pairs[i] = new NameValue(name, value == null ? null : String.valueOf(value));
      }

      return pairs;
   }
}
