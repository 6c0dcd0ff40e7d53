/*
 * Turns failed service calls into a title and message, then shows them either as an error popup or
 * as a failure indicator. Each response type has its own asMessage overload. That overload pulls a
 * detail text and, when present, a title out of the response, then hands the text to the String
 * overload. The String overload picks the final message from connectivity, parse errors or the
 * status code. The showPopupFailure and showFailure overloads only build that MessageAndTitle and
 * pass it on, and the four-argument popup forms supply OnComplete.NoOp so callers need no
 * callback. The only shared state is a static ObjectMapper used to parse APIPortalResponse JSON.
 */
package com.belremex.sdk.android.services.rest.helper;

import android.content.Context;

import com.belremex.sdk.android.common.R;
import com.belremex.sdk.android.common.callback.OnComplete;
import com.belremex.sdk.android.common.helper.ActivityHelper;
import com.belremex.sdk.android.common.helper.MessageAndTitle;
import com.belremex.sdk.android.common.helper.MessageHelper;
import com.belremex.sdk.android.common.helper.NetworkStatus;
import com.belremex.sdk.android.rest.RESTErrorMessage;
import com.belremex.sdk.android.rest.RESTErrorResponse;
import com.belremex.sdk.android.services.rest.response.APIPortalResponse;
import com.belremex.sdk.android.services.rest.response.ContentResponse;
import com.belremex.sdk.android.services.rest.response.DynamicAPIPortalResponse;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;

public abstract class ServiceHelper extends ActivityHelper {
	
	/**
	 * Created once and reused for every APIPortalResponse parse; nothing in this class changes its
	 * configuration after creation.
	 */
	private static ObjectMapper mapper = new ObjectMapper();
    
    // ---------------------------------------------------------------------------------------------
    // ServiceFailureSupport - ContentResponse<?>
    // ---------------------------------------------------------------------------------------------
	public static void showPopupFailure(Context context, ContentResponse<?> response, int statusCode, Throwable exception) {
		showPopupFailure(context, response, statusCode, exception, OnComplete.NoOp);
	}

	/**
	 * The popup always shows whatever asMessage returns, so all text rules live in the asMessage
	 * overloads; the callback is passed straight to MessageHelper.
	 */
	public static void showPopupFailure(Context context, ContentResponse<?> response, int statusCode, Throwable exception, OnComplete popupCompletedCallback) {
		MessageAndTitle messageAndTitle = asMessage(context, response, statusCode, exception);
		MessageHelper.showPopupError(context, messageAndTitle, popupCompletedCallback);
	}

	// ---------------------------------------------------------------------------------------------
    // ServiceFailureSupport - RESTErrorResponse
    // ---------------------------------------------------------------------------------------------
	public static void showPopupFailure(Context context, RESTErrorResponse response, int statusCode, Throwable exception) {
		showPopupFailure(context, response, statusCode, exception, OnComplete.NoOp);
	}
	
	public static void showPopupFailure(Context context, RESTErrorResponse response, int statusCode, Throwable exception, OnComplete popupCompletedCallback ) {
		MessageAndTitle messageAndTitle = asMessage(context, response, statusCode, exception);
		MessageHelper.showPopupError(context, messageAndTitle, popupCompletedCallback);
	}
	
	public static void showPopupFailure(Context context, DynamicAPIPortalResponse response, int statusCode, Throwable exception) {
		showPopupFailure(context, response, statusCode, exception, OnComplete.NoOp);
	}

	public static void showPopupFailure(final Context context, APIPortalResponse msg, int statusCode, Throwable e) {
		showPopupFailure(context, msg, statusCode, e, OnComplete.NoOp);
	}

	public static void showPopupFailure(Context context, DynamicAPIPortalResponse response, int statusCode, Throwable exception, OnComplete popupCompletedCallback ) {
		MessageAndTitle messageAndTitle = asMessage(context, response, statusCode, exception);
		MessageHelper.showPopupError(context, messageAndTitle, popupCompletedCallback);
	}

	public static void showPopupFailure(final Context context, APIPortalResponse msg, int statusCode, Throwable exception, OnComplete popupCompletedCallback) {
		MessageAndTitle messageAndTitle = asMessage(context, msg, statusCode, exception);
		MessageHelper.showPopupError(context, messageAndTitle, popupCompletedCallback);
	}

	public static void showPopupFailure(Context context, String message, int statusCode, Throwable exception) {
		showPopupFailure(context, message, statusCode, exception, OnComplete.NoOp);
	}

