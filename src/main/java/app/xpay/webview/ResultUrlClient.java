/*
 * Interprets the gateway redirect URLs loaded in the WebView, turns their query parameters into
 * response objects, and reports each outcome to a single listener callback chosen by the operation
 * the client was built for. Each constructor fills exactly one of the three operation fields and
 * leaves the others null, and handleUrl tests them in a fixed order (plain, card, recurring) to
 * pick the callback. A result URL is parsed first into the shared outcome, operation id, timestamp
 * and MAC. It is then parsed into either an operation-specific nonce response or an error result,
 * and MacVerifier checks it before delivery. Once a gateway URL has been handled, the hosting
 * activity is finished.
 */
package app.xpay.webview;

import android.app.Activity;

import app.model.ApiError;
import app.model.payment.PaymentResult;
import app.model.response.Response2;
import app.model.response.cancel.CancelResponse;
import app.model.response.pending.PendingResponse;
import app.model.response.result.ReturnResponse;
import app.model.response.result.TransactionResponse;
import app.webview.PageWebViewClient;
import app.payment.sdk.util.Logger;
import app.payment.sdk.util.exception.ApiErrorException;
import app.payment.sdk.util.exception.ResultException;
import app.payment.sdk.util.operation.ApiOperation;
import app.payment.sdk.util.operation.CardApiOperation;
import app.payment.sdk.util.operation.PagaRicoApiOperation;
import app.payment.sdk.internal.listeners.CancelCallback;
import app.payment.sdk.internal.listeners.MacListener;
import app.payment.sdk.internal.listeners.SslListener;
import app.payment.sdk.internal.mac.MacVerifier;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Classe per la gestione delle risposte del gateway di pagamento.
 * 
 */
public class ResultUrlClient extends PageWebViewClient {

	/**
	 * Only one of these three operation fields is set, by whichever constructor ran; handleUrl
	 * uses the non-null one to choose both the parser and the callback.
	 */
	private ApiOperation apiOperation;
	private CardApiOperation cardApiOperation;
	private PagaRicoApiOperation pagaRicoApiOperation;
	
