/*
 * Error code and message, mapped by Gson from the JSON keys codice and messaggio; in code only the
 * constructor sets them.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ApiError {
   @SerializedName(value = "codice")
   private String code;
   @SerializedName(value = "messaggio")
   private String message;

   public ApiError(String code, String message) {
      this.code = code;
      this.message = message;
   }

   public String getCode() {
      return this.code;
   }

   public String getMessage() {
      return this.message;
   }
}
