/*
 * One field name and its string value, which computeMac splits into parallel arrays.
 */
package app.model.mac;

public class NameValue {
   private String name;
   private String value;

   public NameValue(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return this.name;
   }

   public String getValue() {
      return this.value;
   }
}
