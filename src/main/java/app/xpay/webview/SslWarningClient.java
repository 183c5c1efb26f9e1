package app.xpay.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import app.payment.sdk.util.operation.ApiOperation;
import app.payment.sdk.util.operation.CardApiOperation;
import app.payment.sdk.util.operation.PagaRicoApiOperation;
import app.payment.sdk.internal.listeners.CancelCallback;
import app.payment.sdk.internal.listeners.MacListener;
import app.payment.sdk.internal.listeners.SslListener;

/**
 * Classe per la gestione delle risposte del gateway di pagamento. In caso d'errore SSL il caricamento viene abortito.
 * 
 */
public class SslWarningClient extends ResultUrlClient {
	
	/**
	 * Costruttore per la gestione della risposta di crea_nonce.
	 * 
	 * @param macListener	L'interfaccia per il passaggio dei dati.
	 * @param activity	L'activity di riferimento.
	 * @param apiOperation
	 *	L'api operation utilizzata.
	 *
	 */
	public SslWarningClient(MacListener macListener, Activity activity, ApiOperation apiOperation) {

		super(macListener, activity, apiOperation);

	}

	/**
	 * Costruttore per la gestione delle risposte di verifica_carta e primo_pagamento.
	 * 
	 * @param sslListener	L'interfaccia per il passaggio dei dati.
	 * @param activity	L'activity di riferimento.
	 * @param cardApiOperation
	 *	L'api operation utilizzata.
	 *
	 */
	public SslWarningClient(SslListener sslListener, Activity activity, CardApiOperation cardApiOperation) {

		super(sslListener, activity, cardApiOperation);

	}

	/**
	 * Costruttore per la gestione della risposta di paga_rico 3DS.
	 * 
	 * @param cancelCallback	L'interfaccia per il passaggio dei dati.
	 * @param activity	L'activity di riferimento.
	 * @param pagaRicoApiOperation
	 *	L'api operation utilizzata.
	 *
	 */
	public SslWarningClient(CancelCallback cancelCallback, Activity activity, PagaRicoApiOperation pagaRicoApiOperation) {

		super(cancelCallback, activity, pagaRicoApiOperation);

	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		AlertDialog dialog = builder.create();
		String message = "Certificate error.";

		switch (error.getPrimaryError()) {
		case SslError.SSL_NOTYETVALID:
			message = "The certificate is not yet valid.";
			break;
		case SslError.SSL_EXPIRED:
			message = "The certificate has expired.";
			break;
		case SslError.SSL_IDMISMATCH:
			message = "The certificate Hostname mismatch.";
			break;
		case SslError.SSL_UNTRUSTED:
			message = "The certificate authority is not trusted.";
			break;
		}
		message += " Do you want to continue anyway?";

		dialog.setTitle("SSL Certificate Error");
		dialog.setMessage(message);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Continue", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// SSL certificate errors are not ignored
				handler.cancel();
				activity.finish();
			}
		});

		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				handler.cancel();
				activity.finish();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				handler.cancel();
				activity.finish();
			}
		});

		dialog.show();

	}
}
