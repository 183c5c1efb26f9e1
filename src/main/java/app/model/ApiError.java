package app.model;

import d.a.b.v.c_2;

public class ApiError {
   @c_2(value = "codice")
   private String code;
   @c_2(value = "messaggio")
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