	/**
	 * A null message is allowed here, because asMessage then falls back to exception or
	 * status-code text.
	 */
	public static void showPopupFailure(Context context, String message, int statusCode, Throwable exception, OnComplete popupCompletedCallback) {
		MessageAndTitle messageAndTitle = asMessage(context, message, statusCode, exception);
		MessageHelper.showPopupError(context, messageAndTitle, popupCompletedCallback);
	}
	
	// ---------------------------------------------------------------------------------------------
    // ServiceFailureSupport - ByResponse
    // ---------------------------------------------------------------------------------------------
	
	/** Display the failure message using the default indicator */
	public static void showFailure(Context context, ContentResponse<?> response, int statusCode, Throwable exception) {
		showFailure(context, response, statusCode, exception, DEFAULT_DURATION);
	}

	/** Display the failure message using the specified visual feedback indicator */
	public static void showFailure(Context context, ContentResponse<?> response, int statusCode, Throwable exception, int indicator) {
		// Flattens the title and message into one string with MessageAndTitle.toString before
		// handing it to the indicator-based showFailure; this path takes no completion callback.
		String message = asMessage(context, response, statusCode, exception).toString();
		showFailure(context, message, indicator);
	}
	
	/** Return the formatted error message for the specified response, statusCode and exception */
	public static MessageAndTitle asMessage(Context context, ContentResponse<?> response, int statusCode, Throwable exception) {
		// Starts as null rather than "error", so a null response or a null last error message lets
		// the String overload build an exception or status-code message instead.
		String msg = null;
		if( response != null )
			msg = response.getLastErrMsg();
		return asMessage(context, msg, statusCode, exception);
	}
	
	/** Return the formatted error message for the specified response, statusCode and exception */
	public static MessageAndTitle asMessage(Context context, RESTErrorResponse response, int statusCode, Throwable exception) {
		RESTErrorMessage errorMsg = null;
		// The default text is non-null, so when the response is null or has no first error the
		// caller sees "error" rather than a status-code message, unless the offline check in the
		// String overload takes over.
		String msg = "error";
		if( response != null && response.firstErrorIsNotNull()) {
			// Only the first error is used and any later ones are ignored; if its detail is null,
			// msg becomes null and the status-code fallback applies again.
			errorMsg = response.getErrors().iterator().next();
			msg = errorMsg.getDetail();
		}
		// The String overload runs first and the title is replaced afterwards. An error's title
		// therefore overrides both the default title and the offline connectivity title, and it is
		// copied even when it is null.
		MessageAndTitle messageAndTitle = asMessage(context, msg, statusCode, exception);
		// If the title is provided, use it
		if( errorMsg != null )
			messageAndTitle.setTitle(errorMsg.getTitle());
		return messageAndTitle;
	}
	
	public static MessageAndTitle asMessage(Context context, DynamicAPIPortalResponse response, int statusCode, Throwable exception) {
		ObjectNode errorMsg = null;
		// Kept only when the response itself is null; otherwise getMessage replaces it, even with
		// null.
		String msg = "error";
		// The message JSON is either an object with an "errors" array or a plain string
		if( response != null ) {
			msg = response.getMessage();
			if( response.getMessageJSON() != null) {
				JsonNode jsonNode = response.getMessageJSON();
				if(jsonNode.getNodeType() == JsonNodeType.OBJECT) {
					// An object without an "errors" array, or with an empty one, leaves errorMsg
					// null and keeps the plain message.
					JsonNode firstError = response.getMessageJSON().path("errors").path(0);
					// path never returns null. A missing "errors" field or a missing index 0 gives
					// a missing node, which is not an object, so errorMsg stays null. Example:
					// {"errors":[]} or {"code":1} keeps getMessage's text and the default title.
					errorMsg = firstError.isObject() ? (ObjectNode)firstError : null;
					// The detail overrides the plain message only when the first error is a
					// non-empty object with a "detail" key; asText turns a numeric detail such as
					// 42 into "42".
					if(errorMsg != null && errorMsg.size() != 0 && errorMsg.has("detail"))
						msg = errorMsg.get("detail").asText();
				}
				else if(jsonNode.getNodeType() == JsonNodeType.STRING){
					TextNode textNode = (TextNode)response.getMessageJSON();
					if(textNode.size() != 0)
						msg = textNode.toString();
				}
			}
		}

		// Unlike the RESTErrorResponse overload, the title is replaced only when the first error
		// actually has a "title" key.
		MessageAndTitle messageAndTitle = asMessage(context, msg, statusCode, exception);
		// If the title is provided, use it
		if( errorMsg != null && errorMsg.has("title") )
			messageAndTitle.setTitle(errorMsg.get("title").asText());
		return messageAndTitle;
	}

