/*
 * Turns one OkHttp outcome into a single delivery to a user function. onResponse builds a Gson
 * (optionally with the depends-on converter and a date serializer), reads the body, optionally
 * wraps it with bodyFormat, deserializes it into typeParameterClass and passes it on. onFailure
 * logs unless the HTTP code is listed in dontLogError, parses the exception message for JSON or
 * HTML errors, and passes null. Results reach the callback through runCallback, which attaches the
 * ApiClient to AnObject results; a set object post processor takes parsed results instead. Setters
 * must run before the response arrives, and subclasses such as AnApiCacheCombiner override
 * runCallback to add caching.
 */
package com.dranoren.an;

import android.util.Log;

import com.dranoren.dlt.GenericApiCallback;
import com.dranoren.dlt.GsonIsoDateSerializer;
import com.dranoren.gm.DependsOnPatched;
import com.dranoren.gm.DependsOnTypeConverter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AnApiCallback<T> implements GenericApiCallback<T> {
    /**
     * Receives the final result, or null for any failure; its return value is ignored.
     */
    private final Function<T, Void> callback;
    private final String TAG;
    private final Class<T> typeParameterClass;
    /**
     * HTTP status codes whose failures are not logged as errors; the shorter constructor passes an
     * empty list, which means every failure is logged.
     */
    private final List<Integer> dontLogError;
    /**
     * Not final so setClient can replace it; runCallback hands it to every AnObject result.
     */
    private ApiClient client;
    /**
     * Null keeps Gson's default Date handling; otherwise a GsonIsoDateSerializer with this format
     * is registered for each response.
     */
    private String dateFormat = null;
    /**
     * Null means the body is parsed exactly as received.
     */
    private String bodyFormat = null;
    private boolean isDependsOnPatched = false;
    private Function<AnApiError, Void> jsonErrorHandler = null;
    private Function<String, Void> htmlErrorHandler = null;
    /**
     * When set, receives the deserialized result in place of the callback.
     */
    private Function<T, Void> objectPostProcessor = null;
    
    public AnApiCallback(final Function<T, Void> callback, final String TAG, final Class<T> typeParameterClass, ApiClient client, List<Integer> dontLogError){
        this.callback = callback;
        this.TAG = TAG;
        this.typeParameterClass = typeParameterClass;
        this.client = client;
        this.dontLogError = dontLogError;
    }

    public AnApiCallback(final Function<T, Void> callback, final String TAG, final Class<T> typeParameterClass, ApiClient client){
        this(callback, TAG, typeParameterClass, client, new ArrayList<Integer>());
    }

    public String getTAG() {
        return TAG;
    }

    void setClient(ApiClient client){
        this.client = client;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Toggles registering {@link DependsOnTypeConverter} for {@link DependsOnPatched} fields
     * when deserializing the response.
     * @param dependsOnPatched True to register the converter.
     */
    public void setDependsOnPatched(boolean dependsOnPatched) {
        isDependsOnPatched = dependsOnPatched;
    }

    /**
     * Accepts a format string like so: {@code "{ \"errors\": [%s] }"} and will format the HTTP body
     * accordingly before we attempt deserialization.
     * @param bodyFormat Format string to use to format the body.
     */
    public void setBodyFormat(String bodyFormat){
        this.bodyFormat = bodyFormat;
    }

    /**
     * Name of the enclosing class if there is one, otherwise of this class.
     */
    private String className() {
        // For an anonymous subclass created inside another class, log messages name that outer
        // class, e.g. Foo rather than Foo$1.
        Class<?> enclosingClass = getClass().getEnclosingClass();
        if (enclosingClass != null) {
            return enclosingClass.getName();
        } else {
            return getClass().getName();
        }
    }

    public void setJsonErrorHandler(Function<AnApiError, Void> jsonErrorHandler) {
        this.jsonErrorHandler = jsonErrorHandler;
    }

    public void setHtmlErrorHandler(Function<String, Void> htmlErrorHandler) {
        this.htmlErrorHandler = htmlErrorHandler;
    }

    public void setObjectPostProcessor(Function<T, Void> objectPostProcessor) {
        this.objectPostProcessor = objectPostProcessor;
    }

    public Function<T, Void> getObjectPostProcessor() {
        return objectPostProcessor;
    }

    /**
     * Tries to parse the exception message as a JSON error list and hands each error
     * to the JSON error handler; otherwise passes HTML messages to the HTML error handler.
     * @param ex The exception that Okhttp threw up.
     */
    private void analyzeErrors(Exception ex){
        // May be null; Gson returns null for null input, so a null message skips to the HTML
        // check, which then does nothing.
        final String exceptionMsg = ex.getMessage();

        try {
            // A message that is not JSON throws JsonSyntaxException and falls through to the HTML
            // check below.
            AnApiErrorList parsedMessages = new Gson().fromJson(exceptionMsg, AnApiErrorList.class);

            if (parsedMessages != null){
                Log.d(TAG,
                        String.format("Found %d errors in the exception body",
                        parsedMessages.getErrors().length));

                // getErrors gives an empty array when the JSON lacks an errors field, so a message
                // like {} logs a count of 0 and returns with no handler called.
                for (AnApiError em : parsedMessages.getErrors()){
                    Log.d(TAG, em.toString());

                    if (jsonErrorHandler != null){
                        jsonErrorHandler.apply(em);
                    }
                }

                // Once the message parsed as JSON, the HTML handler is not consulted.
                return;
            }
        } catch (JsonSyntaxException exc){
            Log.w(TAG,
                    "While trying to analyze the above exception as JSON: " + exceptionMsg);
        }

        if (exceptionMsg != null){
            // Case-sensitive substring test: a message with "html" only in lower case is not
            // passed to the handler.
            if (exceptionMsg.contains("HTML")){
                Log.d(TAG, "We have an HTML error message; checking for htmlErrorHandler");
                if (htmlErrorHandler != null){
                    htmlErrorHandler.apply(exceptionMsg);
                }
            }
        }
    }

    public void onFailure(Call call, Exception ex, Response response) {
        // List with 0 capacity means none.
        if (dontLogError != null && dontLogError.size() > 0){
            // If none of them match
            if (dontLogError.stream().noneMatch((Integer c) -> {
                // Without a response no code can match, so the failure is logged; with list [404]
                // and code 404 the log is skipped, but errors are still analyzed.
                return response != null && c == response.code();
            })){
                Log.e(TAG,
                        String.format("Error calling API for %s", className()), ex);
            }
            analyzeErrors(ex);
        } else {
            Log.e(TAG,
                    String.format("Error calling API for %s", className()), ex);
            analyzeErrors(ex);
        }

        // The callback learns of the failure by receiving null; byThis is false because nothing
        // came from a cache.
        AnApiCallback.this.runCallback(null, false);
    }

    public void onResponse(String url, Response response) {
        // A new builder per response, so setDependsOnPatched or setDateFormat affect every later
        // response.
        GsonBuilder gb = new GsonBuilder();
        if (isDependsOnPatched){
            gb.registerTypeAdapter(DependsOnPatched.class, new DependsOnTypeConverter());
        }

        if (dateFormat != null){
            gb.registerTypeAdapter(Date.class, new GsonIsoDateSerializer(dateFormat));
        }

        Gson gson = gb.create();

        ResponseBody body = response.body();

        // A missing body is handled like a failure: the callback receives null.
        if (body == null){
            Log.e(TAG, "Empty response body from API call.");
            AnApiCallback.this.runCallback(null, false);
            return;
        }

        try {
            // string() consumes the body, so it can be read only once.
            String bodyString = body.string();

            if (bodyFormat != null){
                // The body is an argument, not the format, so percent signs inside it are not
                // interpreted; format { "errors": [%s] } with body {"code":1} gives { "errors":
                // [{"code":1}] }.
                bodyString = String.format(bodyFormat, bodyString);
            }

            Log.d(TAG, String.format("Received JSON response as %s with code %d",
                    bodyString,
                    response.code())
            );

            // Gson returns null for an empty string, and that null flows on like a parsed result.
            T callbackResult = gson.fromJson(bodyString, this.typeParameterClass);

            if (objectPostProcessor != null){
                Log.d(TAG, "Running object postprocessor on " + callbackResult);
                // runCallback is not reached on this path; the post processor alone receives the
                // object.
                objectPostProcessor.apply(callbackResult);
            } else {
                Log.d(TAG, "No object postprocessor, running original callback.");
                AnApiCallback.this.runCallback(callbackResult, false);
            }

        } catch (Exception ex){
            // Any exception while reading, formatting, parsing or handing on the result ends with
            // the callback receiving null.
            Log.e(TAG, "Error deserializing from JSON.", ex);
            AnApiCallback.this.runCallback(null, false);
        }
    }

    public Class<T> getParameterizedClass(){
        return typeParameterClass;
    }

    /**
     * Overridable internal runner for the callback function.
     * @param callbackResult Result from the API call (or cache).
     * @param byThis Whether we are calling this method from the API callback, or
     *               from a cache extractor.
     */
    public void runCallback(final T callbackResult, boolean byThis) {
        Log.d(TAG, "In a class that is not cache-aware; just shooting regular callback.");
        // Giving AnObject results the client lets them make follow-up calls; AnClient's override
        // also passes it to each of its network summaries.
        if (callbackResult instanceof AnObject){
            ((AnObject)callbackResult).setApiClient(client);
        }
        callback.apply(callbackResult);
    }
}
