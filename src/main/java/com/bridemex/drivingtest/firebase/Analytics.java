package com.bridemex.drivingtest.firebase;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bridemex.drivingtest.DrivingApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Static-only helper. Every event goes to both Firebase Analytics and AppsFlyer.
 */
public abstract class Analytics {

    /**
     * Null until a non-empty token is resolved. Also set directly by the messaging service when
     * FCM issues a new token.
     */
    static String token;

    // PUBLICOS
    // -------------------------------------------------------------------------------------------

    /**
     * Resuelve el token cuando hay uno disponible y se lo retorna al callback. Si el token ya se
     * resolvió con una llamada anterior, lo retorna de inmediato.
     */
    public static void fetchToken(Consumer<String> callback) {
        // Si ya se resolvió una vez, lo retorna
        if (token != null) {
            // A null callback is allowed; the call then does nothing.
            if (callback != null) {
                callback.accept(token);
            }
            return;
        }

        // Solicita el token
        Consumer<String> deliverToken = value -> deliverToken(callback, value);
        // The callback runs only if the task succeeds with a non-empty token. On failure it is
        // never called and nothing is cached. Calls made before the first result each start their
        // own request.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> deliverTokenResult(deliverToken, task));
    }

    /**
     * Envía un evento de analytics con un nombre pero sin parámetros. Usar la versión con dos
     * parámetros "logEventWithParams(String, Bundle)" si se quieren manejar parámetros.
     * @param eventName El nombre del evento
     */
    public static void logEvent(String eventName) {
        logEventWithParams(eventName, null);
    }

    /**
     * Envia un evento de analytics con parámetros. Si no tiene parámetros usar "logEvent(String)".
     * @param eventName El nombre del evento
     * @param params Un bundle conteniendo los parámetros
     */
    public static void logEventWithParams(String eventName, Bundle params) {
        // A null name drops the event for both backends.
        if (eventName == null) {
            return;
        }

        // Registra el evento en Firebase
        FirebaseAnalytics.getInstance(DrivingApp.getInstance())
                .logEvent(eventName, params);

        // Registra el evento en AppsFlyer
        // ------------------------------------
        Map<String, Object> eventValue = null;
        // AppsFlyer takes a Map, so the Bundle is copied key by key with values unchanged. Without
        // params AppsFlyer receives null.
        if (params != null) {
            eventValue = new HashMap<>(params.size());
            for (String key : params.keySet()) {
                eventValue.put(key, params.get(key));
            }
        }

        AppsFlyerLib.getInstance().logEvent(
                DrivingApp.getInstance(),
                eventName,
                eventValue);
    }

    // PRIVADOS
    // -------------------------------------------------------------------------------------------

    private static void deliverToken(Consumer<String> callback, String token) {
        // Null or empty tokens are ignored, so the cache never holds one and the callback is not
        // called.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        setToken(token);
        if (callback != null) {
            callback.accept(token);
        }
    }

    /**
     * Procesa la respuesta de solicitud de token.
     */
    private static void deliverTokenResult(Consumer<String> callback, Task<String> task) {
        // getResult is read only on success.
        if (task.isSuccessful()) {
            callback.accept(task.getResult());
        }
    }

    /**
     * Guarda el token que se resolvió de forma global para leerlo después en lugar de invocar el
     * método para resolver un token nuevo.
     */
    static void setToken(String value) {
        token = value;
    }
}
