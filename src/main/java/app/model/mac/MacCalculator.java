/*
 * Computes a message authentication code for a request object: FieldPairs reads its fields into
 * name and value pairs, concatPairs joins them and appends the key, and the text is hashed and
 * turned into hex. Optional Base64, URL-encoding and upper-casing steps follow. The formatting
 * options and the algorithm name are read from the shared SdkConfig.calculator, while the key
 * comes from the instance whose computeMac runs, so setters called on another instance do not
 * change the format.
 */
package app.model.mac;

import android.util.Base64;

import app.payment.sdk.SdkConfig;
import app.payment.sdk.internal.annotations.Signed;
import app.payment.sdk.internal.mac.FieldPairs;
import app.payment.sdk.util.ReflectUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MacCalculator {
   private String separator = "=";
   /**
    * Appended after each value by concatPairs.
    */
   private String prefix = "";
   private boolean omitNames;
   private boolean upperCase;
   private boolean urlEncode;
   private boolean base64;
   private String key;
   /**
    * Name given to MessageDigest.getInstance; an unknown name makes computeMac throw a
    * RuntimeException.
    */
   private String algorithm = "SHA1";

   public MacCalculator(String key) {
      this.key = key;
   }

   // Hex form of the digest, two characters per byte
   private byte[] digestHex(MessageDigest algorithm, String plain, String charset) throws UnsupportedEncodingException {
      byte[] bytes = algorithm.digest(plain.getBytes(charset));
      int count = bytes.length;

      String out = "";

      for(int i = 0; i < count; ++i) {
         // toHexString widens the signed byte, so -1 gives ffffffff and only the last two
         // characters, ff, are kept; 10 gives a, which is padded to 0a.
         int length = Integer.toHexString(bytes[i]).length();
         String intHex;
         if (length > 2) {
            intHex = Integer.toHexString(bytes[i]);
            intHex = intHex.substring(length - 2);
         } else if (length == 2) {
            intHex = Integer.toHexString(bytes[i]);
         } else {
            intHex = "0" + Integer.toHexString(bytes[i]);
         }

         out = out + intHex;
      }

      // Hex digits are ASCII, so the default charset yields one byte per character.
      return out.getBytes();
   }

   // Joins name, separator and value of each field, each followed by the prefix, then the key
   private String concatPairs(String[] names, String[] values, String key) {
      StringBuilder builder = new StringBuilder();

      for(int i = 0; i < values.length; ++i) {
         // The flag is read from SdkConfig.calculator, not from this instance.
         if (!SdkConfig.calculator.omitNames) {
            builder.append(names[i]);
            builder.append(SdkConfig.calculator.getSeparator());
         }

         // A null value adds nothing, which leaves only the name and separator.
         if (values[i] != null) {
            builder.append(values[i]);
         }

         builder.append(SdkConfig.calculator.getPrefix());
      }

      // With separator = and an empty prefix, names codTrans and divisa with values T1 and EUR
      // give codTrans=T1divisa=EUR, followed directly by the key.
      builder.append(key);
      return builder.toString();
   }

   public String getAlgorithm() {
      return this.algorithm;
   }

   public String getPrefix() {
      return this.prefix;
   }

   public String getSeparator() {
      return this.separator;
   }

   public <T> String computeMac(T obj) throws UnsupportedEncodingException {
      NameValue[] arguments;
      // A @Signed class contributes only its own declared fields; otherwise the direct
      // superclass's declared fields come first, then the class's own.
      if (obj.getClass().getAnnotation(Signed.class) != null) {
         arguments = FieldPairs.collect(obj.getClass().getDeclaredFields(), obj);
      } else {
         arguments = FieldPairs.collect(ReflectUtils.concat(new Field[][]{obj.getClass().getSuperclass().getDeclaredFields(), obj.getClass().getDeclaredFields()}), obj);
      }

      String[] names = new String[arguments.length];
      String[] values = new String[arguments.length];

      for(int i = 0; i < arguments.length; ++i) {
         names[i] = arguments[i].getName();
         values[i] = arguments[i].getValue();
      }

      String plain = this.concatPairs(names, values, this.key);
      MessageDigest algorithm;
      try {
         algorithm = MessageDigest.getInstance(SdkConfig.calculator.getAlgorithm());
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException("Algoritmo per il MAC (" + SdkConfig.calculator.getAlgorithm() + ") non trovato");
      }

      // The digest covers the ISO-8859-15 bytes of the plain text, and the later steps encode the
      // hex text.
      byte[] hashed = this.digestHex(algorithm, plain, "ISO-8859-15");
      String mac;
      if (SdkConfig.calculator.isBase64()) {
         // Flag 0 is Base64.DEFAULT, which wraps lines and ends with a newline; the input is the
         // hex text, not the raw digest.
         mac = Base64.encodeToString(hashed, 0);
      } else {
         mac = new String(hashed);
      }

      if (SdkConfig.calculator.isUrlEncode()) {
         // The one-argument URLEncoder.encode uses the platform default charset.
         mac = URLEncoder.encode(mac);
      }

      // Upper-casing runs last, so it also applies to Base64 or URL-encoded output.
      if (SdkConfig.calculator.isUpperCase()) {
         mac = mac.toUpperCase();
      }

      return mac;
   }

   public String getKey() {
      return this.key;
   }

   public boolean isUpperCase() {
      return this.upperCase;
   }

   public boolean isUrlEncode() {
      return this.urlEncode;
   }

   public boolean isBase64() {
      return this.base64;
   }

   public void setAlgorithm(String algorithm) {
      this.algorithm = algorithm;
   }

   public void setBase64(boolean base64) {
      this.base64 = base64;
   }

   public void setPrefix(String prefix) {
      this.prefix = prefix;
   }

   public void setSeparator(String separator) {
      this.separator = separator;
   }

   public void setOmitNames(boolean omitNames) {
      this.omitNames = omitNames;
   }

   public void setUpperCase(boolean upperCase) {
      this.upperCase = upperCase;
   }

   public void setUrlEncode(boolean urlEncode) {
      this.urlEncode = urlEncode;
   }
}
