/*
 * FullReply listener with an extra onResult hook for annulment returns.
 */
package app.callbacks;

import app.model.response.reply.FullReply;

public interface PaymentListener extends ResponseListener<FullReply>
{
    void onResult(FullReply reply);
}