	/**
	 * Costruttore per la gestione della risposta di crea_nonce.
	 * 
	 * @param macListener	L'interfaccia per il passaggio dei dati.
	 * @param activity	L'activity di riferimento.
	 * @param apiOperation
	 *	L'api operation utilizzata.
	 *
	 */
	public ResultUrlClient(MacListener macListener, Activity activity, ApiOperation apiOperation) {

		// The superclass receives the MacListener, and handleUrl later reaches the nonce callback
		// for this operation through secondaryListener.
		super(macListener, activity);

		this.apiOperation = apiOperation;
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
	public ResultUrlClient(SslListener sslListener, Activity activity, CardApiOperation cardApiOperation) {

		// For card operations handleUrl uses tertiaryListener, which offers separate callbacks for
		// the first payment and for card verification.
		super(sslListener, activity);

		this.cardApiOperation = cardApiOperation;
	}
	
	/**
	 * Costruttore per la gestione della risposta di paga_rico 3DS.
	 * 
	 * @param cancelListener	L'interfaccia per il passaggio dei dati.
	 * @param activity	L'activity di riferimento.
	 * @param pagaRicoApiOperation
	 *	L'api operation utilizzata.
	 *
	 */
	public ResultUrlClient(CancelCallback cancelListener, Activity activity, PagaRicoApiOperation pagaRicoApiOperation) {

		// For recurring 3DS payments handleUrl uses quaternaryListener and its pagaRico callback.
		super(cancelListener, activity);

		this.pagaRicoApiOperation = pagaRicoApiOperation;
	}

	/**
	 * Delivers at most one callback per gateway URL. An unsupported operation value throws
	 * RuntimeException, which leaves handleUrl before the activity is finished.
	 */
	@Override
	protected void handleUrl(String url) {

		// URLs that do not contain the gateway address are ignored: no callback fires and the
		// activity stays open.
		if (url.contains("https://sdk.gateway.example")) {
			
			// The URL must carry a query string, because index 1 is read next. If it holds more
			// than one '?', only the text between the first two is kept.
			String[] urlSplit = url.split("\\?");
			
			String decodedString = null;
			
			try {
				// The percent-escapes are still present here; the parse methods decode them
				// separately for each value.
				decodedString = new String(urlSplit[1].getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Logger.log(e.getMessage());

			}
			
			// Only the exact result address is parsed. Any other gateway address, such as one with
			// another path segment, falls through to the generic 500 error branch.
			if (urlSplit[0].equals("https://sdk.gateway.example/result")) {

				// These common fields feed every later parser, on both the success path and the
				// error path.
				Response2 response = parseResultData(decodedString);

				try {
					// The outcome decides whether the query is read as a success payload (nonce)
					// or as an error payload (codice/messaggio).
					if (response.isOk()) {

						// Dispatch order matters: apiOperation is tested first, then
						// cardApiOperation, then pagaRicoApiOperation.
						if (this.apiOperation != null) {
							if(this.apiOperation.equals(ApiOperation.API_CREA_NONCE)) {
								CancelResponse cancelRes = parseCreaNonce(decodedString, response);
								
								// If the MAC check fails, the parsed response is never delivered,
								// and the same callback receives a MAC_ERROR result instead.
								if (MacVerifier.verify(cancelRes)) {
									secondaryListener.creaNonceCallback.onSuccess(cancelRes);
								} else {
							        secondaryListener.creaNonceCallback.onError(new PaymentResult(new ApiError("MAC_ERROR", "I codici MAC calcolati non corrispondono!")));
								}
								
							} else {
								// Any ApiOperation value other than the nonce one is unsupported
								// here.
								throw new RuntimeException("Callback error!");
							}
						} else if (cardApiOperation != null) {
							
							// Both card operations share the nonce parsing, but each gets its own
							// response type and callback.
							if (cardApiOperation.equals(CardApiOperation.API_CREA_NONCE_PRIMO_PAGAMENTO_3DS)) {
								TransactionResponse primoRes = parsePrimoPagamento(decodedString, response);
								
								if (MacVerifier.verify(primoRes)) {
									tertiaryListener.primoPagamentoCallback.onSuccess(primoRes);
								} else {
									tertiaryListener.primoPagamentoCallback.onError(new PaymentResult(new ApiError("MAC_ERROR", "I codici MAC calcolati non corrispondono!")));
								}
								
							} else if (cardApiOperation.equals(CardApiOperation.API_CREA_NONCE_VERIFICA_CARTA)) {
								ReturnResponse verifyRes = parseCardVerify(decodedString, response);
								
								if (MacVerifier.verify(verifyRes)) {
									tertiaryListener.verificaCartaCallback.onSuccess(verifyRes);
								} else {
									tertiaryListener.verificaCartaCallback.onError(new PaymentResult(new ApiError("MAC_ERROR", "I codici MAC calcolati non corrispondono!")));
								}
								
							} else {
								throw new RuntimeException("Callback error!");
							}
						} else if (pagaRicoApiOperation != null) {
							
							if (pagaRicoApiOperation.equals(PagaRicoApiOperation.API_CREA_NONCE_PAGA_RICO_3DS)) {
								PendingResponse cancelRes = parsePagaRico(decodedString, response);
								
								if (MacVerifier.verify(cancelRes)) {
									quaternaryListener.pagaRicoCallback.onSuccess(cancelRes);
								} else {
									quaternaryListener.pagaRicoCallback.onError(new PaymentResult(new ApiError("MAC_ERROR", "I codici MAC calcolati non corrispondono!")));
								}
								
							} else {
								throw new RuntimeException("Callback error!");
							}
						} else {
							// This is reached only if every operation field is null, which means a
							// constructor was given a null operation.
							throw new RuntimeException();
						}

					} else {
						// The server's error code and message are wrapped together with the common
						// fields so the MAC can cover them.
						PaymentResult paymentResult = parseErrorData(decodedString, response);
						
						if (this.apiOperation != null) {
							
							// A verified error result reaches the listener unchanged. An
							// unverified one is replaced by a MAC_ERROR result, so the server's
							// code and message are dropped.
							if (MacVerifier.verify(paymentResult)) {
								if(this.apiOperation.equals(ApiOperation.API_CREA_NONCE)) {
									secondaryListener.creaNonceCallback.onError(paymentResult);
								} else {
									throw new RuntimeException("Callback error!");
								}
							} else {
								if(this.apiOperation.equals(ApiOperation.API_CREA_NONCE)) {
									secondaryListener.creaNonceCallback.onError(new PaymentResult(new ApiError("MAC_ERROR", "I codici MAC calcolati non corrispondono!")));
								} else {
									throw new RuntimeException("Callback error!");
								}
							}
							
						} else if (cardApiOperation != null) {
							// The card branch checks the MAC before it chooses the callback, so
							// both card operations follow the same verification rule.
							if (MacVerifier.verify(paymentResult)) {
								if (cardApiOperation.equals(CardApiOperation.API_CREA_NONCE_PRIMO_PAGAMENTO_3DS)) {
									tertiaryListener.primoPagamentoCallback.onError(paymentResult);
								} else if (cardApiOperation.equals(CardApiOperation.API_CREA_NONCE_VERIFICA_CARTA)) {
									tertiaryListener.verificaCartaCallback.onError(paymentResult);
								} else {
									throw new RuntimeException("Callback error!");
								}
							} else {
								if (cardApiOperation.equals(CardApiOperation.API_CREA_NONCE_PRIMO_PAGAMENTO_3DS)) {
									tertiaryListener.primoPagamentoCallback.onError(new PaymentResult(new ApiError("MAC_ERROR", "I codici MAC calcolati non corrispondono!")));
								} else if (cardApiOperation.equals(CardApiOperation.API_CREA_NONCE_VERIFICA_CARTA)) {
									tertiaryListener.verificaCartaCallback.onError(new PaymentResult(new ApiError("MAC_ERROR", "I codici MAC calcolati non corrispondono!")));
								} else {
									throw new RuntimeException("Callback error!");
								}
							}

						} else if (pagaRicoApiOperation != null) {
							
							if (MacVerifier.verify(paymentResult)) {
								if (pagaRicoApiOperation.equals(PagaRicoApiOperation.API_CREA_NONCE_PAGA_RICO_3DS)) {
									quaternaryListener.pagaRicoCallback.onError(paymentResult);
								} else {
									throw new RuntimeException("Callback error!");
								}
							} else {
								if (pagaRicoApiOperation.equals(PagaRicoApiOperation.API_CREA_NONCE_PAGA_RICO_3DS)) {
									quaternaryListener.pagaRicoCallback.onError(new PaymentResult(new ApiError("MAC_ERROR", "I codici MAC calcolati non corrispondono!")));
								} else {
									throw new RuntimeException("Callback error!");
								}
							}
							
						} else {
							throw new RuntimeException();
						}						
					}

				} catch (ResultException rEx) {
	
					// A ResultException thrown by any call inside the try block is reported with
					// the code MAC_ERROR and the exception's message.
					if (this.apiOperation != null) {
						if(this.apiOperation.equals(ApiOperation.API_CREA_NONCE)) {
							secondaryListener.creaNonceCallback.onError(new PaymentResult(new ApiError("MAC_ERROR", rEx.getMessage())));
						} else {
							throw new RuntimeException("Callback error!");
						}
					} else if (cardApiOperation != null) {
						if (cardApiOperation.equals(CardApiOperation.API_CREA_NONCE_PRIMO_PAGAMENTO_3DS)) {
							tertiaryListener.primoPagamentoCallback.onError(new PaymentResult(new ApiError("MAC_ERROR", rEx.getMessage())));
						} else if (cardApiOperation.equals(CardApiOperation.API_CREA_NONCE_VERIFICA_CARTA)) {
							tertiaryListener.verificaCartaCallback.onError(new PaymentResult(new ApiError("MAC_ERROR", rEx.getMessage())));
						} else {
							throw new RuntimeException("Callback error!");
						}
					} else if (pagaRicoApiOperation != null) {
						if (pagaRicoApiOperation.equals(PagaRicoApiOperation.API_CREA_NONCE_PAGA_RICO_3DS)) {
							quaternaryListener.pagaRicoCallback.onError(new PaymentResult(new ApiError("MAC_ERROR", rEx.getMessage())));
						} else {
							throw new RuntimeException("Callback error!");
						}
					} else {
						throw new RuntimeException();
					}
				} catch (ApiErrorException aEEx) {
					// An ApiErrorException keeps its own error code and message when it is turned
					// into a PaymentResult.
					if (this.apiOperation != null) {
						if(this.apiOperation.equals(ApiOperation.API_CREA_NONCE)) {
							secondaryListener.creaNonceCallback.onError(new PaymentResult(new ApiError(aEEx.getErrorCode(), aEEx.getMessage())));
						} else {
							throw new RuntimeException("Callback error!");
						}
					} else if (cardApiOperation != null) {
						if (cardApiOperation.equals(CardApiOperation.API_CREA_NONCE_PRIMO_PAGAMENTO_3DS)) {
							tertiaryListener.primoPagamentoCallback.onError(new PaymentResult(new ApiError(aEEx.getErrorCode(), aEEx.getMessage())));
						} else if (cardApiOperation.equals(CardApiOperation.API_CREA_NONCE_VERIFICA_CARTA)) {
							tertiaryListener.verificaCartaCallback.onError(new PaymentResult(new ApiError(aEEx.getErrorCode(), aEEx.getMessage())));
						} else {
							throw new RuntimeException("Callback error!");
						}
					} else if (pagaRicoApiOperation != null) {
						if (pagaRicoApiOperation.equals(PagaRicoApiOperation.API_CREA_NONCE_PAGA_RICO_3DS)) {
							quaternaryListener.pagaRicoCallback.onError(new PaymentResult(new ApiError(aEEx.getErrorCode(), aEEx.getMessage())));
						} else {
							throw new RuntimeException("Callback error!");
						}
					} else {
						throw new RuntimeException();
					}
				}

			} else {
				// This handles a gateway URL that is not the result address, reported as code
				// "500". If no operation is set, nothing is called and nothing is thrown, yet the
				// activity is still finished.
				if (this.apiOperation != null) {
					if(this.apiOperation.equals(ApiOperation.API_CREA_NONCE)) {
						secondaryListener.creaNonceCallback.onError(new PaymentResult(new ApiError(String.valueOf(500), "Errore generico")));
					} else {
						throw new RuntimeException("Callback error!");
					}
				} else if (cardApiOperation != null) {
					if (cardApiOperation.equals(CardApiOperation.API_CREA_NONCE_PRIMO_PAGAMENTO_3DS)) {
						tertiaryListener.primoPagamentoCallback.onError(new PaymentResult(new ApiError(String.valueOf(500), "Errore generico")));
					} else if (cardApiOperation.equals(CardApiOperation.API_CREA_NONCE_VERIFICA_CARTA)) {
						tertiaryListener.verificaCartaCallback.onError(new PaymentResult(new ApiError(String.valueOf(500), "Errore generico")));
					} else {
						throw new RuntimeException("Callback error!");
					}
				} else if (pagaRicoApiOperation != null) {
					if (pagaRicoApiOperation.equals(PagaRicoApiOperation.API_CREA_NONCE_PAGA_RICO_3DS)) {
						quaternaryListener.pagaRicoCallback.onError(new PaymentResult(new ApiError(String.valueOf(500), "Errore generico")));
					} else {
						throw new RuntimeException("Callback error!");
					}
				}
				
			}

			// Chiudo l'activity
			activity.finish();
		}

	}
	
	/**
	 * Splits the query on '&' and each pair on '='. For example,
	 * "esito=OK&idOperazione=7&timeStamp=1&mac=a%2Bb" yields outcome "OK", id "7", timestamp "1"
	 * and MAC "a+b". Empty input leaves all four fields null.
	 */
	protected Response2 parseResultData(String data) {

		String[] tokens = data.split("&");

		String esito = null, idOperazione = null, timeStamp = null, mac = null;
		for (int i = 0; i < tokens.length; i++) {
			// Only the text between the first and second '=' becomes the value, so "k=a=b" gives
			// "a". A pair with no '=' leaves value null.
			String[] token = tokens[i].split("=");

			String key = token[0], value = null;

			if (token.length > 1) {
				if (token[1] != null) {
					try {
						// URLDecoder turns "%xx" escapes into characters and '+' into a space.
						value = URLDecoder.decode(token[1], "UTF-8");

					} catch (UnsupportedEncodingException e) {
						Logger.log(e.getMessage());
					}
				}
			}

			// Unknown keys are ignored, and if a key repeats, its last occurrence wins.
			if (key.equals("timeStamp")) {
				timeStamp = value;
			} else if (key.equals("esito")) {
				esito = value;
			} else if (key.equals("idOperazione")) {
				idOperazione = value;
			} else if (key.equals("mac")) {
				mac = value;
			}
		}

		Response2 response = new Response2(esito, idOperazione, timeStamp, mac);

		return response;
	}
	
	/**
	 * Reads codice and messaggio the same way, and either one stays null when absent. For example,
	 * "codice=96&messaggio=Carta+scaduta" gives the code "96" and the message "Carta scaduta".
	 */
	protected PaymentResult parseErrorData(String data, Response2 response) {

		String[] tokens = data.split("&");

	    String errCode = null, errMessage = null;
	    
		for (int i = 0; i < tokens.length; i++) {
			
			String[] token = tokens[i].split("=");

			String key = token[0], value = null;
			
			if (token.length > 1) {
				if (token[1] != null) {
					try {
						value = URLDecoder.decode(token[1], "UTF-8");

					} catch (UnsupportedEncodingException e) {
						
						Logger.log(e.getMessage());

					}
				}
			}
			
			if (key.equals("messaggio")) {
				errMessage = value;
			} else if (key.equals("codice")) {
				errCode = value;
			} 
		}

		// The error is carried inside a PaymentResult together with the outcome, id, timestamp and
		// MAC, so MacVerifier can check the whole result.
		PaymentResult paymentResult = new PaymentResult(response.getOutcome(), response.getOperationId(), response.getTimestamp(), response.getMac(), new ApiError(errCode, errMessage));
		
		return paymentResult;
	}
	
	/**
	 * Extracts xpayNonce with the same key/value scan and joins it to the common fields; the nonce
	 * stays null if the key is missing.
	 */
	protected CancelResponse parseCreaNonce(String data, Response2 response) {

		String[] tokens = data.split("&");

		String nonce = null;
		for (int i = 0; i < tokens.length; i++) {
			String[] token = tokens[i].split("=");

			String key = token[0], value = null;
			if (token.length > 1) {
				if (token[1] != null) {
					try {
						value = URLDecoder.decode(token[1], "UTF-8");

					} catch (UnsupportedEncodingException e) {
						Logger.log(e.getMessage());

					}
				}
			}

			if (key.equals("xpayNonce")) {
				nonce = value;
			}
		}

		// The constructor order here is outcome, operation id, timestamp, nonce, MAC, and the
		// three sibling parsers below use the same order.
		CancelResponse cancelResponse = new CancelResponse(response.getOutcome(), response.getOperationId(), response.getTimestamp(), nonce, response.getMac());
		
		return cancelResponse;
	}

	/**
	 * Same nonce extraction as parseCreaNonce, but wrapped as the card-verification response type.
	 */
	protected ReturnResponse parseCardVerify(String data, Response2 response) {

		String[] tokens = data.split("&");

		String nonce = null;
		for (int i = 0; i < tokens.length; i++) {
			String[] token = tokens[i].split("=");

			String key = token[0], value = null;
			if (token.length > 1) {
				if (token[1] != null) {
					try {
						value = URLDecoder.decode(token[1], "UTF-8");

					} catch (UnsupportedEncodingException e) {
						Logger.log(e.getMessage());

					}
				}
			}

			if (key.equals("xpayNonce")) {
				nonce = value;
			}

		}

		// The fields from the common response are passed straight through, so MacVerifier sees the
		// values the gateway sent.
		ReturnResponse returnResponse = new ReturnResponse(response.getOutcome(), response.getOperationId(), 
				response.getTimestamp(), nonce, response.getMac());
		
		return returnResponse;
	}
	
	/**
	 * Same nonce extraction, but wrapped as the response type for recurring 3DS payments.
	 */
	protected PendingResponse parsePagaRico(String data, Response2 response) {

		String[] tokens = data.split("&");

		String nonce = null;
		for (int i = 0; i < tokens.length; i++) {
			String[] token = tokens[i].split("=");

			String key = token[0], value = null;
			if (token.length > 1) {
				if (token[1] != null) {
					try {
						value = URLDecoder.decode(token[1], "UTF-8");

					} catch (UnsupportedEncodingException e) {
						Logger.log(e.getMessage());

					}
				}
			}

			if (key.equals("xpayNonce")) {
				nonce = value;
			}
		}

		PendingResponse pendingResponse = new PendingResponse(response.getOutcome(), response.getOperationId(), 
				response.getTimestamp(), nonce, response.getMac());
		
		return pendingResponse;
	}

	/**
	 * Same nonce extraction, but wrapped as the response type for the first 3DS payment.
	 */
	protected TransactionResponse parsePrimoPagamento(String data, Response2 response) {

		String[] tokens = data.split("&");

		String nonce = null;
		for (int i = 0; i < tokens.length; i++) {
			String[] token = tokens[i].split("=");

			String key = token[0], value = null;
			if (token.length > 1) {
				if (token[1] != null) {
					try {
						value = URLDecoder.decode(token[1], "UTF-8");

					} catch (UnsupportedEncodingException e) {
						Logger.log(e.getMessage());

					}
				}
			}
			
			if (key.equals("xpayNonce")) {
				nonce = value;
			} 

		}

		// An absent xpayNonce still yields a response object, with a null nonce that MacVerifier
		// then checks.
		TransactionResponse transactionResponse = new TransactionResponse(response.getOutcome(), response.getOperationId(), response.getTimestamp(), nonce, response.getMac());
		
		return transactionResponse;
	}


}
