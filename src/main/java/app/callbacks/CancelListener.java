/*
 * Result-reply listener that also receives a cancellation through onCancel.
 */
package app.callbacks;

import app.payment.sdk.client.data.response.reply.ResultReply;

public interface CancelListener extends ResponseListener<ResultReply>
{
    void onCancel();
}
