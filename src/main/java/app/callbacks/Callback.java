/*
 * Callback returning either a typed result or a PaymentResult error.
 */
package app.callbacks;

import app.model.payment.PaymentResult;

public interface Callback<T>
{
    void onSuccess(T result);

    void onError(PaymentResult error);
}
