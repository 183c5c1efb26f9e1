/*
 * Base listener receiving either a typed Reply or a PaymentResult error.
 */
package app.callbacks;

import app.model.payment.PaymentResult;
import app.model.response.reply.Reply;

public interface ResponseListener<RESPONSE extends Reply>
{
    void onResponse(RESPONSE response);

    void onError(PaymentResult error);
}