	public static MessageAndTitle asMessage(Context context, APIPortalResponse response, int statusCode, Throwable exception) {
		RESTErrorMessage errorMsg = null;
		String msg = "error";
		// A message JSON starting with "{" is parsed as a REST error response; otherwise it is shown as is
		if( response != null ) {
			msg = response.getMessage();
			// Parsing is tried only for a non-blank string whose first character is "{".
			// startsWith runs on the untrimmed text, so " {...}" with a leading space is not
			// parsed and getMessage's text is used.
			if( response.getMessageJSON() != null && response.getMessageJSON().trim().length()>0 && response.getMessageJSON().startsWith("{")) {
				try {
					// Reads the JSON into the same RESTErrorResponse type the overload above
					// handles; an empty errors list leaves msg and the title untouched.
					RESTErrorResponse errResponse = mapper.readValue(response.getMessageJSON(), RESTErrorResponse.class);
					if( !errResponse.getErrors().isEmpty()) {
						errorMsg = errResponse.getErrors().iterator().next();
						msg = errorMsg.getDetail();
					}
				}
				catch(IOException e) {
					// Jackson's parse and mapping exceptions are IOExceptions, so malformed JSON
					// such as "{oops" lands here and the raw JSON text itself becomes the message.
					msg = response.getMessageJSON();
				}

			}
		}

		MessageAndTitle messageAndTitle = asMessage(context, msg, statusCode, exception);
		// If the title is provided, use it
		if( errorMsg != null )
			messageAndTitle.setTitle(errorMsg.getTitle());
		return messageAndTitle;
	}

	/** Return the formatted error message for the specified message, statusCode and exception */
	public static MessageAndTitle asMessage(Context context, String msg, int statusCode, Throwable exception) {
		MessageAndTitle messageAndTitle = new MessageAndTitle();
		// Every result starts with the generic unable-to-complete title, which later steps may
		// replace.
		messageAndTitle.setTitle(context.getString(R.string.unable_to_complete_request_title));
        
        // Matches on the lowercased exception message, not on its class. The connectivity texts
        // are used only when NetworkStatus also reports the device offline; an unknown host while
        // online falls through to the normal rules.
        if( exception != null && exception instanceof IOException && exception.getMessage() != null && exception.getMessage().toLowerCase().indexOf("unknownhost") != -1  ){
            NetworkStatus netStat = new NetworkStatus(context);
            if( !netStat.isOnline() ){
    			messageAndTitle.setTitle(context.getString(R.string.connectivity_warning));
    			messageAndTitle.setMessage(context.getString(R.string.internet_connection_unavailable_warning));
            }
        }
        
		// A message set by the offline branch wins over msg, so the response text is not shown
		// when the device is offline after an unknown-host failure.
		if( messageAndTitle.getMessage() == null ) {
	        if( msg != null )
	        	messageAndTitle.setMessage(msg);
	        else if( exception != null ) {
	        	// Response body could not be parsed
	        	if( (exception instanceof JsonParseException) || (exception instanceof JsonMappingException)) {
	        		messageAndTitle.setMessage(context.getString(R.string.unknown_server_error));
	        	}
	        	else {
	        		// Example: statusCode 404 with a non-Jackson exception gives "StatusCode: 404
	        		// - Exception: " followed by the text that asMessage(Throwable) builds.
	        		messageAndTitle.setMessage("StatusCode: " + statusCode + " - Exception: " + asMessage(exception));
	        	}
	        }
	        else {
	        	// Specific API failure handling for internal server errors that return no body response
	        	if( statusCode == 500 )
	        		messageAndTitle.setMessage(context.getString(com.belremex.sdk.android.services.R.string.internal_server_error));
	        	else
	        		messageAndTitle.setMessage("StatusCode: " + statusCode);
	        }
		}
		// Example: with msg null, no exception and statusCode 503 the message is "StatusCode:
		// 503". With 500 it is the internal_server_error string, taken from the services module's
		// R rather than the common one.
		return messageAndTitle;
	}
}
