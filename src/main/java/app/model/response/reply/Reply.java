/*
 * Base reply holding one string, which FullReply fills with its MAC.
 */
package app.model.response.reply;

public class Reply {
   private String text;

   public Reply(String text) {
      this.text = text;
   }

   public String getText() {
      return this.text;
   }
}
